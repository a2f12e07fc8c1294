package com.oblalio.holachat.setting.hola.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.db.DatabaseHelper;
import com.oblalio.holachat.comm.util.TaskExecutor;
import com.oblalio.holachat.home.util.HomeHelper;
import com.oblalio.holachat.setting.bean.UserDetailBean;

import java.util.ArrayList;
import java.util.List;

public class HolaInfoDao {
	
	/**
	 * 异步保存一条记录，已存在则不保存
	 */
	public static synchronized void saveInfoAsync(final Context context, final UserDetailBean bean, final int type) {
		if (context == null || bean == null) {
			return;
		}
		// The duplicate check and the insert run on the executor, so this returns before the row
		// exists. The synchronized modifier here only covers scheduling the task.
		TaskExecutor.getExecutor().execute(new Runnable() {
			
			@Override
			public void run() {
				// A record already exists when its notifyIdx matches holaId for the current
				// account. An empty notifyIdx never matches, so such beans are always inserted.
				if (!existsInfo(context, bean.getNotifyIdx())) {
					insertInfo(context, bean, type);
				}
			}
		});
	}

	/**
	 * 转成ContentValues用来插入数据库
	 */
	public static ContentValues toContentValues(Context context, UserDetailBean bean, int type) {
		ContentValues values = null;
		if (bean != null) {
			values = new ContentValues();
			// Bean fields are stored under columns with different names. fromCursor reverses this
			// same mapping, so a change here must be made there too.
			values.put("holaType", bean.getHolaType());
			values.put("incomeDisburse", bean.getRemark());
			values.put("holaId", bean.getNotifyIdx());
			// Without user info these three columns are not written. fromCursor rebuilds user info
			// only when headUrl holds a non-empty value other than the text "null".
			if (bean.getUserInfo() != null) {
				values.put("headUrl", bean.getUserInfo().getHeadSmallUrl());
				values.put("userName", bean.getUserInfo().getNickname());
				values.put("userId", bean.getUserInfo().getUserId());
			}
			// Each row is tagged with the account logged in now. The count and the duplicate check
			// filter on this value.
			values.put("saveUserId", UserInfoBean.getHolaUserId(context));
			values.put("opterType", type);
			values.put("title", bean.getLeftTopTitle());
			values.put("titleRight", bean.getRightTopTitle());
			values.put("description", bean.getDescription());
			values.put("result", bean.getResult());
			values.put("resultColor", bean.getResultColor());
			values.put("content", bean.getContent());
			values.put("foot", bean.getLeftBottomTitle());
			values.put("imgUrl", bean.getUrlPic());
			values.put("urlText", bean.getUrlText());
			values.put("urlTextColor", bean.getUrlTextColor());
			values.put("urlLink", bean.getUrlLink());
			values.put("accptNoticeTime", bean.getNotifyTime());
			values.put("notifyType", bean.getNotifyType());
			values.put("extId", bean.getSummary());
			values.put("extUuid", bean.getDesc());
		}
		return values;
	}
	
	/**
	 * 获得当前用户的记录个数
	 */
	@SuppressWarnings("resource")
	private static synchronized int getInfoCount(Context context) {
		int nCount = 0;
		if (context == null) {
			return nCount;
		}
		SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
		Cursor cursor = null;
		try {
			// Only rows of the current account are counted. Any failure is reported as 0.
			cursor = db.rawQuery("select * from HolaInfoDb where saveUserId=?", 
					new String[] { UserInfoBean.getHolaUserId(context) });
			if (cursor != null && cursor.moveToFirst()) {
				nCount = cursor.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) 
				cursor.close();
		}
		return nCount;
	}
	
