package com.oblalio.holachat.user.myinfo.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.comm.util.ServerTimeManager;
import com.oblalio.holachat.user.bean.CamgirlSnapshot;
import com.oblalio.holachat.user.format.AgeCalculator;
import com.oblalio.holachat.user.format.DateUtils2;

import java.util.List;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

// 发现列表模块adapter
public class FindUserAdapter extends CommonAdapter {

    private Activity activity;
    private DisplayImageOptions  coverOptions,iconOptions ;
    private ImageLoader          imageLoader;


    // 屏幕宽度减去间隙剩下就是 ， item的宽度
    private int itemWidth    = 0;
    private int itemHeight    = 0;
    private int cornerRadius = 0;
    private String onlineText  ="";
    private String inCallText ="";
    public FindUserAdapter(Activity context, int layoutId, List datas) {
        super(context, layoutId, datas);
        this.activity = context;
        // Cover corners are 13dp converted to pixels. Avatar corners use a fixed 200 pixels.
        int tempCornerRadius = DensityUtil.dpToPx(13);
        if (coverOptions == null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.showImageOnLoading(R.color.uil_failure);
            builder.showImageForEmptyUri(R.color.uil_failure);
            builder.showImageOnFail(R.color.uil_failure);
            builder.displayer(new RoundedBitmapDisplayer(tempCornerRadius));
            builder.imageScaleType(ImageScaleType.EXACTLY);
            builder.cacheInMemory(true);
            builder.cacheOnDisk(true);
            builder.bitmapConfig(Bitmap.Config.ARGB_8888);
            coverOptions = builder.build();
        }

        if(iconOptions == null){
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.showImageOnLoading(R.drawable.head_defualt_icon);
            builder.showImageForEmptyUri(R.drawable.head_defualt_icon);
            builder.showImageOnFail(R.drawable.head_defualt_icon);
            builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
            builder.cacheInMemory(true);
            builder.cacheOnDisk(true);
            builder.bitmapConfig(Bitmap.Config.RGB_565);
            builder.displayer(new RoundedBitmapDisplayer(200));
            iconOptions =builder.build();
        }

        cornerRadius = DensityUtil.dpToPx(23);
        imageLoader = ImageLoader.getInstance();
        // Two columns with three 10dp gaps: left, middle and right. Example: 1080 px wide at 3x
        // density gives (1080 - 90) / 2 = 495. ImageUtils.screenWidth must already be set, because
        // at 0 the width comes out negative.
        itemWidth = (ImageUtils.screenWidth - DensityUtil.dpToPx(10) * 3) / 2;
        // Height keeps a 173:243 aspect ratio. Multiplying before dividing avoids early
        // truncation. Example: 495 * 243 / 173 = 695.
        itemHeight = itemWidth * 243 / 173;
        onlineText = context.getResources().getString(R.string.home_find_user_status_online_tv);
        inCallText = context.getResources().getString(R.string.home_find_user_status_incall_tv);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);

    }

    /**
     * t must be a CamgirlSnapshot with non-null camgirl info, because both are dereferenced
     * without checks.
     */
    @Override
    protected void convert(ViewHolder holder, Object t, int position) {
        CamgirlSnapshot model       = (CamgirlSnapshot) t;
        UserInfoBean     userInfo = model.getCamgirlInfo();

        ImageView coverImg = (ImageView) holder.getView(R.id.home_find_item_bg_imageV);
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) coverImg.getLayoutParams();
        relativeParams.width = itemWidth;
        relativeParams.height = itemHeight;
        coverImg.setLayoutParams(relativeParams);


        if (!TextUtils.isEmpty(userInfo.getFirstCover())) {
            String coverUrl = ImageUtils.buildResizedUrlWithMode(userInfo.getFirstCover(), itemWidth, itemHeight, 0);
            // The tag remembers the last requested URL, so re-binding the same item does not
            // restart the load. An empty cover resets the tag to "" so a later real URL still
            // loads.
            if (!coverUrl.equals(coverImg.getTag())) {
                imageLoader.displayImage(coverUrl, coverImg, coverOptions);
                coverImg.setTag(coverUrl);
            }
        } else {
            coverImg.setImageResource(R.color.color_eaeaea);
            coverImg.setTag("");
        }


        //国家
        ImageView     countryImg = (ImageView) holder.getView(R.id.home_find_country_img);
        TextView                   countryTv  = (TextView) holder.getView(R.id.home_find_country_tv);
        //昵称
        TextView nameTv = (TextView) holder.getView(R.id.home_find_name_tv);
        TextView lookTv = (TextView) holder.getView(R.id.home_find_look_tv);
        lookTv.setVisibility(View.VISIBLE);
        // Relative time is measured against server time, not the device clock.
        lookTv.setText(DateUtils2.formatRelativeTime(model.getTimestamp(),ServerTimeManager.getInstance(activity).getServerTimeMillis(),2));


        //设置用户的状态
        LinearLayout statusLin = (LinearLayout) holder.getView(R.id.home_find_user_status_linear);
        ImageView    statusImg = (ImageView) holder.getView(R.id.home_find_user_status_img);
        TextView     statusTv  = (TextView) holder.getView(R.id.home_find_user_status_tv);


        // 免打扰时不显示在线状态
        int userStatus = userInfo.getNodisturbStatus()==1?3: userInfo.getOnlineStatus();
        if (userStatus == 1) {
            statusLin.setVisibility(View.VISIBLE);
            statusImg.setImageResource(R.drawable.videofind_call_online_point_icon);
            statusTv.setText(onlineText);
        } else if (userStatus == 2) {
            statusLin.setVisibility(View.VISIBLE);
            statusImg.setImageResource(R.drawable.videofind_call_incall_point_icon);
            statusTv.setText(inCallText);
        } else {
            statusLin.setVisibility(View.GONE);
        }


        // The country row is shown only when an icon URL exists. The name is not checked
        // separately.
        if (!TextUtils.isEmpty(userInfo.getCountryIcon())) {
            countryTv.setVisibility(View.VISIBLE);
            countryImg.setVisibility(View.VISIBLE);
            countryTv.setText(userInfo.getCountryName());
            ImageLoaderHelper.displayImage(countryImg, userInfo.getCountryIcon(), true, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                }
            });
        } else {
            countryTv.setVisibility(View.GONE);
            countryImg.setVisibility(View.GONE);
        }


        String ageTx = AgeCalculator.calculateAge(userInfo.getBirthday());
        nameTv.setText(userInfo.getName() + ", " + ageTx);

    }

}
