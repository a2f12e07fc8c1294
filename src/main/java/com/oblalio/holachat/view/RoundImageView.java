/*
 * Clips an ImageView's drawing to a rounded rectangle the size of the view. The radius is in
 * pixels, starts at 8dp, and setCornerRadius changes it and redraws.
 */
package com.oblalio.holachat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose drawing is clipped to a rectangle with rounded corners.
 */
public class RoundImageView extends ImageView {

    private final Path path = new Path();
    private final RectF rect = new RectF();
    private float cornerRadius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8dp corners
        cornerRadius = 8 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Takes the radius in pixels, not dp; invalidate makes the next onDraw build the clip with it.
     */
    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw from the current size, so a resize needs no other
        // step; reset drops the previous round rect, which addRoundRect would otherwise add to.
        path.reset();
        rect.set(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        // Restoring to this count keeps the clip from outliving the image drawing.
        int saved = canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }
}
