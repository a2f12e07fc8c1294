package com.oblalio.holachat.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 实现渐变色 字体
 */
@SuppressLint("AppCompatCustomView")
public class GradientTextView extends TextView {

    /**
     * 画笔
     */
    private Paint paint;

    /**
     * Refreshed on every computeTextPosition call. Its ascent is negative, so -ascent puts the
     * baseline just below the top edge.
     */
    private Paint.FontMetrics fontMetrics;

    /**
     * 要绘制的文字颜色
     */
    private int textColor;

    /**
     * 要绘制的文字内容
     */
    private String text;

    /**
     * 要绘制的文字大小 px
     */
    private int textSize;

    /**
     * 画笔绘制文字的 x  y
     * 这个值的位置不是 文字的左上角坐标
     */
    private float drawX, drawY;

    /**
     * 文字对齐方式
     */
    private int textAlignMode;

    /**
     * view width/height
     */
    private int viewWidth, viewHeight;

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    /**
     * init paint
     */
    private void initPaint(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        // With CENTER alignment, drawX is the middle of the text, so left alignment uses textWidth
        // / 2 and right alignment uses viewWidth - textWidth / 2.
        paint.setTextAlign(Paint.Align.CENTER);

        setTextSize(18);// 默认 18sp
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics());
        setText("The Office - FirstSeason");
        // Alignment codes must be one of the case values in computeTextPosition. Any other value
        // leaves drawX and drawY unchanged: 0 before the first match, otherwise the previous
        // position.
        textAlignMode = 257;
        textColor = Color.WHITE;
    }

    /**
     * 计算绘制的 文字的起点 x y
     */
    private void computeTextPosition() {
        paint.setTextSize(textSize);
        paint.setColor(textColor);

        fontMetrics = paint.getFontMetrics();
        float textWidth = paint.measureText(text);

        // textY = (viewHeight / 2) - descent + ((descent - ascent) / 2) 即为 y轴垂直居中
        float textY = (viewHeight / 2) - fontMetrics.descent + ((fontMetrics.descent - fontMetrics.ascent) / 2);

        switch (textAlignMode) {
            case 257: // 左 + 垂直居中
                drawX = textWidth / 2;
                drawY = textY;
                break;
            case 1048577: // 左 + 底部
                drawX = textWidth / 2;
                drawY = viewHeight - fontMetrics.bottom;
                break;
            case 1048592: // 右 + 底部
                drawX = viewWidth - (textWidth / 2);
                drawY = viewHeight - fontMetrics.bottom;
                break;
            case 65537: // 左 + 顶部
                drawX = textWidth / 2;
                drawY = -fontMetrics.ascent;
                break;
            case 65552: // 右 + 顶部
                drawX = viewWidth - (textWidth / 2);
                drawY = -fontMetrics.ascent;
                break;
            case 272: // 右 + 垂直居中
                drawX = viewWidth - (textWidth / 2);
                drawY = textY;
                break;
            case 69632: // 水平居中 + 顶部
                drawX = viewWidth / 2;
                drawY = -fontMetrics.ascent;
                break;
            case 1052672: // 水平居中 + 底部
                drawX = viewWidth / 2;
                drawY = viewHeight - fontMetrics.bottom;
                break;
            case 4352: // 水平居中 + 垂直居中
                drawX = viewWidth / 2.0F;
                drawY = textY;
                break;
        }
    }

    /**
     * 重写 onDraw 方法
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // viewWidth and viewHeight come from onLayout, so they are 0 until the first layout pass.
        computeTextPosition();

        // The gradient is centred on the top-left corner with radius viewWidth. Red fades to
        // green, and beyond the radius the colour stays green (CLAMP).
        RadialGradient gradient = new RadialGradient(0, 0, viewWidth,
                Color.RED, Color.GREEN,
                Shader.TileMode.CLAMP);
        paint.setShader(gradient);

        canvas.drawText(text, drawX, drawY, paint);
        // TextView's own text is drawn after, and therefore on top of, the gradient text.
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        viewWidth = getWidth();
        viewHeight = getHeight();

        super.onLayout(changed, left, top, right, bottom);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setTextAlign(int textAlign) {
        this.textAlignMode = textAlign;
        invalidate();
    }

    @Override
    public void setTextColor(int color) {
        this.textColor = color;
        invalidate();
    }
}
