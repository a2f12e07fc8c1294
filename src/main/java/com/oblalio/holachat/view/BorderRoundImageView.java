package com.oblalio.holachat.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

import com.oblalio.holachat.comm.util.LogUtils;
import com.oblalio.holachat.R;

public class BorderRoundImageView extends AppCompatImageView {
    /**
     * View的大小
     */
    private int viewSize;
    /**
     * 半径
     */
    private float radius;
    /**
     * 圆角矩形路径
     */
    private Path path;
    /**
     * BitmapShader 渲染器
     */
    private BitmapShader bitmapShader;
    /**
     * BitmapShader 变换矩阵
     */
    private Matrix shaderMatrix;
    /**
     * 图片填充
     */
    private Paint fillPaint;
    /**
     * 描边画笔
     */
    private Paint strokePaint;
    /**
     * 绘制边框区域
     */
    private RectF rectF;

    /**
     * 图片 形状
     */
    private int shapeType;
    /**
     * 边框颜色
     */
    private int borderColor;
    /**
     * 边框宽度
     */
    private float borderWidth;

    /**
     * 圆角
     */
    private float cornerRadius;
    /**
     * 单独的圆角
     */
    private float topLeftRadius;
    private float bottomLeftRadius;

    private float topRightRadius;
    private float bottomRightRadius;

    /**
     * 图片形状:圆形
     */
    public static final int CIRCLE = 0;
    /**
     * 图片形状:圆角矩形
     */
    public static final int ROUND_RECT = 1;
    /**
     * 图片形状：椭圆
     */
    public static final int OVAL = 2;



    public BorderRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderRoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Indices are positions in R.styleable.BoderRoundImageView. The defaults are an oval
        // shape, an opaque white border of width 0 and a 10dp corner radius.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BoderRoundImageView, defStyle, 0);
        shapeType = typedArray.getInt(2, OVAL);
        borderColor = typedArray.getColor(0, 0xFFFFFFFF);
        borderWidth = typedArray.getDimension(1, 0);
        cornerRadius = typedArray.getDimension(3, dpToPx(10));
        topLeftRadius = typedArray.getDimension(5, 0);
        bottomLeftRadius = typedArray.getDimension(4, 0);
        topRightRadius = typedArray.getDimension(7, 0);
        bottomRightRadius = typedArray.getDimension(6, 0);
        typedArray.recycle();

        init();
    }

    private int dpToPx(int dp) {
        // The result is truncated, e.g. 10dp at density 2.75 is 27.5, giving 27px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * @param drawable drawable对象
     * @return bitmap对象
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable hands back its own bitmap. Any other drawable is drawn into a new
        // ARGB_8888 bitmap at its intrinsic size, on every draw.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        drawable.draw(canvas);
        return bitmap;
    }

    private void buildRoundPath() {
        path.reset();
        // Uniform corners apply only while all four single radii are 0. Once any one is set,
        // corners left at 0 are drawn square.
        if (topLeftRadius == 0 && bottomLeftRadius == 0 && topRightRadius == 0 && bottomRightRadius == 0) {
            path.addRoundRect(rectF, new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius}, Path.Direction.CW);
        } else {
            // Radii go as x,y pairs, clockwise from top-left: top-left, top-right, bottom-right,
            // bottom-left.
            path.addRoundRect(rectF, new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius}, Path.Direction.CW);
        }
    }

    /**
     * Runs on every onDraw and scales the image to cover the shape, center-cropped.
     */
    private void updateShader() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        Bitmap bitmap = drawableToBitmap(drawable);
        // 重缩放，使Bitmap填充整个 View
        bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float scale = 1.0f;
        shaderMatrix.reset();
        // The shorter bitmap side is scaled to viewSize, e.g. 200x100 into 50: scale 0.5 gives
        // 100x50, shifted 25px left.
        if (shapeType == CIRCLE) {
            // Bitmap 的宽高中的最小值
            int length = Math.min(bitmap.getWidth(), bitmap.getHeight());
            // 缩放比
            scale = 1.0f * viewSize / length;
            // 缩放Bitmap后的x和y界限
            float xLimit = (bitmap.getWidth() * scale - viewSize) / 2;
            float yLimit = (bitmap.getHeight() * scale - viewSize) / 2;
            // 平移
            shaderMatrix.setTranslate(-xLimit, -yLimit);
        } else if (shapeType == ROUND_RECT || shapeType == OVAL) {
            if (bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {
                // 计算缩放比，使Bitmap填充View
                float widthRatio = getWidth() * 1.0f / bitmap.getWidth();
                float heightRatio = getHeight() * 1.0f / bitmap.getHeight();
                // The larger ratio covers the view, e.g. a 100x100 bitmap in a 300x200 view: scale
                // 3 gives 300x300, shifted 50px up.
                scale = Math.max(widthRatio, heightRatio);
                // 缩放Bitmap后的x和y界限
                float xLimit = (bitmap.getWidth() * scale - getWidth()) / 2;
                float yLimit = (bitmap.getHeight() * scale - getHeight()) / 2;
                shaderMatrix.setTranslate(-xLimit, -yLimit);
            }
        }
        LogUtils.logError("scale" + scale + "scale" + scale);
        // preScale after setTranslate means the scale is applied first and the translate is in
        // view pixels.
        shaderMatrix.preScale(scale, scale);
        bitmapShader.setLocalMatrix(shaderMatrix);
        bitmapShader.setLocalMatrix(shaderMatrix);
        fillPaint.setShader(bitmapShader);
    }

    private void init() {
        path = new Path();
        shaderMatrix = new Matrix();
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制边框
        strokePaint.setColor(borderColor);
        strokePaint.setStrokeWidth(borderWidth);

        if (getDrawable() == null) {
            return;
        }
        updateShader();
        // The stroke is drawn after the fill, so the border lies over the image edge.
        if (shapeType == ROUND_RECT) {
            buildRoundPath();
            canvas.drawPath(path, fillPaint);
            canvas.drawPath(path, strokePaint);
        } else if (shapeType == CIRCLE) {
            // Center is radius + borderWidth/2 = viewSize/2. With viewSize 100 and border 4,
            // radius is 48 and the stroke's outer edge meets the view edge.
            canvas.drawCircle(radius + borderWidth / 2, radius + borderWidth / 2, radius, fillPaint);
            canvas.drawCircle(radius + borderWidth / 2, radius + borderWidth / 2, radius, strokePaint);
        } else {
            // 绘制椭圆
            canvas.drawOval(rectF, fillPaint);
            canvas.drawOval(rectF, strokePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A circle forces a square as large as the smaller spec size. The radius is inset by half
        // the border because the stroke is centered on the path.
        if (shapeType == CIRCLE) {
            int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
            viewSize = size;
            radius = viewSize / 2 - borderWidth / 2;
            setMeasuredDimension(size, size);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 圆角矩形,以及椭圆，需要确定绘制的位置
        if (shapeType == ROUND_RECT || shapeType == OVAL) {
            // Inset by half the border so the centered stroke stays inside the view. rectF is only
            // built for ROUND_RECT and OVAL.
            rectF = new RectF(borderWidth / 2, borderWidth / 2, w - borderWidth / 2, h - borderWidth / 2);
        }
    }
}
