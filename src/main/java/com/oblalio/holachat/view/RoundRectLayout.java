package com.oblalio.holachat.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Layout clipped to a rounded rectangle (see RoundVideoRectLayout for the round modes), without
 * the tinted background of the video variant.
 */
public class RoundRectLayout extends RoundVideoRectLayout {

    public RoundRectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundDrawable(null);
    }

}
