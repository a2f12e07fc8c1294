package com.oblalio.holachat.setting.head;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.DensityUtil;

import deviceinfo.util.DeviceUtils;

public class CropFrameDrawable extends Drawable {


    private int screenWidth;
    private int screenHeight;

    private Paint borderPaint;//边框画笔
    private Paint maskPaint;//模板掩饰

    private Drawable cornerDrawable;//四角图标

    private Context context;

    public CropFrameDrawable(Context context)
    {
        this.borderPaint = new Paint();
        this.borderPaint.setARGB(200, 50, 50, 50);
        this.borderPaint.setStrokeWidth(2.0F);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setAntiAlias(true);
        // setColor replaces the ARGB set above, so the border is drawn opaque white.
        borderPaint.setColor(0xffffffff);
        this.context = context;
        init();
    }

    private void init()
    {
        this.cornerDrawable = DensityUtil.getDrawable(this.context, R.drawable.weme_transparent);

        maskPaint = new Paint();
        maskPaint.setColor(Color.parseColor("#B0000000"));
        // The context must be an Activity because of this cast. The screen size is read once here,
        // so the mask does not follow later size changes.
        this.screenWidth = DeviceUtils.getScreenWidth((Activity)context);
        this.screenHeight = DeviceUtils.getScreenHeight((Activity)context);
    }

    @Override
    public void draw(Canvas canvas)
    {
        int left = this.getBounds().left;
        int top = this.getBounds().top;
        int right = this.getBounds().right;
        int bottom = this.getBounds().bottom;

        // Shrinking by the same half icon brings the frame back to the bounds the caller
        // requested.
        Rect rect = new Rect(left + this.cornerDrawable.getIntrinsicWidth() / 2, top + this.cornerDrawable.getIntrinsicHeight() / 2, right - this.cornerDrawable.getIntrinsicWidth() / 2, bottom - this.cornerDrawable.getIntrinsicHeight() / 2);
        canvas.drawRect(rect, this.borderPaint);
        drawMask(canvas, rect);
        this.cornerDrawable.setBounds(left, top, left + this.cornerDrawable.getIntrinsicWidth(), top + this.cornerDrawable.getIntrinsicHeight());
        this.cornerDrawable.draw(canvas);
        this.cornerDrawable.setBounds(right - this.cornerDrawable.getIntrinsicWidth(), top, right, top + this.cornerDrawable.getIntrinsicHeight());
        this.cornerDrawable.draw(canvas);
        this.cornerDrawable.setBounds(left, bottom - this.cornerDrawable.getIntrinsicHeight(), left + this.cornerDrawable.getIntrinsicWidth(), bottom);
        this.cornerDrawable.draw(canvas);
        this.cornerDrawable.setBounds(right - this.cornerDrawable.getIntrinsicWidth(), bottom - this.cornerDrawable.getIntrinsicHeight(), right, bottom);
        this.cornerDrawable.draw(canvas);
    }

    @Override
    public void setBounds(Rect bounds)
    {
        // The stored bounds grow by half the corner icon on each side, so the icons centred on the
        // frame corners fit inside them. Only this overload is overridden, so bounds set through
        // the four-int setBounds are not expanded. Example: a 40x40 icon turns (100,200,500,600)
        // into (80,180,520,620).
        super.setBounds(new Rect(bounds.left - this.cornerDrawable.getIntrinsicWidth() / 2, bounds.top - this.cornerDrawable.getIntrinsicHeight() / 2, bounds.right + this.cornerDrawable.getIntrinsicWidth() / 2, bounds.bottom + this.cornerDrawable.getIntrinsicHeight() / 2));
    }

    @Override
    public int getOpacity()
    {
        return 0;
    }
    @Override
    public void setAlpha(int alpha){}

    @Override
    public void setColorFilter(ColorFilter cfilter){}

    /**
     * Four rectangles darken everything outside the frame, from edge to edge of the screen, while
     * the frame itself stays clear.
     */
    private void drawMask(Canvas canvas, Rect rect)
    {
        canvas.drawRect(0.0F, 0.0F, this.screenWidth, rect.top, this.maskPaint);

        canvas.drawRect(0.0F, rect.top, rect.left, rect.bottom, this.maskPaint);

        canvas.drawRect(rect.right, rect.top, this.screenWidth, rect.bottom, this.maskPaint);

        canvas.drawRect(0.0F, rect.bottom, this.screenWidth, this.screenHeight, this.maskPaint);
    }
}
