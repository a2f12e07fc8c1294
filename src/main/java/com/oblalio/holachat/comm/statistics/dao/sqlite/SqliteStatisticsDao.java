package com.oblalio.holachat.comm.statistics.dao.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.oblalio.holachat.comm.db.DatabaseHelper;
import com.oblalio.holachat.comm.statistics.bean.StatisticsBean;
import com.oblalio.holachat.comm.statistics.dao.StatisticsDao;

import java.util.ArrayList;

/**
 * 数据库操作类
 */
public class SqliteStatisticsDao implements StatisticsDao {

	/**
	 * Lazily created singleton. The object holds no data, so every record lives in the Statistics
	 * table.
	 */
	private static SqliteStatisticsDao instance;

	private SqliteStatisticsDao() {
	}

	/**
	 * Returns null for a null bean, which insert treats as nothing to insert. No id is put, so
	 * localId never reaches the table.
	 */
	private static synchronized ContentValues toContentValues(
			StatisticsBean statisticsBean) {
		ContentValues values = null;
		if (statisticsBean != null) {
			values = new ContentValues();
			values.put("time", statisticsBean.getTime());
			values.put("regditTime", statisticsBean.getRegditTime());
			// Column names here must match those read in cursorToBean. DID, IMEI and Mac differ in
			// case from the bean's field names.
			values.put("DID", statisticsBean.getDid());
			values.put("equipmentId", statisticsBean.getEquipmentId());
			values.put("userId", statisticsBean.getUserId());
			values.put("osType", statisticsBean.getOsType());
			values.put("osVersion", statisticsBean.getOsVersion());
			values.put("actionId", statisticsBean.getActionId());
			values.put("pageId", statisticsBean.getPageId());
			values.put("actionObjective", statisticsBean.getActionObjective());
			values.put("actionResult", statisticsBean.getActionResult());
			values.put("appVersion", statisticsBean.getAppVersion());
			values.put("appChannelId", statisticsBean.getAppChannelId());
			values.put("netType", statisticsBean.getNetType());
			values.put("phoneNum", statisticsBean.getPhoneNum());
			values.put("IMEI", statisticsBean.getImei());
			values.put("Mac", statisticsBean.getMac());
			values.put("subPage", statisticsBean.getSubPage());
			values.put("subAction", statisticsBean.getSubAction());
			values.put("appMarketId", statisticsBean.getAppMarketId());
			values.put("userType", statisticsBean.getUserType());
			values.put("args1", statisticsBean.getArgs1());
			values.put("args2", statisticsBean.getArgs2());
			values.put("args3", statisticsBean.getArgs3());
			values.put("args4", statisticsBean.getArgs4());
			values.put("args5", statisticsBean.getArgs5());
		}
		return values;
	}

	/**
	 * Double-checked, so the lock is taken only while instance is still null.
	 */
	public static SqliteStatisticsDao getInstance() {

		if (instance == null) {
			synchronized (SqliteStatisticsDao.class) {
				if (instance == null) {
					instance = new SqliteStatisticsDao();
				}
			}
		}
		return instance;
	}

