package com.oblalio.holachat.setting.userinfo.camgirl2;


import com.oblalio.holachat.comm.util.LogUtils;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.user.bean.UserMsgBean;
import com.oblalio.holachat.user.bean.UserPicBean;
import com.oblalio.holachat.view.CustomViewPager;

import java.util.List;

/**
 * Pager that appears endless: it reports a fixed page count and maps each page back onto the photo
 * list by modulo.
 */
public class PhotoPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

    private Context context;
    private List<UserPicBean> photoList;
    private OnPhotoDoubleClickListener listener;
    private UserMsgBean userMsg;

    /**
     * 记录上一次点击时间
     */
    private long lastClickTime = 0;
    /**
     * Size of the photo list, taken once in the constructor. Later changes to the list do not
     * update it, and it is the divisor in instantiateItem, so the pager shows no pages while it is 0.
     */
    private int count = 0;
    private int picSize = 0;


    public PhotoPagerAdapter(Context context, UserMsgBean userMsg, List<UserPicBean> photoList, int picSize) {
        this.context = context;
        this.photoList = photoList;
        this.picSize = picSize;
        this.userMsg = userMsg;
        if (photoList != null) {
            this.count = photoList.size();
        }
    }

    @Override
    public int getCount() {
        // A fixed large count lets the user keep swiping, and the photos repeat in a cycle.
        return count == 0 ? 0 : 8000;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        if (object instanceof View && container instanceof ViewGroup) {
            ((ViewGroup) container).removeView(((View) object));
        }
    }

    public List<UserPicBean> getPhotoList() {
        return photoList;
    }

    public void setOnPhotoDoubleClickListener(OnPhotoDoubleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Object instantiateItem(View container, int position) {

        // Example: with 3 photos, page 7 shows photo 7 % 3 = 1.
        final int realPosition = position % count;

        View parent = View.inflate(context, R.layout.camgirl_view_photo_adapter, null);

        String url = ImageUtils.buildResizedUrlWithMode(photoList.get(realPosition).getPicUrl(), ImageUtils.baseSize,
                picSize, 4);
        // The layout root itself must be an ImageView, or this cast throws.
        ImageView iView = (ImageView) parent;

        ImageLoaderHelper.displayImage(iView, url, true,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                  Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                    }
                });

        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int size = 0;
                if (photoList != null){
                    size = photoList.size();
                }
                if (size > 0) {
                    // uptimeMillis is monotonic, so changing the wall clock cannot create or break
                    // a double tap.
                    long thisClickTime = SystemClock.uptimeMillis();
                    /**
                     * 两次点击间隔小于400毫秒, 就是双击事件
                     */
                    if (thisClickTime - lastClickTime < 400) {
                        if (listener != null)
                            listener.onPhotoDoubleClick(userMsg);
                    }
                    // lastClickTime is shared by all pages and updated on every tap. Taps at 0,
                    // 300 and 600 ms therefore fire the listener twice.
                    lastClickTime = thisClickTime;
                }

            }
        });

        // Passing MATCH_PARENT for width and height makes each photo fill the pager.
        if (parent.getParent() == null) {
            ((CustomViewPager)container).addView(parent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            LogUtils.logInfo("jdoe","BANNER ALREADY HAS PARENT");
        }

        return parent;
    }


    public interface OnPhotoDoubleClickListener {
        void onPhotoDoubleClick(UserMsgBean user);
    }
}
