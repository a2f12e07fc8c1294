package com.oblalio.holachat.setting.extension.adapter;

import android.content.Context;
import android.util.SparseIntArray;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import androidx.collection.SparseArrayCompat;

import com.oblalio.holachat.comm.BaseFragment;
import com.oblalio.holachat.home.callback.HeaderItem;

/**
 * Each HeaderItem is both the page fragment and the source of its tab title and icon ids.
 */
public class ExtensionPagerAdapter extends FragmentPagerAdapter {
    private SparseArrayCompat<HeaderItem> fragments = new SparseArrayCompat<HeaderItem>();
    private SparseArrayCompat<CharSequence> titles = new SparseArrayCompat<CharSequence>();
    private SparseIntArray tabTextColors = new SparseIntArray();
    private SparseIntArray tabIndicatorColors = new SparseIntArray();
    private SparseIntArray tabUnselectedIcons = new SparseIntArray();

    public ExtensionPagerAdapter(Context context, FragmentManager fm, SparseArrayCompat<HeaderItem> fragments) {
        super(fm);
        this.fragments = fragments;
        initTabs(context);
    }

    /**
     * Titles and colours are stored under the same key as the fragment entry, not by position.
     * getTitleRes() goes to getString, so it must hold a string resource id.
     */
    private void initTabs(Context context) {
        final int N = fragments.size();
        for (int i = 0; i < N; i++) {
            final int key = fragments.keyAt(i);
            final HeaderItem headerItem = fragments.valueAt(i);
            titles.put(key, context.getString(headerItem.getTitleRes()));
            tabTextColors.put(key, headerItem.getTextColorRes());
            tabIndicatorColors.put(key, headerItem.getIndicatorColorRes());
            tabUnselectedIcons.put(key, headerItem.getHeight());
        }
    }

    /**
     * An item that is not a BaseFragment fails at once with a ClassCastException instead of
     * returning null to the pager.
     */
    @Override
    public BaseFragment getItem(int position) {
        final HeaderItem headerItem = fragments.valueAt(position);
        if (headerItem instanceof BaseFragment) {
            return (BaseFragment) headerItem;
        } else {
            throw new ClassCastException(headerItem.getClass().getSimpleName() + " should extends BaseFragment ");
        }
    }

    /**
     * SparseIntArray keeps keys sorted ascending, so the colours come back in key order.
     */
    public int[] getTextColors() {
        int[] array = new int[tabTextColors.size()];
        final int N = tabTextColors.size();
        for (int i = 0; i < N; i++) {
            array[i] = tabTextColors.valueAt(i);
        }
        return array;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Titles are keyed like fragments, so the position is mapped through fragments before the
     * lookup.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        final int key = fragments.keyAt(position);
        return titles.get(key);
    }
}
