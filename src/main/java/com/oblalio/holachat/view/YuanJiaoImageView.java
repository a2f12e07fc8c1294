package com.oblalio.holachat.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.oblalio.holachat.R;

public class YuanJiaoImageView extends AppCompatImageView {
    /**
     * Eight values as x/y pairs for top-left, top-right, bottom-right, bottom-left. The default
     * rounds only the two top corners, at 20.
     */
    private float[] roundModeRadii = {20.0f, 20.0f, 20.0f, 20.0f, 0.0f, 0.0f, 0, 0};    //圆角半径
    private float cornerRadius = 20.5f; //圆角半径
    private int roundMode;  //圆角模式 1为上方两角有圆角 2为四角都有圆角

    public YuanJiaoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {   //初始化自定义属性
        TypedArray typedArray = getResources().obtainAttributes(attrs, R.styleable.yuanjiaoimageView);
        // Attribute index 0 is the radius (default 20) and index 1 the mode (default 1). Any other
        // mode keeps the default array, with top corners at 20 whatever the radius.
        cornerRadius = typedArray.getFloat(0, 20.0f);
        roundMode = typedArray.getInt(1, 1);
        if (roundMode == 1) {   //上方两角有圆角
            // The first four entries are the two top corners.
            for (int i = 0; i < 4; i++) {
                roundModeRadii[i] = cornerRadius;
            }
        } else if (roundMode == 2) {    //四角都有圆角
            for (int i = 0; i < roundModeRadii.length; i++) {
                roundModeRadii[i] = cornerRadius;
            }
        }
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        int width = this.getWidth();
        int height = this.getHeight();
        // 定义圆角矩形
        RectF rect = new RectF(0, 0, width, height);
        // 添加圆角矩形到路径中
        path.addRoundRect(rect, roundModeRadii, Path.Direction.CW);
        // 剪切画布，使得绘制的内容只在圆角矩形内部显示
        canvas.clipPath(path);
        // 调用父类的onDraw方法进行真正的布局内容绘制
        super.onDraw(canvas);
    }
}