	/**
	 * 从数据库查询，最多返回total条
	 */
	@SuppressWarnings("resource")
	public static synchronized List<UserDetailBean> queryInfos(Context context, String userId, int total) {
		List<UserDetailBean> list = new ArrayList<>();
		if (context == null || TextUtils.isEmpty(userId)) {
			return list;
		}
		SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
		Cursor cursor;
		// When the account has fewer rows than total, the query has no LIMIT. Otherwise LIMIT
		// 0,total returns the newest total rows; for example, total 30 gives the 30 highest ids.
		if (getInfoCount(context) < total) {
			cursor = db.rawQuery("select * from HolaInfoDb  where  saveUserId=? order by id desc ", new String[] { userId });
		} else {
			cursor = db.rawQuery("select * from HolaInfoDb  where  saveUserId=?  order by id desc limit ?,?", 
				new String[] { userId, "0", total + "" });
		}
		try {
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					UserDetailBean infoBean = fromCursor(cursor);
					list.add(infoBean);
				} while(cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) 
				cursor.close();
		}
		return list;
	}
	
	/**
	 * 通过cursor转换成bean类
	 */
	public static UserDetailBean fromCursor(Cursor cursor) {
		UserDetailBean bean = null;
		if (cursor != null) {
			bean = new UserDetailBean();
			// The row id is kept in reserved.
			bean.setReserved(cursor.getInt(cursor.getColumnIndex("id")));
			bean.setHolaType(cursor.getInt(cursor.getColumnIndex("holaType")));
			bean.setRemark(cursor.getString(cursor.getColumnIndex("incomeDisburse")));
			String userUrl = cursor.getString(cursor.getColumnIndex("headUrl"));
			// A stored literal "null" is treated like an empty URL, so no user info is attached.
			if (!TextUtils.isEmpty(userUrl) && !"null".equals(userUrl)) {
				UserInfoBean userBean = new UserInfoBean();
				userBean.setHeadSmallUrl(userUrl);
				userBean.setNickname(cursor.getString(cursor.getColumnIndex("userName")));
				userBean.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
				bean.setUserInfo(userBean);
			}
			bean.setLeftTopTitle(cursor.getString(cursor.getColumnIndex("title")));
			bean.setRightTopTitle(cursor.getString(cursor.getColumnIndex("titleRight")));
			bean.setDescription(cursor.getString(cursor.getColumnIndex("description")));
			bean.setResult(cursor.getString(cursor.getColumnIndex("result")));
			bean.setResultColor(cursor.getString(cursor.getColumnIndex("resultColor")));
			bean.setContent(cursor.getString(cursor.getColumnIndex("content")));
			bean.setLeftBottomTitle(cursor.getString(cursor.getColumnIndex("foot")));
			bean.setUrlPic(cursor.getString(cursor.getColumnIndex("imgUrl")));
			bean.setUrlText(cursor.getString(cursor.getColumnIndex("urlText")));
			bean.setUrlTextColor(cursor.getString(cursor.getColumnIndex("urlTextColor")));
			bean.setUrlLink(cursor.getString(cursor.getColumnIndex("urlLink")));
			bean.setNotifyTime(cursor.getLong(cursor.getColumnIndex("accptNoticeTime")));
			bean.setSummary(cursor.getString(cursor.getColumnIndex("extId")));
			bean.setDesc(cursor.getString(cursor.getColumnIndex("extUuid")));
			int notifyType = cursor.getInt(cursor.getColumnIndex("notifyType"));
			bean.setNotifyType(notifyType);
			// notifyType为4时level为1，否则为0
			if (notifyType == 4) {
				bean.setLevel(1);
			} else {
				bean.setLevel(0);
			}
		}
		return bean;
	}
	
	/**
	 * 插入一条记录
	 */
	private static synchronized void insertInfo(Context context, UserDetailBean bean, int type) {
		if (context == null || bean == null) {
			return;
		}
		SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
		try {
			ContentValues values = toContentValues(context, bean, type);
			if (values != null) {
				// Every insert call is followed by a coin point increase and a broadcast.
				db.insert("HolaInfoDb", null, values);
				HomeHelper.increaseCoinPoint(context);
				HomeHelper.sendCoinNotifyBroadcast(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 查看是否存在这条记录
	 */
	@SuppressWarnings("resource")
	private static synchronized boolean existsInfo(Context context, String holaId) {
		boolean flag = false;
		if (context == null || TextUtils.isEmpty(holaId)) {
			return flag;
		}
		SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
		Cursor cursor = null;
		try {
			// The match uses holaId together with the current account. Only the first row is
			// needed.
			cursor = db.rawQuery("select id from HolaInfoDb where holaId = ? and saveUserId=?", 
					new String[] { holaId, UserInfoBean.getHolaUserId(context) });
			if (cursor.moveToNext()) {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) 
				cursor.close();
		}
		return flag;
	}

	/**
	 * 获取用户的所有记录
	 */
	@SuppressWarnings("resource")
	public static synchronized List<UserDetailBean> queryAllInfos(Context context, String userId) {
		List<UserDetailBean> list = new ArrayList<>();
		if (context == null || TextUtils.isEmpty(userId)) {
			return list;
		}
		SQLiteDatabase db = DatabaseHelper.getInstance(context).getReadableDatabase();
		// Returns every row of the account, newest first, with no limit. The fragment pages
		// through this list in memory.
		Cursor cursor = db.rawQuery("select * from HolaInfoDb  where  saveUserId=? order by id desc", new String[] { userId });
		try {
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					UserDetailBean infoBean = fromCursor(cursor);
					list.add(infoBean);
				} while(cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) 
				cursor.close();
		}
		return list;
	}
	
}
