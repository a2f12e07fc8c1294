// Stand-in for IndicatorSeekBar 2.x (com.warkiz.widget): a SeekBar with a float range. With
// tickCount >= 2 the thumb snaps to the ticks and reports the tick index as thumbPosition.
package com.warkiz.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The library's IndicatorSeekBar draws itself as a View; this stub reuses the platform SeekBar.
 */
public class IndicatorSeekBar extends SeekBar {
    private static final int STEPS = 1000;

    private float min = 0, max = 100;
    private int tickCount;
    private OnSeekChangeListener listener;

    /**
     * The isb_ XML attributes are ignored here, so a bar inflated from layout always has range 0
     * to 100 and no ticks.
     */
    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(0f);
    }

    IndicatorSeekBar(Builder builder) {
        super(builder.context);
        min = builder.min;
        max = builder.max;
        tickCount = builder.tickCount;
        if (builder.thumbDrawable != null) {
            setThumb(builder.thumbDrawable);
        }
        if (builder.trackBackgroundColor != 0) {
            setProgressBackgroundTintList(ColorStateList.valueOf(builder.trackBackgroundColor));
        }
        // indicatorColor tints the progress track here; in the library it colours the indicator
        // bubble.
        if (builder.indicatorColor != 0) {
            setProgressTintList(ColorStateList.valueOf(builder.indicatorColor));
        }
        setup(builder.progress);
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    private void setup(float progress) {
        setMax(tickCount >= 2 ? tickCount - 1 : STEPS);
        setProgressFloat(progress);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int step, boolean fromUser) {
                if (listener != null) {
                    listener.onSeeking(params(fromUser));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onStartTrackingTouch(IndicatorSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) listener.onStopTrackingTouch(IndicatorSeekBar.this);
            }
        });
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    public float getProgressFloat() {
        return min + (max - min) * getProgress() / getMax();
    }

    public void setProgressFloat(float progress) {
        float clamped = Math.max(min, Math.min(max, progress));
        setProgress(max == min ? 0 : Math.round((clamped - min) / (max - min) * getMax()));
    }

    private SeekParams params(boolean fromUser) {
        SeekParams params = new SeekParams(this);
        params.progressFloat = getProgressFloat();
        params.progress = Math.round(params.progressFloat);
        params.fromUser = fromUser;
        params.thumbPosition = tickCount >= 2 ? getProgress() : 0;
        return params;
    }
}
