package com.oblalio.holachat.home.holder;


import deviceinfo.util.DeviceUtils;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.home.util.BroadcastSender;

/**
 * home find head
 */

public class HomeFindHeadView extends LinearLayout {

    private Context context;

    private LinearLayout recommendLayout, cityLayout, callsayLayout;

    private int imageSize = 0;
    private ImageView[] galleryRow1 = new ImageView[3];
    private ImageView[] galleryRow2 = new ImageView[3];
    private ImageView[] galleryRow3 = new ImageView[3];

    public HomeFindHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * 绑定点击监听
     */
    private void bindClicks() {
        recommendLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each header button broadcasts its own index: 0 for recommend, 1 for city, 2 for
                // callsay.
                BroadcastSender.sendFindHeadSelect(0);
            }
        });
        cityLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BroadcastSender.sendFindHeadSelect(1);
            }
        });
        callsayLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BroadcastSender.sendFindHeadSelect(2);
            }
        });
    }

    /**
     * 初始化view控件
     */
    private void initViews() {
        // Inflated without a parent, so the layout params of the XML root are not applied; the
        // view is attached by addView at the end of this method.
        View headTitleView = LayoutInflater.from(context).inflate(R.layout.find_head_title_view, null);

        /**
         * 三个按钮布局
         */
        recommendLayout = (LinearLayout) headTitleView.findViewById(R.id.find_head_recommend_linear);
        TextView recommendTv = (TextView) headTitleView.findViewById(R.id.find_head_recommend_camgirl_tv);
        RelativeLayout recommendBg = (RelativeLayout) headTitleView.findViewById(R.id.find_head_recommend_camgirl_linear);

        headTitleView.findViewById(R.id.find_head_left_view);
        headTitleView.findViewById(R.id.find_head_right_view);

        cityLayout = (LinearLayout) headTitleView.findViewById(R.id.find_head_city_item_linear);
        TextView cityTv = (TextView) headTitleView.findViewById(R.id.find_head_city_tv);
        RelativeLayout cityBg = (RelativeLayout) headTitleView.findViewById(R.id.find_head_city_linear);

        callsayLayout = (LinearLayout) headTitleView.findViewById(R.id.find_head_callsay_item_linear);
        TextView callsayTv = (TextView) headTitleView.findViewById(R.id.find_head_callsay_tv);
        RelativeLayout callsayBg = (RelativeLayout) headTitleView.findViewById(R.id.find_head_callsay_linear);
        /**
         * 三行三列九个画廊控件
         */
        View headTitleGalleryView1 = headTitleView.findViewById(R.id.find_head_gallary1_view);
        View headTitleGalleryView2 = headTitleView.findViewById(R.id.find_head_gallary2_view);
        View headTitleGalleryView3 = headTitleView.findViewById(R.id.find_head_gallary3_view);

        // All nine cells use the same item layout, so each image is looked up inside its own cell
        // view. Looking it up from the title view would find the first cell's image every time.
        galleryRow1[0] = (ImageView) headTitleGalleryView1.findViewById(R.id.find_head_item_img);
        galleryRow1[1] = (ImageView) headTitleGalleryView2.findViewById(R.id.find_head_item_img);
        galleryRow1[2] = (ImageView) headTitleGalleryView3.findViewById(R.id.find_head_item_img);


        View headTitleGalleryView4 = headTitleView.findViewById(R.id.find_head_gallary4_view);
        View headTitleGalleryView5 = headTitleView.findViewById(R.id.find_head_gallary5_view);
        View headTitleGalleryView6 = headTitleView.findViewById(R.id.find_head_gallary6_view);

        galleryRow2[0] = (ImageView) headTitleGalleryView4.findViewById(R.id.find_head_item_img);
        galleryRow2[1] = (ImageView) headTitleGalleryView5.findViewById(R.id.find_head_item_img);
        galleryRow2[2] = (ImageView) headTitleGalleryView6.findViewById(R.id.find_head_item_img);


        View headTitleGalleryView7 = headTitleView.findViewById(R.id.find_head_gallary7_view);
        View headTitleGalleryView8 = headTitleView.findViewById(R.id.find_head_gallary8_view);
        View headTitleGalleryView9 = headTitleView.findViewById(R.id.find_head_gallary9_view);

        galleryRow3[0] = (ImageView) headTitleGalleryView7.findViewById(R.id.find_head_item_img);
        galleryRow3[1] = (ImageView) headTitleGalleryView8.findViewById(R.id.find_head_item_img);
        galleryRow3[2] = (ImageView) headTitleGalleryView9.findViewById(R.id.find_head_item_img);

        int s = DensityUtil.dpToPx((float) 5.0);
        // 24 dp converted to pixels; it serves as the corner radius of the rounded image
        // displayer.
        imageSize = DeviceUtils.dpToPx(context, 24.0f);

        //图片加载配置
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.city_head_empty_icon);
        builder.showImageForEmptyUri(R.drawable.city_head_empty_icon);
        builder.showImageOnFail(R.drawable.city_head_empty_icon);
        // 图片加载到ImageView时的加载样式
        builder.displayer(new RoundedBitmapDisplayer(imageSize));
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.considerExifParams(true);
        builder.bitmapConfig(Bitmap.Config.ARGB_8888);
        DisplayImageOptions displayOptions = builder.build();

        // The callsay button is made visible only for camgirl accounts; for other accounts it
        // keeps the visibility set in the layout.
        if (UserInfoBean.isCamgirl(UserInfoBean.getUserInfoType(context))) {
            callsayLayout.setVisibility(VISIBLE);
        }

        // Must come after the lookups above, because the three layouts are null until then.
        bindClicks();
        addView(headTitleView);
    }

}
