package com.oblalio.holachat.pay.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.db.DatabaseHelper;
import com.oblalio.holachat.pay.bean.OrderInfoBean;

/**
 * description: 订单下单信息持久化处理
 */
public class OrderDao {

    /**
     * Saves an order as an insert or an update, keyed by its orderUuid. A null context or order is
     * ignored. All methods here lock on the class, so the existence check and the write of one
     * save cannot interleave with another save.
     */
    public  synchronized static void save(Context context, OrderInfoBean orderInfo){

        if(context == null || orderInfo == null){
            return;
        }
        // exists() matches both orderUuid and the current login user, so a row stored under a
        // different user id is not found here and a new row is inserted.
        if(exists(context, orderInfo.getOrderUuid())){
            update(context, orderInfo);
        } else {
            insert(context, orderInfo);
        }
    }

    private synchronized static void insert(Context context, OrderInfoBean orderInfo){
        if(context == null || orderInfo == null){
            return;
        }

        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The row is stamped with the login user id current at write time; exists() later matches
        // against this column.
        ContentValues cv = toContentValues(UserInfoBean.getHolaUserId(context), orderInfo);
        if(cv != null) {
            db.insert("payDetailInfoDb", null, cv);
        }
    }

    private synchronized static void update(Context context, OrderInfoBean orderInfo) {
        if(context == null || orderInfo == null){
            return;
        }

        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String loginUserId = UserInfoBean.getHolaUserId(context);
        ContentValues cv = toContentValues(loginUserId, orderInfo);
        if(cv != null) {
            // The row is matched by orderUuid and the current login user id, as in exists(), and
            // every column is overwritten.
            db.update("payDetailInfoDb", cv, "orderUuid=? and orderUserId=?", new String[]{orderInfo.getOrderUuid(), loginUserId});
        }
    }

    /**
     * True only when a row with this orderUuid belongs to the logged-in user. An empty uuid, a
     * null context or any query error gives false, which makes save() insert.
     */
    private synchronized static boolean exists(Context context, String orderUuid){
        if(context == null || TextUtils.isEmpty(orderUuid)){
            return false;
        }
        SQLiteDatabase database =  DatabaseHelper.getInstance(context).getReadableDatabase();
        boolean found = false;
        Cursor cursor = null;
        String loginUserId = UserInfoBean.getHolaUserId(context);
        try {
            // Both values are passed as bound arguments, not concatenated into the SQL.
            cursor = database.rawQuery("select id from payDetailInfoDb where " + "orderUuid" + " = ? and " + "orderUserId" + " = ?" + ";", new String[]{orderUuid, loginUserId});
            found = cursor.moveToNext();
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return found;
    }

    /**
     * Looks up by orderUuid only, with no user filter. If several rows match, only the first is
     * returned. Returns null for a null context, an empty uuid, no match, or a failed read.
     */
    public synchronized static OrderInfoBean findByOrderUuid(Context context, String orderUuid) {

        if(context == null || TextUtils.isEmpty(orderUuid)){
            return null;
        }

        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "select * from payDetailInfoDb  where "
                + " orderUuid=?";
        OrderInfoBean orderInfo = null;
        Cursor cursor = db.rawQuery(sql, new String[]{orderUuid});
        try {
            if (cursor != null && cursor.moveToFirst()) {
               orderInfo = fromCursor(cursor);
            }
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return orderInfo;
    }

    /**
     * Column names must stay in step with toContentValues. For example, the gold coin lives in
     * "gudaCoin" and the order params in "jsonContent". A missing column gives index -1 and the
     * read throws.
     */
    public static OrderInfoBean fromCursor(Cursor cursor) {
        OrderInfoBean orderInfo = null;
        if(cursor != null){
            orderInfo = new OrderInfoBean();
            orderInfo.setOrderName(cursor.getString(cursor.getColumnIndex("orderName")));
            orderInfo.setOrderDescription(cursor.getString(cursor.getColumnIndex("orderDescription")));
            orderInfo.setOrderPrice(cursor.getString(cursor.getColumnIndex("orderPrice")));
            orderInfo.setGoldCoin(cursor.getString(cursor.getColumnIndex("gudaCoin")));
            orderInfo.setPayId(cursor.getString(cursor.getColumnIndex("payId")));
            orderInfo.setOrderUuid(cursor.getString(cursor.getColumnIndex("orderUuid")));
            orderInfo.setOrderPayType(cursor.getInt(cursor.getColumnIndex("orderPayType")));
            orderInfo.setOrderTime(cursor.getString(cursor.getColumnIndex("orderTime")));
            orderInfo.setOrderStatus(cursor.getString(cursor.getColumnIndex("orderStatus")));
            orderInfo.setOrderParam(cursor.getString(cursor.getColumnIndex("jsonContent")));
        }
        return orderInfo;
    }

    /**
     * Returns null only for a null order. A null or empty order param is stored as "" rather than
     * NULL, and userId goes into orderUserId.
     */
    public static ContentValues toContentValues(String userId, OrderInfoBean orderInfo) {
        ContentValues cv = null;
        if(orderInfo != null) {
            cv = new ContentValues();
            cv.put("orderName", orderInfo.getOrderName());
            cv.put("orderDescription", orderInfo.getOrderDescription());
            cv.put("orderPrice", orderInfo.getOrderPrice());
            cv.put("gudaCoin", orderInfo.getGoldCoin());
            cv.put("payId", orderInfo.getPayId());
            cv.put("orderUuid", orderInfo.getOrderUuid());
            cv.put("orderPayType", orderInfo.getOrderPayType());
            cv.put("orderTime", orderInfo.getOrderTime());
            cv.put("orderStatus", orderInfo.getOrderStatus());
            cv.put("orderUserId", userId);
            cv.put("jsonContent", TextUtils.isEmpty(orderInfo.getOrderParam()) ? "" : orderInfo.getOrderParam());
        }
       return cv;
    }
}
