package com.oblalio.holachat.comm;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.oblalio.holachat.comm.util.UploadHelper;
import com.oblalio.holachat.view.ToastUtils;

import lib.base.core.callback.DownloadCallback;

/**
 * Sizes, resources and status-bar helpers on the application context.
 */
public class DensityUtil {

    /** dp to px with the application's display density, rounded. */
    public static int dpToPx(float dp) {
        float density = WemeApplication.appContext.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static String getString(int resId) {
        return WemeApplication.appContext.getResources().getString(resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return context.getResources().getDrawable(resId, context.getTheme());
    }

    public static void showToast(int resId) {
        ToastUtils.showToastMessage(WemeApplication.appContext, getString(resId));
    }

    public static void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) WemeApplication.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /**
     * Uploads a local file to the upload server; the callback gets the server's reply and the
     * local path as its extra.
     */
    public static void uploadFile(Context context, String localPath, DownloadCallback callback) {
        UploadHelper.uploadFile(context, localPath, localPath, false, callback);
    }

    /** True when the url's image is in the memory or the disk cache of the image loader. */
    public static boolean isImageCached(String url) {
        ImageLoader loader = ImageLoader.getInstance();
        if (url == null || !loader.isInited()) {
            return false;
        }
        if (!MemoryCacheUtils.findCachedBitmapsForImageUri(url, loader.getMemoryCache()).isEmpty()) {
            return true;
        }
        java.io.File file = DiskCacheUtils.findInCache(url, loader.getDiskCache());
        return file != null && file.exists();
    }

    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /** Draws the activity under a transparent status bar (the screens pad their own tops). */
    public static void initStatusBar(Activity activity) {
        applyStatusBarStyle(activity, false);
    }

    /**
     * fitSystemWindows true keeps the content below the status bar; false lets it draw under a
     * transparent bar.
     */
    public static void applyStatusBarStyle(Activity activity, boolean fitSystemWindows) {
        if (!AppConstants.statusBarEnabled) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        if (!fitSystemWindows) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        View content = activity.findViewById(android.R.id.content);
        if (content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0) {
            ((ViewGroup) content).getChildAt(0).setFitsSystemWindows(fitSystemWindows);
        }
    }

    /** Gives the spacer view the status bar's height, so the title below it is not covered. */
    public static void setStatusBarPadding(Context context, View blankView) {
        if (blankView == null) {
            return;
        }
        ViewGroup.LayoutParams params = blankView.getLayoutParams();
        int height = AppConstants.statusBarEnabled ? getStatusBarHeight(context) : 0;
        if (params != null) {
            params.height = height;
            blankView.setLayoutParams(params);
        } else {
            blankView.setMinimumHeight(height);
        }
    }
}
