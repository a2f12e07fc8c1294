/*
 * A ViewPager subclass adding only its two constructors, with no behaviour of its own.
 */
package com.oblalio.holachat.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager of the intro guide pages (guid_activity).
 */
public class GuidPager extends ViewPager {

    public GuidPager(Context context) {
        super(context);
    }

    public GuidPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
