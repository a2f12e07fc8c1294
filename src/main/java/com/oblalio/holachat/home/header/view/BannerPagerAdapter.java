package com.oblalio.holachat.home.header.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
 *
 * BannerPagerAdapter.
 *
 */
public class BannerPagerAdapter extends PagerAdapter {
    /**
     * The adapter keeps its own copy of the banners, so later changes to the caller's list do not
     * show in the pager. newBeans must be non-null for addAll.
     */
    private List<BannerBean> banners = new ArrayList<BannerBean>();
    private Context context;
    private int bannerCount = 0;
    private int imageWidth = 0;
    private int imageHeight = 0;

    public BannerPagerAdapter(Context c, List<BannerBean> newBeans, int width, int height) {
        banners.addAll(newBeans);
        this.context = c;
        this.bannerCount = banners != null ? banners.size() : 0;

        this.imageWidth = width;
        this.imageHeight = height;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Returns 8000 pages, or none when there are no banners, so the pager can keep scrolling. The real banner is found with
     * position % bannerCount.
     */
    @Override
    public int getCount() {
        bannerCount = banners.size();
        return bannerCount == 0 ? 0 : 8000;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The actual position.
        int index = position % bannerCount;

        // The page view.
        final View view = View.inflate(context, R.layout.user_head_pager_adapter, null);
        TextView text = (TextView) view.findViewById(R.id.user_head_pager_tv);
        ImageView imageView = (ImageView) view.findViewById(R.id.user_head_pager_img);
        text.setText("" + banners.get(index).getLink());
        // The banner is requested at the size given to the constructor, with mode 4.
        String picUrl = ImageUtils.buildResizedUrlWithMode(banners.get(index).getIcon(),
                imageWidth, imageHeight, 4);
        ImageLoaderHelper.displayImage(imageView, picUrl, true, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
            }
        });

        // The page view is inflated without a parent and added here. The cast requires the
        // container to be a CustomViewPager.
        if (view.getParent() == null) {
            ((CustomViewPager) container).addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return view;
    }

    /**
     * The object returned by instantiateItem is the page view itself, so an identity check is
     * enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
