package com.netease.nim.avchatkit.common.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.nim.avchatkit.R;
import com.netease.yunxin.base.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Centred horizontal row of equal star images separated by fixed gaps.
 */
public class StarView extends LinearLayout {

    private Context context;
    private int starNumber = 0;
    private int span = 0;
    private int starHeight = 0;
    private LinearLayout.LayoutParams layoutParams;
    private LinearLayout.LayoutParams spanLayoutParams;
    private int indicatorResId = 0;

    /**
     * Holds only the star images, not the gap views, so icon changes reach the stars alone.
     */
    private List<ImageView> imageViewList = new ArrayList<>();

    public StarView(Context context) {
        this(context, null);
    }

    private View genarateSingleStar() {
        ImageView imageView = new ImageView(context);
        // All stars share one LayoutParams built from starHeight.
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setImageResource(indicatorResId);
        imageViewList.add(imageView);
        return imageView;
    }

    private View genarateSpan() {
        View spanView = new View(context);
        spanView.setLayoutParams(spanLayoutParams);
        return spanView;
    }

    private void init(Context context) {
        this.context = context;
        setGravity(Gravity.CENTER);
        layoutParams = new LinearLayout.LayoutParams(starHeight, starHeight);
        spanLayoutParams = new LinearLayout.LayoutParams(span, span);
        initViews();
    }

    private void initViews() {
        // Rebuilds from scratch, and clearing both avoids stale stars when the count changes. A
        // zero or negative count leaves the row empty.
        removeAllViews();
        imageViewList.clear();
        if (starNumber > 0) {
            for (int i = 0; i < starNumber; i++) {
                // Gaps go only between stars, so 3 stars give 5 children.
                if (i > 0) {
                    addView(genarateSpan());
                }
                addView(genarateSingleStar());
            }
        }
    }

    public int getStarNumber() {
        return starNumber;
    }

    public void setIndicatorResId(int indicatorResId) {
        this.indicatorResId = indicatorResId;
        if (imageViewList.size() > 0) {
            for (ImageView imageView : imageViewList) {
                imageView.setImageResource(indicatorResId);
            }
        }
    }

    public void setStarNumber(int starNumber) {
        this.starNumber = starNumber;
        initViews();
    }

    public StarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.StarView, defStyleAttr, 0);
        starNumber = typedArray.getInteger(R.styleable.StarView_starNumber, 0);
        span = typedArray.getDimensionPixelSize(R.styleable.StarView_span, 0);
        starHeight = typedArray.getDimensionPixelSize(R.styleable.StarView_starHeight, 0);
        indicatorResId = typedArray.getResourceId(R.styleable.StarView_indicator, 0);
        typedArray.recycle();

        // Must run after the attributes are read, because the layout params are sized from span
        // and starHeight.
        init(context);
    }
}
