package com.oblalio.holachat.view;


import deviceinfo.util.DeviceUtils;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.oblalio.holachat.comm.DensityUtil;

/**
 * Layout that clips all of its drawing, children included, to a rounded rectangle picked by
 * roundMode. Mode 0 draws without any clip.
 */
public class RoundVideoRectLayout extends RelativeLayout {

    private Path path;

    private int cornerRadius;
    private int roundMode = 1;  // 圆角模式

    public RoundVideoRectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setBackgroundDrawable(new ColorDrawable(0x33FF0000));
        path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        setCornerRadius(DeviceUtils.dpToPx(getContext(), 3.0F));
    }

    @Override
    public void draw(Canvas canvas) {
        if(roundMode == 0){ //无圆角直接绘制
            super.draw(canvas);
            return;
        }
        // Saving and restoring around the clip keeps it from carrying over to whatever the parent
        // draws after this view.
        int saved = canvas.save();
        updateClipPath();
        canvas.clipPath(path);
        super.draw(canvas);
        canvas.restoreToCount(saved);
    }

    private int lastWidth;
    private int lastHeight;
    private int lastCornerRadius;

    /**
     * The path is rebuilt only when the width, height or radius differs from the values it was
     * last built with.
     */
    private void updateClipPath() {
        if(getWidth()==lastWidth && getHeight() == lastHeight && lastCornerRadius == cornerRadius){
            return;
        }
        lastWidth = getWidth();
        lastHeight = getHeight();
        lastCornerRadius = cornerRadius;
        path.reset();
        switch (roundMode){
            case 0: //无圆角
                break;
            case 1:  //四角都有圆角
                path.addRoundRect(new RectF(0,0,lastWidth,lastHeight),cornerRadius,cornerRadius, Path.Direction.CW);
                break;
            case 2: //左边上下有圆角
                // The radii are four x/y pairs in the order top-left, top-right, bottom-right,
                // bottom-left, so this mode rounds only the two left corners.
                path.addRoundRect(new RectF(0,0,lastWidth,lastHeight),
                        new float[]{cornerRadius,cornerRadius,0,0,0,0,cornerRadius,cornerRadius},
                        Path.Direction.CW);
                break;
            case 3: //上边左右有圆角
                path.addRoundRect(new RectF(0,0,lastWidth,lastHeight),
                        new float[]{cornerRadius,cornerRadius,cornerRadius,cornerRadius,0,0,0,0},
                        Path.Direction.CW);
                break;
            case 4: //右边上下有圆角
                path.addRoundRect(new RectF(0,0,lastWidth,lastHeight),
                        new float[]{0,0,cornerRadius,cornerRadius,cornerRadius,cornerRadius,0,0},
                        Path.Direction.CW);
                break;
            case 5: //下边左右有圆角
                path.addRoundRect(new RectF(0,0,lastWidth,lastHeight),
                        new float[]{0,0,0,0,cornerRadius, cornerRadius,cornerRadius,cornerRadius},
                        Path.Direction.CW);
                break;
        }
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setRoundMode(int roundMode) {
        this.roundMode = roundMode;
    }

}
