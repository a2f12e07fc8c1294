// Stand-in for IndicatorSeekBar 2.x (com.warkiz.widget): builds an IndicatorSeekBar in code.
package com.warkiz.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class Builder {
    final Context context;
    float max = 100, min = 0, progress = 0;
    int tickCount = 0;
    int indicatorColor, trackBackgroundColor;
    Drawable thumbDrawable;

    Builder(Context context) {
        this.context = context;
    }

    public Builder max(float max) {
        this.max = max;
        return this;
    }

    public Builder min(float min) {
        this.min = min;
        return this;
    }

    public Builder progress(float progress) {
        this.progress = progress;
        return this;
    }

    public Builder tickCount(int tickCount) {
        this.tickCount = tickCount;
        return this;
    }

    /**
     * This setter and each other one that only returns this ignore their argument. The library
     * applies them to tick marks, indicator text, track sizes, corners and thumb size.
     */
    public Builder showTickMarksType(int tickMarksType) {
        return this;
    }

    public Builder indicatorColor(int color) {
        this.indicatorColor = color;
        return this;
    }

    public Builder indicatorTextColor(int color) {
        return this;
    }

    public Builder tickMarksColor(int color) {
        return this;
    }

    public Builder tickMarksEndsHide(boolean hide) {
        return this;
    }

    public Builder trackBackgroundColor(int color) {
        this.trackBackgroundColor = color;
        return this;
    }

    public Builder trackBackgroundSize(int dp) {
        return this;
    }

    public Builder trackProgressSize(int dp) {
        return this;
    }

    public Builder trackRoundedCorners(boolean rounded) {
        return this;
    }

    public Builder thumbDrawable(Drawable drawable) {
        this.thumbDrawable = drawable;
        return this;
    }

    public Builder thumbSize(int dp) {
        return this;
    }

    public IndicatorSeekBar build() {
        return new IndicatorSeekBar(this);
    }
}
