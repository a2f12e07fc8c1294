package com.oblalio.holachat.comm.database.user;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.Html;
import android.text.TextUtils;

import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.db.DatabaseHelper;
import com.oblalio.holachat.comm.util.HtmlTextUtils;
import com.oblalio.holachat.comm.util.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * Static data access for the userInfoDb table. The synchronized methods all share the
 * UserInfoDao.class lock, so they run one at a time. hasUser is not synchronized.
 */
public class UserInfoDao {
    /**
     * Adds a new row without checking for an existing one. Callers decide insert or update through
     * hasUser. Any failure is only logged, so the caller cannot tell that nothing was written.
     */
    private static synchronized void insertUser(Context context, UserInfoBean userInfoBean, int isSaveRelate) {
        try {
            ContentValues values = buildContentValues(userInfoBean, isSaveRelate);
            if (values != null) {
                DatabaseHelper.getInstance(context).getWritableDatabase().insert("userInfoDb", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the bean to column values for both insert and update. Returns null for a null bean, and
     * callers skip the write in that case.
     */
    private static synchronized ContentValues buildContentValues(final UserInfoBean user_temp, int isSaveRelate) {
        if (user_temp == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put("userId", user_temp.getUserId());
        // Only put when non-empty. On update, an empty wyAccid in the bean therefore leaves the
        // stored one unchanged instead of blanking it.
        if (!TextUtils.isEmpty(user_temp.getWyAccid())) {
            values.put("wyAccid", user_temp.getWyAccid());
        }
        values.put("headSmallUrl", user_temp.getHeadSmallUrl());
        // Html.fromHtml decodes entities and drops markup before stripFontTags runs. For example,
        // "a&amp;b" is stored as "a&b". Introduction gets the same treatment below.
        values.put("nickname", "" + HtmlTextUtils.stripFontTags(
                Html.fromHtml(TextUtils.isEmpty(user_temp.getNickname()) ? "" : user_temp.getNickname()).toString()));
        values.put("signature", TextUtils.isEmpty(user_temp.getSignature()) ? "" : user_temp.getSignature());
        values.put("introduction", "" + HtmlTextUtils.stripFontTags(
                Html.fromHtml(TextUtils.isEmpty(user_temp.getIntroduction()) ? "" : user_temp.getIntroduction()).toString()));
        values.put("gender", user_temp.getGender());
        values.put("userType", user_temp.getUserType());
        values.put("attentionSum", user_temp.getAttentionSum());
        // Stored as 1 or 0. readBean treats only 1 as true.
        values.put("isAuthent", user_temp.isAuthent() ? 1 : 0);
        values.put("autentContent", user_temp.getAutentContent());
        values.put("fansNumber", user_temp.getFansNumber());
        values.put("wealth", user_temp.getWealth());
        values.put("consumpe", user_temp.getConsume());
        // The star number is stored as text, so 4.5f becomes "4.5". readBean parses it back with
        // Float.parseFloat.
        values.put("mark", user_temp.getStarNum() + "");
        values.put("onlineStatus", user_temp.getOnlineStatus() + "");
        values.put("lastLoginTime", user_temp.getLastLoginTime());
        values.put("openCloseStatus", user_temp.getOpenCloseStatus());
        values.put("nodisturbStatus", user_temp.getNodisturbStatus());
        // This column holds the real price, but readBean puts it back through setPrice, so a round
        // trip does not restore the bean unchanged.
        values.put("price", user_temp.getRealPrice());
        values.put("officialStatus", user_temp.getOfficialStatus());
        values.put("weekReward", user_temp.getWeekReward());
        // Same rule as wyAccid: an empty channelId never overwrites a stored one.
        if (!TextUtils.isEmpty(user_temp.getChannelId())) {
            values.put("channelId", user_temp.getChannelId());
        }
        values.put("vip", user_temp.getVip());
        values.put("vipExpireTime", user_temp.getVipExpireTime());
        values.put("smsFee", user_temp.getSmsFee() + "");
        values.put("vipSmsFee", user_temp.getVipSmsFee() + "");
        values.put("audioFee", user_temp.getAudioFee() + "");
        values.put("vipAudioFee", user_temp.getVipAudioFee() + "");
        values.put("realSmsFee", user_temp.getRealSmsFee() + "");
        values.put("vipVideoFee", user_temp.getVipVideoFee());
        values.put("covers", user_temp.getCovers());
        // The birthday lives in the column named param1. readBean reads it from the same column.
        values.put("param1", user_temp.getBirthday());
        values.put("countryId", user_temp.getCountryId());
        values.put("countryName", user_temp.getCountryName());
        values.put("countryIcon", user_temp.getCountryIcon());
        values.put("height", user_temp.getHeight());
        values.put("heightIn", user_temp.getHeightIn());
        values.put("weight", user_temp.getWeight());
        values.put("weightLb", user_temp.getWeightLb());
        values.put("sexualOrientation", user_temp.getSexualOrientation());
        values.put("passions", user_temp.getPassions());
        values.put("occupation", user_temp.getOccupation());
        values.put("videoUrl", user_temp.getVideoUrl());
        values.put("videoBgUrl", user_temp.getVideoBgUrl());
        values.put("videoTime", user_temp.getVideoTime());
        return values;
    }

    /**
     * Returns the first row matching userId. Returns null when the context is null, the id is
     * empty, or no row matches.
     */
    public static synchronized UserInfoBean findByUserId(Context context, String userId) {
        UserInfoBean user = null;
        if (context == null || TextUtils.isEmpty(userId)) {
            return null;
        }
        // The helper is obtained with the application context rather than the caller's context.
        SQLiteDatabase db = DatabaseHelper.getInstance(context.getApplicationContext()).getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from userInfoDb where userId=? ", new String[]{userId});
        try {
            // Only the first row is read, even if several rows share this userId. The cursor is
            // closed in the finally block on every path.
            if (cursor != null && cursor.moveToFirst()) {
                user = readBean(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return user;
    }

    /**
     * Builds a bean from the cursor's current row. The caller must have moved the cursor onto a
     * row first. Column names must match those written by buildContentValues and saveAll.
     */
    private static UserInfoBean readBean(Cursor cursor) {
        UserInfoBean user_temp = null;
        if (null != cursor) {
            user_temp = new UserInfoBean();
            // Read as an int and turned back into a string, so a stored "007" comes back as "7".
            user_temp.setUserId(String.valueOf(cursor.getInt(cursor.getColumnIndex("userId"))));
            user_temp.setWyAccid(cursor.getString(cursor.getColumnIndex("wyAccid")));
            user_temp.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
            user_temp.setSignature(cursor.getString(cursor.getColumnIndex("signature")));
            user_temp.setGender(cursor.getString(cursor.getColumnIndex("gender")));
            user_temp.setHeadSmallUrl(cursor.getString(cursor.getColumnIndex("headSmallUrl")));
            user_temp.setIntroduction(cursor.getString(cursor.getColumnIndex("introduction")));
            user_temp.setUserType(cursor.getInt(cursor.getColumnIndex("userType")));
            user_temp.setAttentionSum(cursor.getInt(cursor.getColumnIndex("attentionSum")));
            // Any stored value other than 1 reads back as false.
            user_temp.setAuthent(cursor.getInt(cursor.getColumnIndex("isAuthent")) == 1);
            user_temp.setAutentContent(cursor.getString(cursor.getColumnIndex("autentContent")));
            user_temp.setFansNumber(cursor.getInt(cursor.getColumnIndex("fansNumber")));
            user_temp.setWealth(cursor.getInt(cursor.getColumnIndex("wealth")));
            // The column is spelled "consumpe" here, in buildContentValues and in both saveAll
            // statements. Renaming it means changing all four places.
            user_temp.setConsume(cursor.getInt(cursor.getColumnIndex("consumpe")));
            String mark = cursor.getString(cursor.getColumnIndex("mark"));
            // A null or empty mark becomes 0 rather than letting parseFloat throw.
            user_temp.setStarNum(Float.parseFloat(TextUtils.isEmpty(mark) ? "0" : mark));
            user_temp.setOnlineStatus(cursor.getInt(cursor.getColumnIndex("onlineStatus")));
            user_temp.setLastLoginTime(cursor.getLong(cursor.getColumnIndex("lastLoginTime")));
            user_temp.setOpenCloseStatus(cursor.getInt(cursor.getColumnIndex("openCloseStatus")));
            user_temp.setNodisturbStatus(cursor.getInt(cursor.getColumnIndex("nodisturbStatus")));
            user_temp.setPrice(cursor.getInt(cursor.getColumnIndex("price")));
            user_temp.setOfficialStatus(cursor.getInt(cursor.getColumnIndex("officialStatus")));
            user_temp.setChannelId(cursor.getString(cursor.getColumnIndex("channelId")));
            user_temp.setWeekReward(cursor.getInt(cursor.getColumnIndex("weekReward")));
            user_temp.setVip(cursor.getString(cursor.getColumnIndex("vip")));
            user_temp.setVipExpireTime(cursor.getString(cursor.getColumnIndex("vipExpireTime")));
            user_temp.setBirthday(cursor.getString(cursor.getColumnIndex("param1")));
            String smsFee = cursor.getString(cursor.getColumnIndex("smsFee"));
            String vipSmsFee = cursor.getString(cursor.getColumnIndex("vipSmsFee"));
            String audioSmsFee = cursor.getString(cursor.getColumnIndex("audioFee"));
            String vipaudioSmsFee = cursor.getString(cursor.getColumnIndex("vipAudioFee"));
            String realSmsFee = cursor.getString(cursor.getColumnIndex("realSmsFee"));
            String videoSmsFee = cursor.getString(cursor.getColumnIndex("vipVideoFee"));
            user_temp.setCovers(cursor.getString(cursor.getColumnIndex("covers")));
            // The fee columns hold text. TextUtils.isEmpty also covers null, so a missing fee
            // parses as 0.0 instead of throwing.
            smsFee = TextUtils.isEmpty(smsFee) ? "0" : smsFee;
            vipSmsFee = TextUtils.isEmpty(vipSmsFee) ? "0" : vipSmsFee;
            audioSmsFee = TextUtils.isEmpty(audioSmsFee) ? "0" : audioSmsFee;
            vipaudioSmsFee = TextUtils.isEmpty(vipaudioSmsFee) ? "0" : vipaudioSmsFee;
            realSmsFee = TextUtils.isEmpty(realSmsFee) ? "0" : realSmsFee;
            videoSmsFee = TextUtils.isEmpty(videoSmsFee) ? "0" : videoSmsFee;
            user_temp.setSmsFee(Float.parseFloat(smsFee));
            user_temp.setVipSmsFee(Float.parseFloat(vipSmsFee));
            user_temp.setAudioFee(Float.parseFloat(audioSmsFee));
            user_temp.setVipAudioFee(Float.parseFloat(vipaudioSmsFee));
            user_temp.setRealSmsFee(Float.parseFloat(realSmsFee));
            user_temp.setVipVideoFee(Float.parseFloat(videoSmsFee));
            user_temp.setCountryId(cursor.getString(cursor.getColumnIndex("countryId")));
            user_temp.setCountryName(cursor.getString(cursor.getColumnIndex("countryName")));
            user_temp.setCountryIcon(cursor.getString(cursor.getColumnIndex("countryIcon")));
            user_temp.setHeight(cursor.getString(cursor.getColumnIndex("height")));
            user_temp.setHeightIn(cursor.getString(cursor.getColumnIndex("heightIn")));
            user_temp.setWeight(cursor.getString(cursor.getColumnIndex("weight")));
            user_temp.setWeightLb(cursor.getString(cursor.getColumnIndex("weightLb")));
            user_temp.setSexualOrientation(cursor.getString(cursor.getColumnIndex("sexualOrientation")));
            user_temp.setPassions(cursor.getString(cursor.getColumnIndex("passions")));
            user_temp.setOccupation(cursor.getString(cursor.getColumnIndex("occupation")));
            user_temp.setVideoUrl(cursor.getString(cursor.getColumnIndex("videoUrl")));
            user_temp.setVideobgUrl(cursor.getString(cursor.getColumnIndex("videoBgUrl")));
            user_temp.setVideoTime(cursor.getInt(cursor.getColumnIndex("videoTime")));
        }
        return user_temp;
    }

    /**
     * Same contract as findByUserId, but looks the row up by wyAccid.
     */
    public static synchronized UserInfoBean findByWyAccid(Context context, String wyAccid) {
        UserInfoBean user = null;
        if (context == null || TextUtils.isEmpty(wyAccid)) {
            return null;
        }
        SQLiteDatabase db = DatabaseHelper.getInstance(context.getApplicationContext()).getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from userInfoDb where wyAccid=? ", new String[]{wyAccid});
        try {
            if (cursor != null && cursor.moveToFirst()) {
                user = readBean(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return user;
    }

    /**
     * Returns true only when a row exists for userId and its id parses to a value above zero. No
     * row or a non-numeric id gives false.
     */
    public static boolean hasUser(Context context, String userId) {
        // sqlEscapeString quotes the value, and String.valueOf turns a null id into the text
        // "null" before quoting.
        String sql = "select id from userInfoDb where userId=" + DatabaseUtils.sqlEscapeString(String.valueOf(userId));
        String rowId = DatabaseHelper.queryFirstString(context, sql);
        if (rowId != null && rowId.length() > 0) {
            try {
                return Integer.valueOf(rowId) > 0;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Saves with isSaveRelate set to 0. Returns before the row is written.
     */
    public static synchronized void save(Context context, final UserInfoBean userInfoBean) {
        saveInBackground(context, userInfoBean, 0);
    }

    /**
     * Chooses insert or update on a TaskExecutor thread. The method returns as soon as the task is
     * queued.
     */
    public static synchronized void saveInBackground(final Context context, final UserInfoBean userInfoBean, final int isSaveRelate) {
        if (userInfoBean == null || context == null) {
            return;
        }
        // userInfoBean.getUserId() must not be null, since equals is called on it. For the
        // signed-in user, the in-memory copy is replaced right away, before the database write has
        // run.
        if (userInfoBean.getUserId().equals(UserInfoBean.getHolaUserId(context))) {
            WemeApplication.currentUser = userInfoBean;
        }
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // hasUser and the following write take the class lock separately. The check and
                // the write are therefore two separate steps.
                if (hasUser(context, userInfoBean.getUserId())) {
                    updateUser(context, userInfoBean, isSaveRelate);
                } else {
                    insertUser(context, userInfoBean, isSaveRelate);
                }
            }
        });
    }

    /**
     * Overwrites every column buildContentValues puts for rows with this userId. Failures are only
     * logged.
     */
    private static synchronized void updateUser(Context context, final UserInfoBean userInfoBean, int isSaveRelate) {
        if (userInfoBean == null) {
            return;
        }
        try {
            ContentValues values = buildContentValues(userInfoBean, isSaveRelate);
            if (values != null) {
                DatabaseHelper.getInstance(context).getWritableDatabase()
                        .update("userInfoDb", values,
                                "userId=?", new String[]{userInfoBean.getUserId()});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Splits the users into new and already stored ones and writes both groups in one transaction.
    public static synchronized void saveAll(Context context, List<UserInfoBean> users) {
        // Does nothing for a null context, a null list or an empty list.
        if (users == null || context == null || (users != null && users.size() == 0)) {
            return;
        }
        List<UserInfoBean> insertList = new ArrayList<>();
        List<UserInfoBean> updateList = new ArrayList<>();
        SQLiteDatabase db = null;
        SQLiteStatement insertStatement = null;
        SQLiteStatement updateStatement = null;
        try {
            db = DatabaseHelper.getInstance(context).getWritableDatabase();
            // Every user is sorted into the insert or update list before the transaction starts.
            // Each hasUser call runs its own query.
            for (int i = 0; i < users.size(); i++) {
                if (!hasUser(context, users.get(i).getUserId())) {
                    insertList.add(users.get(i));
                } else {
                    updateList.add(users.get(i));
                }
            }

            // The 43 placeholders bind in the order of this column list. For example, index 11 is
            // mark and index 43 is videoTime. Adding a column means changing the list, the
            // placeholder count and both bind loops together.
            String insertSql = "insert into userInfoDb (wyAccid,userId,headSmallUrl,nickname, signature, introduction ,gender,userType,wealth,consumpe,mark,onlineStatus,lastLoginTime,openCloseStatus,price,attentionSum,isAuthent,autentContent,fansNumber,officialStatus,channelId,vip,vipExpireTime,smsFee,vipSmsFee,audioFee,vipAudioFee,realSmsFee,vipVideoFee,covers,countryId,countryName,countryIcon,height,heightIn,weight,weightLb,sexualOrientation,passions,occupation,videoUrl,videoBgUrl,videoTime)  VALUES (?,?,?,?,?, ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

            insertStatement = db.compileStatement(insertSql);
            // The same 43 columns in the same order, plus a 44th placeholder for the where userId.
            // Columns not listed here, such as nodisturbStatus, weekReward and param1, keep their
            // stored values.
            String updateSql = "update userInfoDb set wyAccid=?,userId=?,headSmallUrl=?,nickname=?, signature=?, introduction=? ,gender=?,userType=?,wealth=?,consumpe=?,mark=?,onlineStatus=?,lastLoginTime=?,openCloseStatus=?,price=?,attentionSum=?,isAuthent=?,autentContent=?,fansNumber=?,officialStatus=?,channelId=?,vip=?,vipExpireTime=?,smsFee=?,vipSmsFee=?,audioFee=?,vipAudioFee=? ,realSmsFee=?,vipVideoFee=?,covers=?,countryId=?,countryName=?,countryIcon=?,height=?,heightIn=?,weight=?,weightLb=?,sexualOrientation=?,passions=?,occupation=?,videoUrl=?,videoBgUrl=?,videoTime=?  where userId = ?";

            updateStatement = db.compileStatement(updateSql);
            // Every insert and update below commits together or not at all.
            db.beginTransaction();
            for (UserInfoBean user_temp : insertList) {
                // bindString throws IllegalArgumentException for null. Each getter bound without
                // "" + must therefore return non-null, or the catch below is reached and the whole
                // batch rolls back.
                insertStatement.bindString(1, user_temp.getWyAccid());
                insertStatement.bindString(2, user_temp.getUserId());
                insertStatement.bindString(3, user_temp.getHeadSmallUrl());
                insertStatement.bindString(4, HtmlTextUtils.stripFontTags(
                        Html.fromHtml(TextUtils.isEmpty(user_temp.getNickname()) ? "" : user_temp.getNickname()).toString()));
                insertStatement.bindString(5, TextUtils.isEmpty(user_temp.getSignature()) ? "" : user_temp.getSignature());
                insertStatement.bindString(6, "" + HtmlTextUtils.stripFontTags(
                        Html.fromHtml(TextUtils.isEmpty(user_temp.getIntroduction()) ? "" : user_temp.getIntroduction()).toString()));
                insertStatement.bindString(7, "" + user_temp.getGender());
                insertStatement.bindString(8, "" + user_temp.getUserType());
                insertStatement.bindString(9, "" + user_temp.getWealth());
                insertStatement.bindString(10, "" + user_temp.getConsume());
                insertStatement.bindString(11, "" + user_temp.getStarNum());
                insertStatement.bindString(12, "" + user_temp.getOnlineStatus());
                insertStatement.bindString(13, "" + user_temp.getLastLoginTime());
                insertStatement.bindString(14, "" + user_temp.getOpenCloseStatus());
                insertStatement.bindString(15, "" + user_temp.getRealPrice());
                insertStatement.bindString(16, "" + user_temp.getAttentionSum());
                insertStatement.bindString(17, user_temp.isAuthent() ? "1" : "0");
                insertStatement.bindString(18, user_temp.getAutentContent());
                insertStatement.bindString(19, "" + user_temp.getFansNumber());
                insertStatement.bindString(20, "" + user_temp.getOfficialStatus());
                insertStatement.bindString(21, user_temp.getChannelId());
                insertStatement.bindString(22, user_temp.getVip());
                insertStatement.bindString(23, user_temp.getVipExpireTime());
                insertStatement.bindString(24, "" + user_temp.getSmsFee());
                insertStatement.bindString(25, "" + user_temp.getVipSmsFee());
                insertStatement.bindString(26, "" + user_temp.getAudioFee());
                insertStatement.bindString(27, "" + user_temp.getVipAudioFee());
                insertStatement.bindString(28, "" + user_temp.getRealSmsFee());
                insertStatement.bindString(29, "" + user_temp.getVipVideoFee());
                insertStatement.bindString(30, user_temp.getCovers());
                insertStatement.bindString(31, user_temp.getCountryId());
                insertStatement.bindString(32, user_temp.getCountryName());
                insertStatement.bindString(33, user_temp.getCountryIcon());
                insertStatement.bindString(34, user_temp.getHeight());
                insertStatement.bindString(35, user_temp.getHeightIn());
                insertStatement.bindString(36, user_temp.getWeight());
                insertStatement.bindString(37, user_temp.getWeightLb());
                insertStatement.bindString(38, user_temp.getSexualOrientation());
                insertStatement.bindString(39, user_temp.getPassions());
                insertStatement.bindString(40, user_temp.getOccupation());
                insertStatement.bindString(41, user_temp.getVideoUrl());
                insertStatement.bindString(42, user_temp.getVideoBgUrl());
                insertStatement.bindString(43, user_temp.getVideoTime() + "");
                insertStatement.executeInsert();
            }

            for (UserInfoBean user_temp : updateList) {
                updateStatement.bindString(1, user_temp.getWyAccid());
                updateStatement.bindString(2, user_temp.getUserId());
                updateStatement.bindString(3, user_temp.getHeadSmallUrl());
                updateStatement.bindString(4, HtmlTextUtils.stripFontTags(
                        Html.fromHtml(TextUtils.isEmpty(user_temp.getNickname()) ? "" : user_temp.getNickname()).toString()));
                updateStatement.bindString(5, TextUtils.isEmpty(user_temp.getSignature()) ? "" : user_temp.getSignature());
                updateStatement.bindString(6, "" + HtmlTextUtils.stripFontTags(
                        Html.fromHtml(TextUtils.isEmpty(user_temp.getIntroduction()) ? "" : user_temp.getIntroduction()).toString()));
                updateStatement.bindString(7, "" + user_temp.getGender());
                updateStatement.bindString(8, "" + user_temp.getUserType());
                updateStatement.bindString(9, "" + user_temp.getWealth());
                updateStatement.bindString(10, "" + user_temp.getConsume());
                updateStatement.bindString(11, "" + user_temp.getStarNum());
                updateStatement.bindString(12, "" + user_temp.getOnlineStatus());
                updateStatement.bindString(13, "" + user_temp.getLastLoginTime());
                updateStatement.bindString(14, "" + user_temp.getOpenCloseStatus());
                updateStatement.bindString(15, "" + user_temp.getRealPrice());
                updateStatement.bindString(16, "" + user_temp.getAttentionSum());
                updateStatement.bindString(17, user_temp.isAuthent() ? "1" : "0");
                updateStatement.bindString(18, user_temp.getAutentContent());
                updateStatement.bindString(19, "" + user_temp.getFansNumber());
                updateStatement.bindString(20, "" + user_temp.getOfficialStatus());
                updateStatement.bindString(21, user_temp.getChannelId());
                updateStatement.bindString(22, user_temp.getVip());
                updateStatement.bindString(23, user_temp.getVipExpireTime());
                updateStatement.bindString(24, "" + user_temp.getSmsFee());
                updateStatement.bindString(25, "" + user_temp.getVipSmsFee());
                updateStatement.bindString(26, "" + user_temp.getAudioFee());
                updateStatement.bindString(27, "" + user_temp.getVipAudioFee());
                updateStatement.bindString(28, "" + user_temp.getRealSmsFee());
                updateStatement.bindString(29, "" + user_temp.getVipVideoFee());
                updateStatement.bindString(30, user_temp.getCovers());
                updateStatement.bindString(31, user_temp.getCountryId());
                updateStatement.bindString(32, user_temp.getCountryName());
                updateStatement.bindString(33, user_temp.getCountryIcon());
                updateStatement.bindString(34, user_temp.getHeight());
                updateStatement.bindString(35, user_temp.getHeightIn());
                updateStatement.bindString(36, user_temp.getWeight());
                updateStatement.bindString(37, user_temp.getWeightLb());
                updateStatement.bindString(38, user_temp.getSexualOrientation());
                updateStatement.bindString(39, user_temp.getPassions());
                updateStatement.bindString(40, user_temp.getOccupation());
                updateStatement.bindString(41, user_temp.getVideoUrl() + "");
                updateStatement.bindString(42, user_temp.getVideoBgUrl() + "");
                updateStatement.bindString(43, user_temp.getVideoTime() + "");
                // Binds the where clause, so the row is matched by the same userId that index 2
                // writes.
                updateStatement.bindString(44, user_temp.getUserId());
                updateStatement.executeInsert();
            }

            // Reached only if every row was bound and executed. Otherwise endTransaction rolls
            // back all of them.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The transaction is ended before the compiled statements are closed.
            if (db != null)
                db.endTransaction();
            if (insertStatement != null)
                insertStatement.close();
            if (updateStatement != null)
                updateStatement.close();
        }
    }

    /**
     * Sets one column for the given user. An empty userId is ignored.
     */
    public static synchronized void updateField(Context context, String userId, String fieldValue, String fieldName) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        ContentValues values = new ContentValues();
        // fieldName is used directly as the column key. It must name an existing column of
        // userInfoDb, otherwise update throws, and nothing here catches it.
        values.put(fieldName, fieldValue);
        DatabaseHelper.getInstance(context).getWritableDatabase()
                .update("userInfoDb", values, "userId=?", new String[]{userId});
    }
}
