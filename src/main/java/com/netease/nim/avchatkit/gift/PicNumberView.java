package com.netease.nim.avchatkit.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.nim.avchatkit.R;
import com.netease.nim.avchatkit.common.util.ScreenUtil;

/**
 * 图片连击数字
 */
public class PicNumberView extends LinearLayout {

    private Context context;

    private ImageView onesImageV;
    private ImageView tensImageV;
    private ImageView xImageV;

    private int[] numRes = new int[]{
            R.drawable.n0,
            R.drawable.n1,
            R.drawable.n2,
            R.drawable.n3,
            R.drawable.n4,
            R.drawable.n5,
            R.drawable.n6,
            R.drawable.n7,
            R.drawable.n8,
            R.drawable.n9,
    };

    public PicNumberView(Context context) {
        super(context);
        init(context);
    }

    public PicNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PicNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(HORIZONTAL);

        xImageV = new ImageView(context);
        tensImageV = new ImageView(context);
        onesImageV = new ImageView(context);

        // The x sign is 21dp with a 2dp gap before the digits, which are 30dp.
        LayoutParams layoutParams1 = new LayoutParams(ScreenUtil.dip2px(21), ScreenUtil.dip2px(21));
        layoutParams1.setMargins(0,0, ScreenUtil.dip2px(2),0);
        xImageV.setLayoutParams(layoutParams1);
        xImageV.setBackgroundResource(R.drawable.x);

        // One LayoutParams instance is shared, so changing it resizes both digits.
        LayoutParams layoutParams = new LayoutParams(ScreenUtil.dip2px(30),ScreenUtil.dip2px(30));
        tensImageV.setLayoutParams(layoutParams);
        onesImageV.setLayoutParams(layoutParams);
    }

    /**
     * number must be 0 to 9, or the array lookup throws.
     */
    private void setNumber(ImageView imageView, int number) {
        imageView.setBackgroundResource(numRes[number]);
    }

    /**
     * 显示显示框
     *
     * @param number 数字
     */
    public void show(int number) {
        // Caps the count at 99 so two digit images always suffice; 150 shows as 99.
        if (number > 99) {
            number = 99;
        }
        // Counts of 0 or 1 hide the view; the combo appears only from 2 upward.
        if (number <= 1) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
        // The same child views are reused, so they must be detached first; adding a view that
        // already has a parent throws.
        removeAllViews();
        addView(xImageV);
        // A single digit goes in the tens slot and the ones view is left out.
        if (number < 10) {
            setNumber(tensImageV, number);
            addView(tensImageV);
        } else {
            // For 47, tens is 4 and ones is 7.
            int tens = number / 10;
            setNumber(tensImageV, tens);
            addView(tensImageV);

            int ones = number % 10;
            setNumber(onesImageV, ones);
            addView(onesImageV);
        }
    }
}
