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
	
	private SparseIntArray pageIcons;
	private SparseArrayCompat<HeaderItem> pages;
	private SparseArrayCompat<CharSequence> titles;

	private SparseIntArray pageTextColors;

	private SparseIntArray pageIndicatorColors;
	private SparseIntArray pageColors;
	
	public HomeTabsAdapter(Context context, FragmentManager fm, SparseArrayCompat<HeaderItem> pages) {
		super(fm);
		titles = new SparseArrayCompat<>();
		pageIcons = new SparseIntArray();
		pageTextColors = new SparseIntArray();
		pageIndicatorColors = new SparseIntArray();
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
			pageIcons.put(key, item.getIconRes());
			pageTextColors.put(key, item.getTextColorRes());
			pageIndicatorColors.put(key, item.getIndicatorColorRes());
			pageColors.put(key, item.getHeight());
		}
	}

	/**
	 * SparseIntArray returns values in ascending key order, so these arrays line up with the pages
	 * only when the keys are ordered the same way.
	 */
	public int[] getPageIcons(){
		int[] icons = new int[pageIcons.size()];
		final int size = pageIcons.size();
		for (int i =0;i < size; i++){
			icons[i]  = pageIcons.valueAt(i);
		}
		return icons;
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

	public int[] getPageIndicatorColors(){
		int[] colors = new int[pageIndicatorColors.size()];
		final int size = pageIndicatorColors.size();
		for (int i =0;i < size; i++){
			colors[i]  = pageIndicatorColors.valueAt(i);
		}
		return colors;
	}
	public int[] getPageTextColors(){
		int[] colors = new int[pageTextColors.size()];
		final int size = pageTextColors.size();
		for (int i =0;i < size; i++){
			colors[i]  = pageTextColors.valueAt(i);
		}
		return colors;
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
