package com.oblalio.holachat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.oblalio.holachat.R;

/**
 * Tab container that draws a divider line, an indicator under the selected tab and a bottom border
 * beneath its child tab views.
 */
class SlidingTabStrip extends LinearLayout {
	
    private final int bottomBorderThickness;
    private final Paint bottomBorderPaint;

    private final int selectedIndicatorThickness;
    private final Paint selectedIndicatorPaint;

    private final Paint dividerPaint;
    private final int dividerColor;
    
    private final int bottomBorderColor;
	private final ArrayTabColorizer defaultTabColorizer;

    private int currentPosition;
    private float positionOffset;
    
    private int dividerPosition=0;

    private SlidingTabLayout.TabColorizer customTabColorizer;

    SlidingTabStrip(Context context) {
        this(context, null);
    }

    SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw by default, so without this none of the lines below would be
        // drawn.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;
        
        TypedValue outValue = new TypedValue();
        // Keeps the RGB of outValue.data and sets alpha to 0x26 (38 of 255, about 15% opacity).
        bottomBorderColor = setColorAlpha(outValue.data, (byte) 0x26);
        
        defaultTabColorizer = new ArrayTabColorizer();
        defaultTabColorizer.setIndicatorColors(0xff33B5E5);

        bottomBorderThickness = (int) (0f * density);
        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(bottomBorderColor);
        
        // 2 dp; at density 3.0 that is 6 px.
        selectedIndicatorThickness = (int) (2 * density);
        selectedIndicatorPaint = new Paint();
        
        dividerColor = getResources().getColor(R.color.color_e3e3e3);
        dividerPaint = new Paint();
        dividerPaint.setColor(dividerColor);
    }
    
	/**
	 * The byte widens to an int, so 0x26 becomes alpha 38.
	 */
	private static int setColorAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * ratio weights color1 and 1 - ratio weights color2. With ratio 0.25, red channels 200 and 0
     * give 50. The result is always opaque and each channel is truncated.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }
    
    /**
     * position is the left-hand tab and positionOffset is how far the strip has moved toward the
     * next tab, from 0 up to 1.
     */
    void setScrollPosition(int position, float positionOffset) {
        this.currentPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }
    
    /**
     * A non-null colorizer takes precedence over the default one in onDraw.
     */
    void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
        this.customTabColorizer = customTabColorizer;
        invalidate();
    }

    /**
     * 设置分割线的位置 0为无分割线 1 头部 2 尾部
     * @param dividerPosition
     */
    public void setDividerPosition(int dividerPosition){
        // Nothing is invalidated here, so the change appears on the next redraw.
        this.dividerPosition=dividerPosition;
    }
    
    private boolean indicatorEnabled=true;
    
    public void setIndicatorEnabled(boolean enabled)
    {
    	// Nothing is invalidated here either; the indicator appears or disappears on the next
    	// redraw.
    	indicatorEnabled = enabled;
    }
    
    /**
     * Sets the colors which should be used for the indicator on the selected tab. This allows
     * complete custom control over the color drawn underneath tabs.
     */
    void setSelectedIndicatorColors(int... colors) {
        // Make sure that the custom colorizer is removed
        customTabColorizer = null;
        // The array is kept as passed and colors cycle by position.
        defaultTabColorizer.setIndicatorColors(colors);
        invalidate();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        final int height = getHeight();
        final int childCount = getChildCount();
        // The custom colorizer wins; otherwise the default colors are used.
        final SlidingTabLayout.TabColorizer tabColorizer = customTabColorizer != null ? customTabColorizer
                : defaultTabColorizer;
        
        // dp 1
        if(dividerPosition == 0){
        	// With position 0, onDraw returns here, so neither the indicator nor the bottom border
        	// is drawn. Values other than 0, 1 and 2 draw no divider but continue.
        	return;
        } else if(dividerPosition ==1){
        	canvas.drawRect(0, 0, getWidth(), getResources().getDimensionPixelOffset(R.dimen.dp_1), dividerPaint);
        } else if(dividerPosition == 2){
        	canvas.drawRect(0, height-getResources().getDimensionPixelOffset(R.dimen.dp_1), getWidth(), height, dividerPaint);
        }
        
        // Thick colored underline below the current selection
        if (childCount > 0 && indicatorEnabled) {
            // currentPosition must be a valid child index; getChildAt returns null otherwise, and
            // getLeft then throws.
            View selectedTitle = getChildAt(currentPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(currentPosition);

            // Interpolates only while moving toward an existing next tab; on the last tab the
            // offset is ignored.
            if (positionOffset > 0f && currentPosition < (getChildCount() - 1)) {
                int nextColor = tabColorizer.getIndicatorColor(currentPosition + 1);
                if (color != nextColor) {
                    // The offset weights the next color, so 0.3 gives 30% next and 70% current.
                    color = blendColors(nextColor, color, positionOffset);
                }

                // Draw the selection partway between the tabs
                View nextTitle = getChildAt(currentPosition + 1);
                // Linear interpolation of the edges: left 0, next left 200 and offset 0.25 give
                // 50.
                left = (int) (positionOffset * nextTitle.getLeft() +
                        (1.0f - positionOffset) * left);
                right = (int) (positionOffset * nextTitle.getRight() +
                        (1.0f - positionOffset) * right);
            }
            int spaceWidth=right-left;
            final float density = getResources().getDisplayMetrics().density;
            // The indicator is capped at 60 dp and centred in wider tabs. At density 2 the cap is
            // 120 px, so a 300 px tab gets 90 px trimmed from each side. Narrower tabs use their
            // full width.
            int indicatorWidth=(int) (density*60);
            if(spaceWidth>indicatorWidth){
            	int indicatorM=(spaceWidth-indicatorWidth)/2;
            	left+=indicatorM;
            	right-=indicatorM;
            }
            selectedIndicatorPaint.setColor(color);

            // The indicator sits on the bottom edge and is selectedIndicatorThickness tall.
            canvas.drawRect(left, height - selectedIndicatorThickness, right,
                    height, selectedIndicatorPaint);
        }
        
        //底边
        canvas.drawRect(0, height-bottomBorderThickness, getWidth(), height, bottomBorderPaint);
    }
    
    private static class ArrayTabColorizer implements SlidingTabLayout.TabColorizer {
        private int[] colors;

        @Override
        public final int getIndicatorColor(int position) {
            // Colors repeat by index: with two colors, position 3 uses colors[1]. An empty array
            // makes this modulo throw ArithmeticException.
            return colors[position % colors.length];
        }

        void setIndicatorColors(int... colors) {
            this.colors = colors;
        }
    }
}
