package com.oblalio.holachat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose paging can be turned off with setCanSroll(false). When off, it neither
 * intercepts nor consumes touches, so they go to its children.
 */
public class CustomViewPager extends ViewPager {

    private boolean canScroll = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted=false;
        if (canScroll) {
            // Exceptions from the ViewPager intercept logic are treated as "do not intercept", so
            // the touch goes to the children instead of crashing.
            try {
                intercepted= super.onInterceptTouchEvent(event);
            } catch (IllegalArgumentException e) {
                intercepted= false;
            } catch (ArrayIndexOutOfBoundsException e) {
                intercepted= false;
            }
        }
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A click is reported on ACTION_DOWN so accessibility services see the same action as
            // a touch.
            performClick();
        }
        // Short-circuit: when scrolling is off, super is not called and false is returned, so the
        // pager never starts a drag.
        return canScroll && super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void setCanSroll(boolean enabled) {
        canScroll = enabled;
    }

}
