package com.oblalio.holachat.home.adapter;

import android.content.Context;
import android.util.SparseIntArray;

import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.oblalio.holachat.comm.BaseFragment;
import com.oblalio.holachat.home.callback.HeaderItem;

/**
 * 
 * @ClassName HomeTabsAdapter
 * @Description 首页标签页适配器
 * 
 */
public class HomeTabsAdapter extends FragmentPagerAdapter {
	
	private SparseIntArray pageWeights;
	private SparseArrayCompat<HeaderItem> pages;
	private SparseArrayCompat<CharSequence> titles;

	private SparseIntArray pageIcons;

	private SparseIntArray pageOffsets;
	private SparseIntArray pageColors;
	
	public HomeTabsAdapter(Context context, FragmentManager fm, SparseArrayCompat<HeaderItem> pages) {
		super(fm);
		titles = new SparseArrayCompat<>();
		pageWeights = new SparseIntArray();
		pageIcons = new SparseIntArray();
		pageOffsets = new SparseIntArray();
		pageColors = new SparseIntArray();
		this.pages = pages;
		initTabs(context);
	}

	@SuppressWarnings("unchecked")
	private void initTabs(Context context) {
		final int siz = pages.size();
		for (int i = 0; i < siz; i++) {
			int key = pages.keyAt(i);
			HeaderItem item = pages.valueAt(i);
			titles.put(key, context.getString(item.getTitleRes()));
			pageWeights.put(key, item.getIconRes());
			pageIcons.put(key, item.getWidth());
			pageOffsets.put(key, item.getType());
			pageColors.put(key, item.getHeight());
		}
	}

	/**
	 * SparseIntArray returns values in ascending key order, so these arrays line up with the pages
	 * only when the keys are ordered the same way.
	 */
	public int[] getPageWeights(){
		int[] weights = new int[pageWeights.size()];
		final int size = pageWeights.size();
		for (int i =0;i < size; i++){
			weights[i]  = pageWeights.valueAt(i);
		}
		return weights;
	}

	@SuppressWarnings("unchecked")
	@Override
	public BaseFragment getItem(int position) {
		HeaderItem item =  pages.valueAt(position);
		if (!(item instanceof BaseFragment)){
			throw new ClassCastException(item.getClass().getSimpleName() + " should extends BaseFragment ");
		}
		return (BaseFragment) item;
	}

	public int[] getPageOffsets(){
		int[] offset = new int[pageOffsets.size()];
		final int size = pageOffsets.size();
		for (int i =0;i < size; i++){
			offset[i]  = pageOffsets.valueAt(i);
		}
		return offset;
	}
	public int[] getPageIcons(){
		int[] icons = new int[pageIcons.size()];
		final int size = pageIcons.size();
		for (int i =0;i < size; i++){
			icons[i]  = pageIcons.valueAt(i);
		}
		return icons;
	}

	@Override
	public int getCount() {
		return pages.size();
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		// The title is looked up by the page's key, not by its position.
		return titles.get(pages.keyAt(position));
	}
}
