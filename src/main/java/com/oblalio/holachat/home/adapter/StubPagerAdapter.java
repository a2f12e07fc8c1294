package com.oblalio.holachat.home.adapter;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

/**
 * 
 * @ClassName StubPagerAdapter
 * @Description 占位PagerAdapter
 * 
 */
public class StubPagerAdapter extends PagerAdapter {

	@Override
	public int getCount() {
		throw null;
	}

	/**
	 * Returning false means no page view is ever matched to its object.
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return false;
	}
}
