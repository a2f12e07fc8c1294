package com.oblalio.holachat.comm.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * <p>Description:  数据库帮助类</p>
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME        = "weme.db";
    private static final int    DB_VERSION     = 117;

    private static DatabaseHelper instance;

    /**
     * A single schema step, run by migrateColumnIfMissing on the database handed to onUpgrade.
     */
    private interface Migration {
        void migrate(SQLiteDatabase db);
    }

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * 实例化
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    // The application context is kept so this process-wide instance does not hold
                    // on to an Activity.
                    instance = new DatabaseHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
                    // This opens the writable database straight away, so onCreate or onUpgrade
                    // runs during the first getInstance call. WAL lets reads go on while a write
                    // is in progress.
                    enableWriteAheadLogging();
                }
            }
        }
        return instance;
    }

    /**
     * This must only be called after instance is set. Both methods lock the class, and the nested
     * lock is reentrant.
     */
    private static synchronized void enableWriteAheadLogging() {
        instance.getWritableDatabase().enableWriteAheadLogging();
    }

    /**
     * 查询首行首列结果
     */
    public static synchronized String queryFirstString(Context context, String sql) {
        String result = "";
        Cursor cursor = null;
        try {
            cursor = getInstance(context).getReadableDatabase().rawQuery(sql, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                result = cursor.getString(0);
                if (null == result) {
                    result = "";
                }
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 创建数据库（直接创建最新结构）
     */
    private void createAllTables(SQLiteDatabase db) {
        createUserInfoTable(db);
        createPayDetailInfoTable(db);
        createStatisticsTable(db);
        createHolaInfoTable(db);
        createGiftConfigTable(db);
        createChatPriceShowInfoTable(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createAllTables(db);
    }

    /**
     * Any rise in DB_VERSION wipes userInfoDb, payDetailInfoDb and Statistics with their rows.
     * HolaInfoDb, GiftConfig and chatPriceShowInfoDb are never dropped, so their rows survive
     * upgrades and only gain columns through explicit migrations.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 直接删除并重建所有表，不做数据迁移
        dropLegacyTables(db);
        // The create statements use "if not exists", so they leave surviving tables untouched. A
        // column new to HolaInfoDb must therefore be added by an ALTER in dropLegacyTables before
        // this point, not just by editing the create statement.
        createAllTables(db);
    }

    /**
     * 删除旧的表，并为已有的 HolaInfoDb 补充字段
     */
    private void dropLegacyTables(SQLiteDatabase db) {
        //移除表
        dropTable(db, "userInfoDb");//用户信息
        dropTable(db, "payDetailInfoDb");//商品支付订单
        dropTable(db, "Statistics");//统计信息
        // This runs on every upgrade, but it only changes anything when HolaInfoDb exists from an
        // older version without resultColor. A fresh table gets the column from
        // createHolaInfoTable.
        addResultColorColumnIfMissing(db);//添加hola的result颜色字段
    }

    /**
     * 删除表
     */
    private void dropTable(SQLiteDatabase db, String table) {
        // Square brackets quote the name for SQLite. IF EXISTS makes dropping an absent table a
        // no-op.
        db.execSQL("DROP TABLE IF EXISTS [" + table + "];");
    }

    /**
     * 表是否存在
     */
    private Boolean tableExists(SQLiteDatabase db, String table) {
        String nums;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name='" + table + "'", null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                nums = cursor.getString(0);
            } else {
                nums = "0";
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return Integer.valueOf(nums) > 0;
    }

    /**
     * 表存在且缺少字段时执行迁移
     */
    private void migrateColumnIfMissing(SQLiteDatabase db, String table, String column, Migration migration) {
        if (tableExists(db, table) && !hasColumn(db, table, column)) {
            if (null != migration) {
                migration.migrate(db);
            }
        }
    }

    /**
     * HolaInfoDb 添加 resultColor 字段
     */
    private void addResultColorColumnIfMissing(SQLiteDatabase db) {
        migrateColumnIfMissing(db, "HolaInfoDb", "resultColor", new Migration() {
            @Override
            public void migrate(SQLiteDatabase db) {
                db.execSQL("alter table [HolaInfoDb] add column [resultColor] VARCHAR(200);");
            }
        });
    }

    /**
     * 字段是否存在
     */
    private Boolean hasColumn(SQLiteDatabase db, String table, String column) {
        Cursor cursor = null;
        String result = "0";
        if (tableExists(db, table)) {
            try {
                cursor = db.rawQuery("select count(*) from sqlite_master where tbl_name='" + table
                        + "' and type='table' and sql like '%[" + column + "]%'", null);
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    result = cursor.getString(0);
                }
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        }
        return Integer.valueOf(result) > 0;
    }

    /**
     * userInfoDb 用户信息表
     */
    private void createUserInfoTable(SQLiteDatabase db) {
        db.execSQL(new StringBuffer()
                .append("create table if not exists [userInfoDb] ( ")
                .append("[id] \t\t\t\tINTEGER  \t\tPRIMARY KEY AUTOINCREMENT \t\t\t\tNOT NULL,")
                .append("[wyAccid]     TEXT,")//账户id
                .append("[userId] \t\t    VARCHAR(200)  \tNOT NULL,")//用户id
                .append("[headSmallUrl] \t\tTEXT  \t\t\tNOT NULL,")//头像小图
                .append("[nickname] \t\t    VARCHAR(200) \tNOT NULL,")//昵称
                .append("[signature] \t\t\tVARCHAR(200) \t,")//签名
                .append("[introduction] \t\tTEXT \t,")//介绍
                .append("[gender] \t\t\tVARCHAR(10) DEFAULT 0,")//性别
                .append("[userType] \t\t\tINTEGER \tDEFAULT 0,")//用户类型
                .append("[mobileComment] \t\tINTEGER  \tDEFAULT 0,")//手机验证
                .append("[wealth]      INTERGER DEFAULT 0,")//财富
                .append("[consumpe]      INTERGER DEFAULT 0,")//消费
                .append("[mark] \t\t\tVARCHAR(100) DEFAULT 0,")//标签
                .append("[onlineStatus]      INTERGER DEFAULT 0,")//在线状态
                .append("[lastLoginTime] \t\t\tTEXT,")//最后登陆时间
                .append("[openCloseStatus] \t\t\tINTERGER DEFAULT 0,")//开关状态
                .append("[covers] \t\t\tTEXT,")//封面组
                .append("[nodisturbStatus] \t\t\tINTERGER DEFAULT 0,")//禁止打扰
                .append("[content] \t\t\tTEXT,")   //内容
                .append("[jsonContent] \t\t\tTEXT,")  //原始数据
                .append("[price]    INTEGER  \tDEFAULT 0,")//价格
                .append("[goldValues]    VARCHAR(300) DEFAULT 0,")//金币值
                .append("[attentionSum] \t\tINTEGER \tDEFAULT 0,")//关注数量
                .append("[isAuthent] \t\t\tINTEGER \tDEFAULT 0,")//是否认证
                .append("[autentContent] \t\tVARCHAR(200)          ,")//认证内容
                .append("[fansNumber] \t\tINTEGER \tDEFAULT 0,")//粉丝数量
                .append("[officialStatus] \tINTEGER \tDEFAULT 0,")//官方状态
                .append("[weekReward] \tINTEGER \tDEFAULT 0,")//周奖励
                .append("[channelId] \tVARCHAR(500) \t,")     //频道id
                .append("[vip]  VARCHAR(20),")//vip
                .append("[vipExpireTime] VARCHAR(200),")//vip失效时间
                .append("[smsFee] \tVARCHAR(200) \t,")     //非vip短信
                .append("[vipSmsFee] \tVARCHAR(200) \t,")  //vip短信
                .append("[audioFee] \tVARCHAR(200) \t,")     //非vip语音
                .append("[vipAudioFee] \tVARCHAR(200) \t,") //vip语音
                .append("[realSmsFee] \tVARCHAR(200) \t,") //实际短信费用
                .append("[vipVideoFee] \tVARCHAR(200) \t,") //vip视频
                .append("[countryId] \t    VARCHAR(200) \t,") //国家 id
                .append("[countryName] \tVARCHAR(200) \t,") //国家 name
                .append("[countryIcon] \tTEXT \t,")//国家 图标
                .append("[height] \t    VARCHAR(200) \t,")//身高
                .append("[heightIn] \t    VARCHAR(200) \t,")//身高(in)
                .append("[weight] \t    VARCHAR(200) \t,")//体重
                .append("[weightLb] \t    VARCHAR(200) \t,")//体重(lb)
                .append("[sexualOrientation] \tTEXT,")//性取向
                .append("[passions]   TEXT,")//爱好
                .append("[occupation] \t    VARCHAR(200) \t,")//职业
                .append("[videoUrl] TEXT,")//视频播放地址 URL
                .append("[videoBgUrl] TEXT,")//视频背景图 URL
                .append("[videoTime] INTEGER \tDEFAULT 0,")//视频时长
                .append("[param1] TEXT,")//预留字段1
                .append("[param2] TEXT,")//预留字段2
                .append("[param3] TEXT,")//预留字段3
                .append("[adate] \t\t\t\tDATETIME\tDEFAULT (datetime('now','localtime'))")
                .append(");")
                .toString());
        // The index is named userId, the same as the column. Nothing here makes userId unique.
        db.execSQL(new StringBuffer().append("CREATE INDEX if not exists [userId] on [userInfoDb] ([userId] asc );").toString());
    }

    /**
     * payDetailInfoDb  商品支付订单
     */
    private void createPayDetailInfoTable(SQLiteDatabase db) {
        db.execSQL(new StringBuffer()
                .append("create table if not exists [payDetailInfoDb] ( ")
                .append("[id] \t\t\t\t\tINTEGER  \t\t\tPRIMARY KEY AUTOINCREMENT NOT NULL,")
                .append("[orderName]   \t\t\tTEXT\t\t  \tNULL,")//商品名
                .append("[orderDescription]   \tTEXT\t\t  \tNULL,")//订单描述
                .append("[orderPrice]   \t\t\tTEXT\t\t\tNOT NULL,")//商品价格
                .append("[gudaCoin]   \t\t\tTEXT\t\t    NULL,")//消费的币数量
                .append("[payId]   \t\t\t\tVARCHAR(200)\tNULL,")//第三方支付id
                .append("[orderUuid]   \t\t\tTEXT\t\t\tNOT\tNULL,")
                .append("[orderPayType]   \t\tVARCHAR(50)\t\tNULL,")//支付方式
                .append("[orderTime]   \t\t\tTEXT\t\tNULL,")//订单时间
                .append("[orderStatus]   \t\t\tTEXT\t\tDEFAULT 0,")//订单状态
                .append("[adate] \t\t\t\t    DATETIME\t\t    DEFAULT (datetime('now','localtime')) \tNOT NULL,")
                .append("[orderUserId]           TEXT,")//订单所属用户ID
                .append("[jsonContent]   \t\t\tTEXT\t\tNULL") //原始数据
                .append(");")
                .toString());


    }

    /**
     * Statistics 统计表
     */
    private void createStatisticsTable(SQLiteDatabase db) {
        // The Statistics indexes below are created without "if not exists". Running them against
        // an existing table would throw, so the whole method is skipped when the table is already
        // there. After an upgrade the table has just been dropped, and its indexes went with it.
        if (tableExists(db, "Statistics")) return;
        db.execSQL(new StringBuffer()
                .append("create table if not exists [Statistics] ( ")
                .append("[id] \t\t\t\t\tINTEGER  \t\tPRIMARY KEY AUTOINCREMENT NOT NULL\t\t\t\t\t,")
                .append("[adate] \t\t\t\t\tDATETIME\t\tDEFAULT (datetime('now','localtime')) NOT NULL\t\t,")
                .append("[time]\t\t\t\t\tVARCHAR(50)\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t,")
                .append("[regditTime] \t\t\tVARCHAR(50)  \t\t\t\t\t\t\t\t\t\t\t\t\t\t,")
                .append("[userLevel] \t\t\t\tVARCHAR(10)  \t\t\t\t\t\t\t\t\t\t\t\t\t\t,")
                .append("[DID] \t\t\t\t\tVARCHAR(100)  \t\t\t\t\t\t\t\t\t\t\t\t\t\t,")
                .append("[equipmentId] \t\t\tVARCHAR(50)  \t\t\t\t\t\t\t\t\t\t\t\t\t\t,")
                .append("[userId] \t\t\t\tVARCHAR(50)  \t\t\t\t\t\t\t\t\t\t\t\t\t\t,")
                .append("[osType] \t\t\t\tVARCHAR(20)  \tDEFAULT 2 NOT NULL\t\t\t\t\t\t\t\t\t,")
                .append("[osVersion] \t\t\t\tVARCHAR(20)  \t\t\t\t\t\t\t\t\t\t\t\t\t\t,")
                .append("[actionId] \t\t\t\tVARCHAR(20)  \t\t\t\t\t\t\t\t\t\t\t\t\t\t,")
                .append("[pageId] \t\t\t\tVARCHAR(20)  \t\t\t\t\t\t\t\t\t\t\t\t\t\t,")
                .append("[h5Id] \t\t\t\t\tVARCHAR(100)  \t\t\t\t\t\t\t\t\t\t\t\t\t\t,")
                .append("[actionObjective] \t\tVARCHAR(50)  \t\t\t\t\t\t\t\t\t\t\t\t\t\t,")
                .append("[actionResult] \t\t\tVARCHAR(100)  \t\t\t\t\t\t\t\t\t\t\t\t\t\t,")
                .append("[appVersion] \t\t\tVARCHAR(20)  \t\t\t\t\t\t\t\t\t\t\t\t\t\t,")
                .append("[appChannelId] \t\t\tVARCHAR(20)  \t\t\t\t\t\t\t\t\t\t\t\t\t\t,")
                .append("[netType] \t\t\t\tVARCHAR(10)  \t\t\t\t\t\t\t\t\t\t\t\t\t\t,")
                .append("[phoneNum] \t\t\t\tVARCHAR(20)  \t\t\t\t\t\t\t\t\t\t\t\t\t\t,")
                .append("[fiveMao] \t\t\t\tVARCHAR(10)\t\t\t  \t  \t\t\t\t\t\t\t\t\t\t\t,")
                .append("[IMEI] \t\t\t\t\tVARCHAR(50)  \t\t\t\t\t\t\t\t\t\t\t\t\t\t,")
                .append("[Mac] \t\t\t\t\tVARCHAR(30)  \t\t\t\t\t\t\t\t\t\t\t\t\t\t,")
                .append("[team_track] \t\t\tVARCHAR(50)  \t\t\t\t\t\t\t\t\t\t\t\t\t\t,")
                .append("[subPage] \t\t\t\tVARCHAR(10)  \t\t\t\t\t\t\t\t\t\t\t\t\t\t,")
                .append("[subAction] \t\t\t\tVARCHAR(10)  \t\t\t\t\t\t\t\t\t\t\t\t\t\t,")
                .append("[appMarketId] \t\t\t\tVARCHAR(100)  \t\t\t\t\t\t\t\t\t\t\t\t\t\t,")
                .append("[userType] \t\t\t\tVARCHAR(100)  \t\t\t\t\t\t\t\t\t\t\t\t\t\t,")
                .append("[args1] \t\t\t\tVARCHAR(100)  \t\t\t\t\t\t\t\t\t\t\t\t\t\t,")
                .append("[args2] \t\t\t\tVARCHAR(100)  \t\t\t\t\t\t\t\t\t\t\t\t\t\t,")
                .append("[args3] \t\t\t\tVARCHAR(100)  \t\t\t\t\t\t\t\t\t\t\t\t\t\t,")
                .append("[args4] \t\t\t\tVARCHAR(100)  \t\t\t\t\t\t\t\t\t\t\t\t\t\t,")
                .append("[args5] \t\t\t\tVARCHAR(100)  \t\t\t\t\t\t\t\t\t\t\t\t\t\t")
                .append(");")
                .toString());
        db.execSQL(new StringBuffer()
                .append("CREATE INDEX [time_Statistics] \t\t\t\t\ton [Statistics] ([time]\t\t \t\t\tasc);")
                .toString());
        db.execSQL(new StringBuffer()
                .append("CREATE INDEX [regditTime_Statistics] \t\t\t\t\ton [Statistics] ([regditTime]\t\t \t\tasc);")
                .toString());
        db.execSQL(new StringBuffer()
                .append("CREATE INDEX [userLevel_Statistics] \t\t\t\t\t\ton [Statistics] ([userLevel]\t\t\t\tasc);")
                .toString());
        db.execSQL(new StringBuffer()
                .append("CREATE INDEX [appVersion_Statistics] \t\t\t\t\ton [Statistics] ([appVersion]\t\t \t\tasc);")
                .toString());

    }

    /**
     * HolaInfoDb 表
     */
    private void createHolaInfoTable(SQLiteDatabase db) {
        db.execSQL(new StringBuffer()
                .append("create table if not exists [HolaInfoDb] ( ")
                .append("[id] \t\t\t\t\tINTEGER  \t\t\tPRIMARY KEY AUTOINCREMENT NOT NULL,")
                .append("[holaId]   \t\t\t    TEXT\t\t  \tNULL,")//hola唯一id
                .append("[holaType]   \t\t\tINTEGER\t  \tNULL,")//hola类型
                .append("[incomeDisburse]   \t\t\tVARCHAR(50)\t  \tNULL,")//hola 收入、支出
                .append("[holaPayTime]   \t\tLONG,")//支付时间
                .append("[holaPrice]   \t\t\tINTEGER\t\t,")      //订单金额
                .append("[payId]   \t\t\t\tVARCHAR(200)\tNULL,")//第三方支付id
                .append("[payType]   \t\t    VARCHAR(50)\t\tNULL,")//支付方式
                .append("[giftName]   \t\t    VARCHAR(200)\t\tNULL,")//礼物名字
                .append("[headUrl]   \t\t    TEXT\t\tNULL,")//头像url
                .append("[userName]   \t\t    VARCHAR(200)\t\tNULL,")//用户昵称
                .append("[userId]   \t\t        VARCHAR(200)\t\tNULL,")//用户id
                .append("[saveUserId]   \t\t        VARCHAR(200)\t\tNULL,")//本地保存用户的id
                .append("[title]   \t\t         VARCHAR(200)\t\tNULL,")//标题
                .append("[titleRight]   \t\t     VARCHAR(200)\t\tNULL,")//标题右
                .append("[description]   \t\t  VARCHAR(200)\t\tNULL,") //简介
                .append("[result]   \t\t         VARCHAR(200)\t\tNULL,")//结果
                .append("[resultColor]   \t\t  VARCHAR(200)\t\tNULL,")//结果颜色
                .append("[content]   \t\t      TEXT\t\tNULL,") //内容
                .append("[foot]   \t\t        VARCHAR(200)\t\tNULL,")//底部文字
                .append("[imgUrl]   \t\t            TEXT\t\tNULL,")//图片地址
                .append("[urlText]   \t\t        VARCHAR(200)\t\tNULL,")//点击文字
                .append("[urlTextColor]   \t\t        VARCHAR(200)\t\tNULL,")//点击文字颜色
                .append("[urlLink]   \t\t        TEXT\t\tNULL,")//点击链接
                .append("[accptNoticeTime]   \t\tLONG,")//接收通知的时间
                .append("[notifyType]   \t\tINTEGER,")      //通知类型
                .append("[extId]   \t\t    VARCHAR(500)\t\tNULL,")    //对应其它消息的id
                .append("[extUuid]   \t\t VARCHAR(500)\t\tNULL,")//对应其它消息的uuid
                .append("[adate] \t\t\t\t    DATETIME\t\t    DEFAULT (datetime('now','localtime')) \tNOT NULL,")
                .append("opterType   \t\t\tINTEGER\t  \tNULL,")
                .append("[jsonContent]   \t\t\tTEXT\t\tNULL") //原始数据
                .append(");")
                .toString());

    }

    /**
     * GIFT 配置表
     */
    private void createGiftConfigTable(SQLiteDatabase db) {
        // aid is the row key. The text id column is NOT NULL but not unique, so the same id can be
        // stored more than once.
        db.execSQL(new StringBuffer()
                .append("create table if not exists [GiftConfig] ( ")
                .append("[aid] \t\t\t\t\tINTEGER  \t\t\tPRIMARY KEY AUTOINCREMENT NOT NULL,")
                .append("[adate] \t\t\t\t    DATETIME\t\t    DEFAULT (datetime('now','localtime')) \tNOT NULL,")
                .append("[id]   \t\t\tTEXT\t\tNOT NULL,")   //id
                .append("[name]   \t\tTEXT\t\tNOT\tNULL,")    //名称
                .append("[svga]   \t\tTEXT\t\tNOT NULL") //SVGA文件地址
                .append(");")
                .toString());

    }

    /**
     * 聊天价格展示表
     */
    private void createChatPriceShowInfoTable(SQLiteDatabase db) {
        // saveUserId and otherUserId are required, but nothing here stops the same pair from
        // appearing on several rows.
        db.execSQL(new StringBuffer()
                .append("create table if not exists [chatPriceShowInfoDb] ( ")
                .append("[aid] \t\t\t\t\tINTEGER  \t\t\tPRIMARY KEY AUTOINCREMENT NOT NULL,")
                .append("[adate] \t\t\t\t    DATETIME\t\t    DEFAULT (datetime('now','localtime')) \tNOT NULL,")
                .append("[saveUserId]   \t\t\tVARCHAR(200)\t\tNOT NULL,")   //本地保存用户id
                .append("[otherUserId]   \t\tVARCHAR(200)\t\tNOT\tNULL,")    //其它用户的id
                .append("[price]    VARCHAR(200),")    //用户价格
                .append("[jsonObject] TEXT") //原始数据
                .append(");")
                .toString());

    }
}
