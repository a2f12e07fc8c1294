// Stand-in for IndicatorSeekBar 2.x (com.warkiz.widget): the values reported while seeking.
package com.warkiz.widget;

public class SeekParams {
    public IndicatorSeekBar seekBar;
    public int progress;
    public float progressFloat;
    public boolean fromUser;
    /** Index of the tick the thumb is on (0 .. tickCount-1), when the bar has ticks. */
    public int thumbPosition;

    SeekParams(IndicatorSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
