package com.oblalio.holachat.home.adapter;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.oblalio.holachat.comm.BaseFragment;
import com.oblalio.holachat.home.callback.HeaderItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Every page must also implement HeaderItem, because getPageTitle casts each page to it.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {

	private List<BaseFragment> pages = new ArrayList<>();
	private Activity activity;
	private int pageType = 0;//页面类型, 1 时标题取自字符串资源
	public HomePagerAdapter(FragmentManager fm, Activity activity, List<BaseFragment> pages,int pageType) {
		super(fm);
		this.pages = pages;
		this.activity = activity;
		this.pageType = pageType;
	}

	@Override  
	public Fragment getItem(int position) {
		return pages.get(position);
	}

	@Override
	public int getCount() {
		return pages == null ? 0 : pages.size();
	}
	@Override
	public CharSequence getPageTitle(int position) {
		CharSequence name = "";
		// For pageType 1, getTitleRes() is used as a string resource id. Otherwise the title comes
		// straight from the page.
		if (this.pageType == 1) {
			name = activity.getResources().getString(((HeaderItem) pages.get(position)).getTitleRes());
		}else {
			name = ((HeaderItem) pages.get(position)).getTitle();
		}
		return name;
	}

}
