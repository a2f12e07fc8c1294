// Stand-in for JiaoZiVideoPlayer (cn.jzvd): the standard player with thumbnail, back button and
// loading indicator views over Jzvd.
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

public class JzvdStd extends Jzvd {
    public ImageView backButton;
    public ImageView thumbImageView;
    public ProgressBar loadingProgressBar;
    public ProgressBar bottomProgressBar;
    private boolean showBottomProgressBar = true;

    public JzvdStd(Context context) {
        super(context);
    }

    public JzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        // Views are built in code here; the library's JzvdStd finds them in a layout inflated from
        // an XML resource.
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        super.init(context);
        backButton = new ImageView(context);
        addView(backButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        loadingProgressBar = new ProgressBar(context);
        loadingProgressBar.setVisibility(View.GONE);
        addView(loadingProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        bottomProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(bottomProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setShowBottomProgressBar(boolean show) {
        showBottomProgressBar = show;
        bottomProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
        loadingProgressBar.setVisibility(View.VISIBLE);
        startButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        loadingProgressBar.setVisibility(View.GONE);
        thumbImageView.setVisibility(View.GONE);
        startButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
        loadingProgressBar.setVisibility(View.GONE);
        thumbImageView.setVisibility(View.VISIBLE);
        startButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);
        if (showBottomProgressBar) {
            bottomProgressBar.setProgress(progress);
        }
    }
}
