package com.oblalio.holachat.user.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.home.bean.BannerBean;
import com.oblalio.holachat.view.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over a fixed set of photos, repeated across a large page count.
 */
public class CamgirlPagerAdapter extends PagerAdapter {

    private List<BannerBean> photos = new ArrayList<BannerBean>();
    private Context context;
    private int count = 0;
    private int width = 0;
    private int height = 0;

    /**
     * 构造方法
     *
     * @param context ； 上下文环境
     * @param photos  ： 数据源
     */
    public CamgirlPagerAdapter(Context context, List<BannerBean> photos, int width, int height) {
        // Copies the photos into its own list, so later changes to the caller's list do not alter
        // the pages.
        this.photos.addAll(photos);
        this.context = context;
        count = this.photos != null ? this.photos.size() : 0;
        this.width = width;
        this.height = height;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Wraps the page position onto the photos. With 3 photos, page 7 shows photo 1.
        int index = position % count;
        View view = View.inflate(context, R.layout.camgirl_view_photo_adapter, null);
        ImageView image = (ImageView) view;
        String url = ImageUtils.buildResizedUrlWithMode(photos.get(index).getIcon(), width, height, 4);
        ImageLoaderHelper.displayImage(image, url,
                true, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                  Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                    }
                });
        // A freshly inflated view has no parent yet. The container must be a CustomViewPager for
        // this cast.
        if (view.getParent() == null) {
            ((CustomViewPager) container).addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return view;
    }

    @Override
    public int getCount() {
        // A fixed page count whenever there are photos, so swiping cycles through the photos
        // many times.
        return count == 0 ? 0 : 8000;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
