package com.oblalio.holachat.setting.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 进入界面的数据
 * 查看相片
 *
 */
public class EnterScanPicsParamsBean implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable after the class changes.
	 */
	private static final long serialVersionUID = 5361792835239685501L;

	/**
	 * Says which screen opened the photo viewer.
	 */
	public static enum ScanPicsType {SCAN_PIC_FROM_THUMBNAIL,SCAN_PIC_FROM_PREVIEW,SCAN_PIC_FROM_NORMAL,SCAN_USER_BIG_HEAD_PIC};

	/** 用户的ID*/
    private String userId;
    /** 照片*/
    private List<CamgirlPhotoBean> photoUrlList;
    
    /** 查看照片的来源类型*/
    private ScanPicsType type;
    
    /** 照片是否原地更新*/
    private boolean isPicUpdate = false;
    
    /** 打开预览第几张图片  */
    private int scanIndex = 0;
    
    /** 页面编号*/
    private String pageId;

	/** 来自哪个界面的查看照片请求 */
	private String comeFrom;

	public String getComeFrom() {
		return comeFrom;
	}

	public void setComeFrom(String comeFrom) {
		this.comeFrom = comeFrom;
	}

	/**
	 * Null until set; neither constructor fills it.
	 */
	public ArrayList<String> getCachedImageUrls() {
		return cachedImageUrls;
	}

	public void setCachedImageUrls(ArrayList<String> cachedImageUrls) {
		this.cachedImageUrls = cachedImageUrls;
	}

	/**已经查看过的图片URL*/
	private ArrayList<String> cachedImageUrls;


	/**
	 * Kept as one string and never parsed here.
	 */
	private String  gifPositions;

	public String  getGifPositions() {
		return gifPositions;
	}

	public void setGifPositions(String  gifPositions) {
		this.gifPositions = gifPositions;
	}

	/**
	 * Leaves the list and type null, scanIndex 0 and isPicUpdate false.
	 */
	public EnterScanPicsParamsBean(){}

	/**
	 * The list is stored by reference, not copied. scanIndex is not checked against the list size.
	 * comeFrom, gifPositions and cachedImageUrls stay null. Serializing the bean also serializes
	 * this list, so its elements must be Serializable.
	 */
	public EnterScanPicsParamsBean(String userId, List<CamgirlPhotoBean> photoUrlList,
                                   ScanPicsType type, boolean isPicUpdate, int scanIndex, String pageId){
       this.userId = userId;
       this.photoUrlList = photoUrlList;
       this.type = type;
       this.isPicUpdate = isPicUpdate;
       this.scanIndex = scanIndex;
       this.pageId = pageId;
    }

	public String getPageId() {
		return pageId;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public List<CamgirlPhotoBean> getPhotoUrlList() {
		return photoUrlList;
	}

	public void setPhotoUrlList(List<CamgirlPhotoBean> photoUrlList) {
		this.photoUrlList = photoUrlList;
	}	

	public ScanPicsType getType() {
		return type;
	}

	public void setType(ScanPicsType type) {
		this.type = type;
	}

	public boolean isPicUpdate() {
		return isPicUpdate;
	}

	public void setPicUpdate(boolean isPicUpdate) {
		this.isPicUpdate = isPicUpdate;
	}

	public int getScanIndex() {
		return scanIndex;
	}

	public void setScanIndex(int scanIndex) {
		this.scanIndex = scanIndex;
	}
	
	
}
