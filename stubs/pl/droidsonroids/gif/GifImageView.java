// Stand-in for android-gif-drawable (pl.droidsonroids.gif): an ImageView whose image resources
// (android:src or setImageResource) become GifDrawables.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Shows image resources as GifDrawables, falling back to plain ImageView loading when building one
 * throws.
 */
public class GifImageView extends android.widget.ImageView {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public GifImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int src = attrs == null ? 0 : attrs.getAttributeResourceValue(ANDROID_NS, "src", 0);
        if (src != 0) {
            setImageResource(src);
        }
    }

    @Override
    public void setImageResource(int resId) {
        try {
            setImageDrawable(new GifDrawable(getResources(), resId));
        } catch (Exception e) {
            super.setImageResource(resId);
        }
    }
}
