package com.netease.nim.avchatkit.common.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.netease.nim.avchatkit.R;

/**
 * Countdown ring. The arc grows with progress while the text shows the remaining count.
 */
public class CircleProgressBar extends View {
    // 圆的半径
    private float radius;
    // 显示文字
    private boolean showText;
    // 文字大小
    private float cirltextSize;
    // 圆环宽度
    private float strokeWidth;
    // 进度指示环颜色
    private int ringColor;
    // 显示文字的颜色
    private int textColor;
    // 背景进度环颜色
    private int bgRingColor;
    // 文字画笔
    private Paint textPaint;
    // 圆环画笔
    private Paint ringPaint;
    // 背景进度环画笔
    private Paint bgPaint;

    private int currentProgress;// 当前进度
    private int totalProgress;// 总进度
    // 透明度
    @SuppressWarnings("unused")
    private int alpha;
    // 文字高度
    private float txtHeight;
    // 文字长度
    private float txtWidth;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Defaults to a 60-step count starting at 0 until the setters change them.
        totalProgress = 60;
        currentProgress = 0;

        alpha = 25;
        showText = true;
        initAttrs(context, attrs);
        initVariable();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Dimension defaults are raw pixels, not dp.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.VideoCircleProgressbar, 0, 0);
        radius = typedArray.getDimension(R.styleable.VideoCircleProgressbar_circlePradius, 60.0f);
        cirltextSize = typedArray.getDimension(R.styleable.VideoCircleProgressbar_cirltextSize, 30.0f);
        showText = typedArray.getBoolean(R.styleable.VideoCircleProgressbar_showText, true);
        strokeWidth = typedArray.getDimension(R.styleable.VideoCircleProgressbar_strokeWidth, 10.0f);
        ringColor = typedArray.getColor(R.styleable.VideoCircleProgressbar_ringColor, 0xFFFF0000);
        textColor = typedArray.getColor(R.styleable.VideoCircleProgressbar_textColor, 0xFFFFFFFF);
        bgRingColor = typedArray.getColor(R.styleable.VideoCircleProgressbar_bgRingColor, 0xFFFFFFFF);
        typedArray.recycle();
    }

    private void initVariable() {
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setDither(true);
        bgPaint.setColor(bgRingColor);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);
        bgPaint.setStrokeWidth(strokeWidth);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setDither(true);
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        textPaint.setTextSize(cirltextSize);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // This is the full text height. A quarter of it is added below the centre to drop the
        // baseline roughly to the middle.
        txtHeight = Math.abs(fm.ascent) + fm.descent;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The centre uses integer division, so a view 121 px wide centres at 60.
        canvas.drawArc(new RectF(getWidth() / 2 - radius, getHeight() / 2 - radius,
                        getWidth() / 2 + radius, getHeight() / 2 + radius),
                0, 360, false, bgPaint);

        // Negative progress hides the ring and the text, leaving only the background circle.
        if (currentProgress >= 0) {
            RectF oval = new RectF(getWidth() / 2 - radius, getHeight() / 2 - radius,
                    getWidth() / 2 + radius, getHeight() / 2 + radius);

            canvas.drawArc(oval, 0, 0, false, ringPaint);
            // The sweep starts at 12 o'clock. With 15 of 60, the arc spans 90 degrees and the text
            // reads 45.
            canvas.drawArc(oval, -90, ((float) currentProgress / (float) totalProgress) * 360, false, ringPaint);
            if (showText) {
                String txt = (totalProgress-currentProgress)+"";
                txtWidth = textPaint.measureText(txt, 0, txt.length());
                canvas.drawText(txt, getWidth() / 2 - txtWidth / 2, getHeight() / 2 + txtHeight / 4, textPaint);
            }
        }
    }

    public void setProgress(int progress) {
        this.currentProgress = progress;
        // postInvalidate allows this to be called from any thread.
        postInvalidate();
    }

    public void setTotalProgress(int progress){
        // Takes effect only on the next redraw, because no invalidate is requested here.
        this.totalProgress = progress;
    }
}
