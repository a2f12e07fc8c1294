package com.oblalio.holachat.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.setting.bean.CamgirlPhotoBean;
import com.oblalio.holachat.setting.bean.TagItemBean;
import com.oblalio.holachat.user.bean.UserMsgBean;
import com.oblalio.holachat.user.bean.UserPicBean;
import deviceinfo.util.DeviceUtils;

import java.io.File;
import java.util.List;

/**
 * Horizontal strip; each setter below removes every child and rebuilds the strip.
 */
public class CamgirlyGallary extends LinearLayout {
    private Context context;
    private int spacing;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private int cornerRadius;
    private int itemWidth;
    private int itemHeight;

    public CamgirlyGallary(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initImageOptions();
    }

    private View createSpacer(int size) {
        View spacer = new View(context);
        // A square gap view, size by size pixels.
        spacer.setLayoutParams(new LayoutParams(size, size));
        return spacer;
    }

    private View createLabelView(TagItemBean item) {
        View v = LayoutInflater.from(context).inflate(
                R.layout.evaluate_label_item, null);
        // The item background must be a GradientDrawable. getColor() must be a string
        // Color.parseColor accepts, e.g. "#FF8800".
        TextView label_tv = v.findViewById(R.id.evaluate_label_tv);
        ((GradientDrawable) label_tv.getBackground().mutate())
                .setColor(Color.parseColor(item.getColor()));
        label_tv.setText(item.getText());
        return v;
    }

    private View createPhotoView(String url, int index) {
        // Inflated against this parent without attaching, so the item keeps its XML layout params;
        // the caller adds it.
        View v = LayoutInflater.from(context).inflate(
                R.layout.photo_gallary_item, this, false);
        ImageView imageView = v.findViewById(R.id.photo_gallary_img);
        imageLoader.displayImage(url, imageView,
                displayOptions);
        return v;
    }

