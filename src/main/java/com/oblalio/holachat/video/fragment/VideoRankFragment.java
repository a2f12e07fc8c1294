package com.oblalio.holachat.video.fragment;

public class VideoRankFragment extends BaseRankFragment {
	
	/**
	 * Returning 0 makes BaseRankFragment request and show the dear ranking. The base constructor
	 * calls this, so it must return a constant.
	 */
	@Override
	int getRankType() {
		return 0;  //甜心值排行
	}

}
