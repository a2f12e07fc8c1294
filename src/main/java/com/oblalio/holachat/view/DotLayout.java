package com.oblalio.holachat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.oblalio.holachat.comm.DensityUtil;

public class DotLayout extends LinearLayout {

    private int selectedRes;// 选中的DOT图标
    private int unselectedRes;// 未选中的DOT图标
    private int currentIndex = 0;
    private Context context;

    public DotLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(HORIZONTAL);
    }


    /**
     * 创建点
     */
    public void setDots(int totalCount, int current, int unselectedRes, int selectedRes) {
        this.unselectedRes = unselectedRes;
        this.selectedRes = selectedRes;
        removeAllViews();
        setVisibility(totalCount > 1 ? View.VISIBLE : View.GONE);

        for (int i = 0; i < totalCount; i++) {
            ImageView dot = new ImageView(context);
            LayoutParams imgViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            imgViewParams.gravity = Gravity.CENTER_VERTICAL;
            if (i > 0) {
                // Every dot after the first gets a 7dp left margin, so the spacing falls only
                // between dots.
                imgViewParams.setMargins(DensityUtil.dpToPx(7.0F), 0, 0, 0);
            }

            dot.setLayoutParams(imgViewParams);
            dot.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            if (i == current) {
                dot.setBackgroundResource(selectedRes);
            } else {
                dot.setBackgroundResource(unselectedRes);
            }

            addView(dot);
        }

        currentIndex = current;
    }

    /**
     * Moves the selection from the old dot to the new one. The null checks let an out-of-range
     * index be ignored without throwing. A repeated index does nothing.
     */
    public void setCurrentIndex(final int current) {
        if (current != currentIndex) {
            if(getChildAt(currentIndex)!=null)
                getChildAt(currentIndex).setBackgroundResource(unselectedRes);
            if(getChildAt(current)!=null)
                getChildAt(current).setBackgroundResource(selectedRes);
            currentIndex = current;
        }
    }
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener) {
    }
}