	/**
	 * Reads the row the cursor currently points at, so the caller must already have moved it to a
	 * valid row. A column missing from the table makes its lookup fail.
	 */
	private static StatisticsBean cursorToBean(Cursor cursor) {
		StatisticsBean statisticsBean = null;
		if (cursor != null) {
			statisticsBean = new StatisticsBean();

			// id is read as an int and turned into text. For example, row 12 gives localId "12",
			// the form deleteByIds expects.
			statisticsBean.setLocalId(String.valueOf(cursor.getInt(cursor
					.getColumnIndex("id"))));
			statisticsBean.setTime(cursor.getString(cursor
					.getColumnIndex("time")));
			statisticsBean.setRegditTime(cursor.getString(cursor
					.getColumnIndex("regditTime")));
			statisticsBean.setDid(cursor.getString(cursor
					.getColumnIndex("DID")));
			statisticsBean.setEquipmentId(cursor.getString(cursor
					.getColumnIndex("equipmentId")));
			statisticsBean.setUserId(cursor.getString(cursor
					.getColumnIndex("userId")));
			statisticsBean.setOsType(cursor.getString(cursor
					.getColumnIndex("osType")));
			statisticsBean.setOsVersion(cursor.getString(cursor
					.getColumnIndex("osVersion")));
			statisticsBean.setActionId(cursor.getString(cursor
					.getColumnIndex("actionId")));
			statisticsBean.setPageId(cursor.getString(cursor
					.getColumnIndex("pageId")));
			statisticsBean.setActionObjective(cursor.getString(cursor
					.getColumnIndex("actionObjective")));
			statisticsBean.setActionResult(cursor.getString(cursor
					.getColumnIndex("actionResult")));
			statisticsBean.setAppVersion(cursor.getString(cursor
					.getColumnIndex("appVersion")));
			statisticsBean.setAppChannelId(cursor.getString(cursor
					.getColumnIndex("appChannelId")));
			statisticsBean.setNetType(cursor.getString(cursor
					.getColumnIndex("netType")));
			statisticsBean.setPhoneNum(cursor.getString(cursor
					.getColumnIndex("phoneNum")));
			statisticsBean.setImei(cursor.getString(cursor
					.getColumnIndex("IMEI")));
			statisticsBean.setMac(cursor.getString(cursor
					.getColumnIndex("Mac")));
			statisticsBean.setSubPage(cursor.getString(cursor
					.getColumnIndex("subPage")));
			statisticsBean.setSubAction(cursor.getString(cursor
					.getColumnIndex("subAction")));
			statisticsBean.setAppMarketId(cursor.getString(cursor
					.getColumnIndex("appMarketId")));
			statisticsBean.setUserType(cursor.getString(cursor
					.getColumnIndex("userType")));
			statisticsBean.setArgs1(cursor.getString(cursor
					.getColumnIndex("args1")));
			statisticsBean.setArgs2(cursor.getString(cursor
					.getColumnIndex("args2")));
			statisticsBean.setArgs3(cursor.getString(cursor
					.getColumnIndex("args3")));
			statisticsBean.setArgs4(cursor.getString(cursor
					.getColumnIndex("args4")));
			statisticsBean.setArgs5(cursor.getString(cursor
					.getColumnIndex("args5")));
		}
		return statisticsBean;
	}

	@Override
	public synchronized ArrayList<StatisticsBean> loadStatistics(Context context) {
		ArrayList<StatisticsBean> list = new ArrayList<StatisticsBean>();
		Cursor cursor = null;
		try {
			SQLiteDatabase db = DatabaseHelper.getInstance(context)
					.getReadableDatabase();
			// Oldest first, at most 1000 rows per call. Rows stay in the table, so a second call
			// returns the same rows until they are deleted.
			cursor = db.rawQuery(
					"select * from Statistics  order by time asc limit 1000",
					null);
			// An empty table gives an empty list, never null. On an exception, the rows already
			// read are still returned.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					StatisticsBean statisticsBean = cursorToBean(cursor);
					if (statisticsBean != null) {
						list.add(statisticsBean);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * ids is a comma-separated list of row ids, so "3,7,12" runs three deletes. A null ids throws
	 * before the try block.
	 */
	public synchronized void deleteByIds(Context context, String ids) {
		String[] idsArr = ids.split(",");
		SQLiteDatabase db = null;
		SQLiteStatement statement = null;
		try {
			db = DatabaseHelper.getInstance(context).getReadableDatabase();
			String sql = "delete from Statistics where id  = ? ";
			statement = db.compileStatement(sql);
			// All deletes share one transaction, so a failure on any id undoes them all.
			db.beginTransaction();
			for (int i = 0; i < idsArr.length; i++) {
				statement.bindString(1, idsArr[i]);
				statement.executeInsert();
			}
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (db != null) {
				// Runs even after an exception. Without the successful mark, ending the
				// transaction rolls it back.
				db.endTransaction();
			}
			if (statement != null) {
				statement.close();
			}
		}
	}

	/**
	 * Inserts one record and then always broadcasts, even when the bean was null and nothing was
	 * written.
	 */
	public synchronized void insert(Context context,
			StatisticsBean statisticsBean) {
		try {
			ContentValues values = toContentValues(statisticsBean);
			if (values != null) {
				SQLiteDatabase db = DatabaseHelper.getInstance(context)
						.getWritableDatabase();
				db.insert("Statistics", null, values);
			}
			// Sent only after the insert call returns, so a receiver that reads the table sees the
			// new row.
			context.sendBroadcast(new Intent(
					"com.oblalio.holachat.immediately_report_ation"));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
