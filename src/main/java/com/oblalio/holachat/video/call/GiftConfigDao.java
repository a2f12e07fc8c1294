package com.oblalio.holachat.video.call;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.oblalio.holachat.comm.db.DatabaseHelper;
import com.oblalio.holachat.video.bean.EffectBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton access to the GiftConfig table. Rows are keyed by id and hold name and svga.
 */
public class GiftConfigDao {
    private DatabaseHelper dbHelper;


    private static GiftConfigDao instance;

    private GiftConfigDao(Context context) {
        dbHelper = DatabaseHelper.getInstance(context);
    }

    private ContentValues toContentValues(EffectBean config) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", config.getId());
        contentValues.put("name", config.getName());
        contentValues.put("svga", config.getSvga());
        return contentValues;
    }

    private EffectBean fromCursor(Cursor cursor) {
        EffectBean config = new EffectBean();
        config.setId(cursor.getString(cursor.getColumnIndex("id")));
        config.setName(cursor.getString(cursor.getColumnIndex("name")));
        config.setSvga(cursor.getString(cursor.getColumnIndex("svga")));
        return config;
    }

    /**
     * Synchronized so only one instance is created. The context from the first call is the one
     * kept; later contexts are ignored.
     */
    public static synchronized GiftConfigDao getInstance(Context context) {
        if (instance == null) {
            instance = new GiftConfigDao(context);
        }
        return instance;
    }

    /**
     * Returns false only when an exception is thrown. The row id from insert is not checked.
     */
    private synchronized boolean insertConfig(EffectBean config) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            db.insert("GiftConfig", null, toContentValues(config));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Rows come back in descending id order. Returns an empty list, never null, when there are no
     * rows or on any error.
     */
    public List<EffectBean> queryAll() {
        List<EffectBean> data = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql = "select * from GiftConfig order by id desc";
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(sql, null);

            // The count check matters: without it, moveToFirst on an empty cursor would be
            // followed by reading a row that does not exist.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    EffectBean item = fromCursor(cursor);
                    data.add(item);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }


    /**
     * A null or empty id returns false without a query, and query errors also give false.
     */
    public boolean exists(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        Cursor cursor = null;
        try {
            String sql = "select id from GiftConfig where id = ?";
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(sql, new String[]{
                    id
            });
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }


    /**
     * Updates when a row with this id exists and inserts otherwise. Returns true whenever config
     * and id are present, whatever the write's outcome.
     */
    public boolean save(EffectBean config) {
        if (config == null || TextUtils.isEmpty(config.getId())) {
            return false;
        }

        if (exists(config.getId())) {
            updateConfig(config);
        } else {
            insertConfig(config);
        }
        return true;
    }

    /**
     * Returns true even when no row matched; false only when an exception is thrown.
     */
    public synchronized boolean updateConfig(EffectBean config) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.update("GiftConfig",
                    toContentValues(config),
                    "id = ?",
                    new String[]{
                            config.getId()
                    });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
