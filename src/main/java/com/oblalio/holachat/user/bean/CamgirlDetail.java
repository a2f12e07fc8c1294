package com.oblalio.holachat.user.bean;

import com.oblalio.holachat.comm.bean.CamgirlInfo;
import com.oblalio.holachat.video.bean.TagBean;

import java.util.List;

/**
 * Camgirl entry wrapping a {@link CamgirlInfo}.
 */
public class CamgirlDetail {

	/**
	 * Stays null until set.
	 */
	private CamgirlInfo camgirlInfo;

	public CamgirlInfo getCamgirlInfo() {
		return camgirlInfo;
	}

	public void setCamgirlInfo(CamgirlInfo camgirlInfo) {
		this.camgirlInfo = camgirlInfo;
	}

	/**
	 * Empty body: the tags passed in are not stored anywhere.
	 */
	public void onTagsChanged(List<TagBean> tagsRaw) {
	}
}
