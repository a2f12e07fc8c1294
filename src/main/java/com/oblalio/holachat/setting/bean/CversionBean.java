package com.oblalio.holachat.setting.bean;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Version-update info read from a server response; every field keeps the raw string from the JSON.
 */
public class CversionBean implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable after the class changes.
	 */
	private static final long serialVersionUID = 297186878897378322L;
	
	/** 更新状态：强制更新 */
	public static final String UPDATE_STATUS_FORCE = "1";
	
    private String name;
    
    private String update;
    
    private String url;
    
    private String status;
    
    private String app; 
    
    private String downloadNumber;
    
    private String code;
    
    /**
     * Not read from the JSON; it is filled only through its setter.
     */
    private String localSavedPath;
    
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUpdate() {
		return update;
	}

	public void setUpdate(String update) {
		this.update = update;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public String getDownloadNumber() {
		return downloadNumber;
	}

	public void setDownloadNumber(String downloadNumber) {
		this.downloadNumber = downloadNumber;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getLocalSavedPath() {
		return localSavedPath;
	}

	public void setLocalSavedPath(String localSavedPath) {
		this.localSavedPath = localSavedPath;
	}
	
	/**
	 * 解析版本更新信息
	 */
	public static CversionBean parseJson2VersionBean(Context context, String jsonStr){
		// Null or empty input returns null without trying to parse.
		if(TextUtils.isEmpty(jsonStr)){
			return null;
		}
		CversionBean version = null;
		 // Any exception is printed and swallowed. A missing "content" or "upgrade_info" fails
		 // before the bean exists, so the result stays null. After that, optString cannot throw,
		 // so every field is set and a missing key gives an empty string.
		 try {
			 final JSONObject resp = new JSONObject(jsonStr);
			 
			 final JSONObject data = resp.optJSONObject("content");
			 
			 final JSONObject upgradeInfo = data.optJSONObject("upgrade_info");
			 
			 version = new CversionBean();
				
			 version.setName(upgradeInfo.optString("app_client_version"));
				
			 version.setUpdate(upgradeInfo.optString("update_info"));
				
			 // Callers compare this string with UPDATE_STATUS_FORCE ("1") to detect a forced
			 // update.
			 version.setStatus(upgradeInfo.optString("status"));
			 
			 version.setUrl(upgradeInfo.optString("apk_url"));
				
			 version.setDownloadNumber(upgradeInfo.optString("download_number"));
				
			 version.setApp(upgradeInfo.optString("app_name"));
				
			 version.setCode(upgradeInfo.optString("app_version_inner"));
			 
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		return version;
	}
	
}
