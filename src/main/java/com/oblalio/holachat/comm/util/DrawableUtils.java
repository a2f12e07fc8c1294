package com.oblalio.holachat.comm.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Drawables built in code.
 */
public class DrawableUtils {

    /**
     * The resource as a background that dims while pressed: pressedDim is the share of opacity
     * taken away (0.2 shows the pressed state at 80%).
     */
    public static Drawable createPressFeedbackDrawable(Context context, int resId, float pressedDim) {
        Drawable normal = context.getResources().getDrawable(resId, context.getTheme());
        Drawable pressed = context.getResources().getDrawable(resId, context.getTheme()).mutate();
        pressed.setAlpha((int) (255 * (1f - pressedDim)));
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{}, normal);
        return states;
    }
}