    private View createIntimateView(final String headUrl, int index) {
        View v = LayoutInflater.from(context).inflate(
                R.layout.intimate_gallary_item, null);
        ImageView imageView = v.findViewById(R.id.intimate_gallary_img);
        if (!TextUtils.isEmpty(headUrl)) {
            // Only onLoadingComplete does anything here: it tags the view with the loaded url.
            ImageLoaderHelper.displayHeadIcon(imageView,headUrl,true, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String url, View view) {

                }

                @Override
                public void onLoadingComplete(String url, View view, Bitmap bitmap) {
                    view.setTag(url);
                }

                @Override
                public void onLoadingFailed(String url, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingCancelled(String url, View view) {

                }
            });
        } else {
            // An empty head url shows the placeholder head icon instead.
            imageView.setImageResource(R.drawable.detail_intimate_empty_head_icon);
        }
        return v;
    }

    private void initImageOptions() {
        imageLoader = ImageLoader.getInstance();
        // Corner radius is 13dp and the gap between items is 5dp.
        cornerRadius = DensityUtil.dpToPx(13.0F);
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.color.uil_failure);
        builder.showImageForEmptyUri(R.color.uil_failure);
        builder.showImageOnFail(R.color.uil_failure);
        builder.displayer(new RoundedBitmapDisplayer(cornerRadius));
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.bitmapConfig(Bitmap.Config.ARGB_8888);
        displayOptions = builder.build();
        spacing = DensityUtil.dpToPx(5.0F);
        setOrientation(HORIZONTAL);
    }

    /**
     * Takes height first, then width. Layout params must already exist, from XML or a parent.
     */
    private void resizeLayout(int height, int width) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = height;
        lp.width = width;
        setLayoutParams(lp);
    }

    public void setPhotos(List<CamgirlPhotoBean> list) {
        // A null or empty list returns early and leaves the previous children shown.
        if (list == null || (list != null && list.size() == 0))
            return;
        removeAllViews();
        setGravity(Gravity.CENTER_VERTICAL);
        itemWidth = DeviceUtils.dpToPx(context, 50f);
        itemHeight = DeviceUtils.dpToPx(context, 50f);
        int size = list.size();
        // Width is size*(50dp+5dp)+10dp, e.g. 3 photos at density 2: 3*(100+10)+20 = 350px; height
        // is 110px.
        resizeLayout(itemWidth + spacing, itemWidth * size + spacing * size
                + DeviceUtils.dpToPx(context, 10f));
        int i = 0;
        for (CamgirlPhotoBean photo : list) {
            addView(createSpacer(spacing));

            String url = ImageUtils.buildResizedUrlWithMode(
                    photo.getPhotoUrl(), itemWidth, itemHeight,
                    0);
            File file = imageLoader.getDiskCache().get(url);
            if (file == null || !file.exists()) {
                url = ImageUtils.buildResizedUrlWithMode(
                        photo.getPhotoUrl(), itemWidth, itemHeight,
                        0);
            }
            addView(createPhotoView(url, i++));
        }
        // A trailing 10dp gap after the last photo; every photo has a gap in front of it.
        addView(createSpacer(DeviceUtils.dpToPx(context, 10f)));
    }

    public void setLabels(List<TagItemBean> list) {
        if (list == null || (list != null && list.size() == 0))
            return;
        removeAllViews();
        itemWidth = DeviceUtils.dpToPx(context, 30f);
        itemHeight = DeviceUtils.dpToPx(context, 30f);
        list.size();
        setGravity(Gravity.CENTER_VERTICAL);
        int i = 0;
        for (TagItemBean item : list) {
            // Gaps only between labels, never before the first one; the strip is not resized.
            if (i != 0)
                addView(createSpacer(spacing));
            addView(createLabelView(item));
            i++;
        }
    }

    public void setVideos(List<UserMsgBean> list) {
        removeAllViews();
        itemWidth = DensityUtil.dpToPx(62.0F);
        itemHeight = DensityUtil.dpToPx(62.0F);
        int size = list == null ? 0 : list.size();
        // At most 3 items. A null list still resizes to a 15dp width and adds the trailing gap.
        if (size > 3)
            size = 3;
        // Width is 15dp + size*(62dp+5dp), e.g. 3 items at density 2: 30+3*(124+10) = 432px.
        resizeLayout(itemHeight + DensityUtil.dpToPx(2.0F), DensityUtil.dpToPx(15.0F) + itemWidth
                * size + spacing * size);
        int i = 0;
        for (int position = 0; position < size; position++) {
            addView(createSpacer(spacing));
            // Uses the video background first, then the first user picture, otherwise an empty
            // url.
            String url = "";
            if (!TextUtils.isEmpty(list.get(position).getVideoBgUrl()))
                url = list.get(position).getVideoBgUrl();
            else {
                List<UserPicBean> picBeans = list.get(position).getUserPicBeans();
                if (picBeans != null && picBeans.size() > 0)
                    url = picBeans.get(0).getPicUrl();
            }
            addView(createPhotoView(
                    ImageUtils.buildResizedUrlWithMode(url, itemWidth,
                            itemHeight, 0), i++));
        }
        addView(createSpacer(DensityUtil.dpToPx(10f)));
    }

    public void setUsers(List<UserInfoBean> list) {
        removeAllViews();
        itemWidth = DensityUtil.dpToPx(62.0F);
        itemHeight = DensityUtil.dpToPx(62.0F);
        int size = list == null ? 0 : list.size();
        if (size > 3)
            size = 3;
        resizeLayout(itemHeight + DensityUtil.dpToPx(2.0F), DensityUtil.dpToPx(15.0F) + itemWidth
                * size + spacing * size);
        int i = 0;
        for (int position = 0; position < size; position++) {
            addView(createSpacer(spacing));
            // Each head url is resized to 62dp squares before loading; at most 3 users are shown.
            addView(createIntimateView(ImageUtils.buildResizedUrlWithMode(
                    list.get(position).getHeadSmallUrl(), itemWidth, itemHeight,
                    0), i++));
        }
        addView(createSpacer(DensityUtil.dpToPx(10f)));
    }

}
