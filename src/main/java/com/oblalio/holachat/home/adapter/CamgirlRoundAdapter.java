package com.oblalio.holachat.home.adapter;


import deviceinfo.util.DeviceUtils;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.bean.CamgirlInfo;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.comm.util.LogUtils;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.home.bean.CamgirlPairBean;
import com.oblalio.holachat.home.util.HomeNavigator;
import com.oblalio.holachat.user.format.AgeCalculator;
import com.oblalio.holachat.view.RoundRectLayout;

import app.api.Navigator;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * Camgirl 首页推荐列表Adapter
 *
 */
public class CamgirlRoundAdapter extends CommonAdapter {
    /**
     * Used for colours and navigation. Both click listeners cast it to Activity.
     */
    private Context context;
    /**
     * Static, so the loader and the options below are built by the first constructor and shared by
     * every later instance of this class. Later instances never change them.
     */
    private static ImageLoader imageLoader;
    private static DisplayImageOptions displayOptions;


    public CamgirlRoundAdapter(Context context, int layoutResId, List mDataList) {
        super(context, layoutResId, mDataList);
        this.context = context;

        // Covers are requested as an 80 dp square converted to pixels. The same value is the width
        // and height in the cover URL.
        coverSize = DensityUtil.dpToPx(80.0f);

        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
        }

        if (displayOptions == null) {
            // Radius handed to the display option below. The plain adapter passes 500 here, and
            // each class keeps its own static options.
            final int roundedPixel = 5;
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.showImageForEmptyUri(R.color.uil_failure);
            builder.showImageOnFail(R.color.uil_failure);
            builder.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(roundedPixel));
            builder.showImageOnLoading(R.color.uil_failure);
            builder.cacheInMemory(true);
            builder.cacheOnDisk(true);
            builder.bitmapConfig(Bitmap.Config.ARGB_8888);
            builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
            displayOptions = builder.build();
        }
    }

    /**
     * 绑定UI
     * @param camgirlInfo
     * @param itemV
     * @param headImageV
     * @param nickNameTextV
     * @param nickNameLinear
     * @param ageTextV
     * @param countryLinear
     * @param countryImgV
     * @param countryTextV
     * @param onlineLinear
     * @param onlineImgV
     * @param onlineTextV
     * @param moreLinear
     */
    private void bindUserInfo(CamgirlInfo camgirlInfo , View itemV,ImageView headImageV,TextView nickNameTextV
            , LinearLayout nickNameLinear, TextView ageTextV,  LinearLayout countryLinear, ImageView countryImgV
            , TextView countryTextV, LinearLayout onlineLinear,  ImageView onlineImgV, TextView onlineTextV,  LinearLayout moreLinear){
        // nick name
        if (!TextUtils.isEmpty(camgirlInfo.getUserId())) {
            // A non-empty user id shows a profile card. An empty one turns the card into the
            // "more" entry in the else branch. Holders are reused, so every view shown here is
            // hidden there and the reverse.
            nickNameLinear.setVisibility(View.VISIBLE);
            countryLinear.setVisibility(View.VISIBLE);
            moreLinear.setVisibility(View.GONE);
            String age = AgeCalculator.calculateAge(camgirlInfo.getBirthday());
            if (!TextUtils.isEmpty(camgirlInfo.getNickname())) {
                // Shows the nickname followed by the age string. With no nickname the text is
                // cleared, so a reused view does not show an earlier card's name.
                nickNameTextV.setText(camgirlInfo.getNickname() + ", " + age);
            } else {
                nickNameTextV.setText("");
            }

            if (!TextUtils.isEmpty(camgirlInfo.getCountryIcon())) {
                countryImgV.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayImage(countryImgV, camgirlInfo.getCountryIcon(), true, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                    }
                });
            } else {
                countryImgV.setVisibility(View.GONE);
            }


            // String concatenation, so a null country name is displayed as the text "null".
            countryTextV.setText("" + camgirlInfo.getCountryName());

            // Do-not-disturb replaces the reported status with 3. That value matches neither
            // branch below, so the status row is hidden.
            int status = 0;
            if (camgirlInfo.getNodisturbStatus() == 1) {  // 禁止接收下企信息则在线状态为关闭状态
                status = 3;
            } else {
                status = camgirlInfo.getOnlineStatus();
            }
            LogUtils.logError("camgirlInfo " + camgirlInfo.getNickname() + " onlineStatus" + status);
            // Status 1 gets the online icon in green and status 2 the busy icon in orange, with
            // the same label. Any other value hides the row.
            if (status == 1) {
                onlineTextV.setText(R.string.user_statu_line);
                onlineTextV.setTextColor(context.getResources().getColor(R.color.color_54e9a7));
                onlineImgV.setImageResource(R.drawable.home_tab_status_online_icon);
                onlineLinear.setVisibility(View.VISIBLE);
            } else if (status == 2) {
                onlineTextV.setText(R.string.user_statu_line);
                onlineTextV.setTextColor(context.getResources().getColor(R.color.color_f99f6a));
                onlineImgV.setImageResource(R.drawable.home_tab_status_busy_icon);
                onlineLinear.setVisibility(View.VISIBLE);
            } else {
                onlineLinear.setVisibility(View.GONE);
            }

            // Only profile cards get a CamgirlInfo tag. cardClickListener does nothing for a view
            // without one.
            itemV.setTag(camgirlInfo);


        } else {
            nickNameLinear.setVisibility(View.GONE);
            countryLinear.setVisibility(View.GONE);
            moreLinear.setVisibility(View.VISIBLE);
            onlineLinear.setVisibility(View.GONE);
            itemV.setTag(null);

            // Only the "more" row gets this listener, and it casts context to Activity without a
            // check.
            moreLinear.setOnClickListener(fallbackClickListener);
        }

        // cover
        if (!TextUtils.isEmpty(camgirlInfo.getFirstCover())) {
            String coverUrl = ImageUtils.buildResizedUrlWithMode(camgirlInfo.getFirstCover(), coverSize, coverSize, 0);
            // The cover URL is kept as the image view's tag, so a rebind with the same URL skips a
            // new load request.
            Object prevTag = headImageV.getTag();
            if (!coverUrl.equals(prevTag)) {
                imageLoader.displayImage(coverUrl, headImageV, displayOptions);
                headImageV.setTag(coverUrl);
            }
        } else {
            headImageV.setImageResource(R.color.color_eaeaea);
            // Resets the tag so the next non-empty cover URL never equals it and is always loaded.
            headImageV.setTag("");
        }

        // Set on every bind, including "more" cards.
        itemV.setOnClickListener(cardClickListener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        RoundRectLayout roundRectLayout1 = holder.getView(R.id.second_fragment_camgirl_item_roundRectLayout);
        roundRectLayout1.setRoundMode(1);
        roundRectLayout1.setCornerRadius(DeviceUtils.dpToPx(context , 8f));
        return holder;
    }

    @Override
    public void onViewHolderCreated(ViewHolder holder, View layout) {
        // Each page of the horizontal list is the screen width minus 60 dp. For example, a 1080 px
        // screen at density 3 gives 1080 − 180 = 900 px. The width is set before the layout is
        // handed to the base class.
        View camgirlLayout1 = holder.getView(R.id.second_fragment_camgirl_layout);
        ViewGroup.LayoutParams layoutParams = camgirlLayout1.getLayoutParams();
        layoutParams.width = ImageUtils.screenWidth - DensityUtil.dpToPx(60.0f);
        camgirlLayout1.setLayoutParams(layoutParams);
        super.onViewHolderCreated(holder, layout);
    }

    @Override
    protected void convert(ViewHolder holder, Object t, int position) {
        // One row holds up to two cards. The first is always bound, so getFirst() must not return
        // null.
        CamgirlPairBean camgirlPairBean = (CamgirlPairBean) t;
        View itemV = holder.getView(R.id.second_fragment_camgirl_item_layout);
        ImageView headImageV = holder.getView(R.id.second_fragment_camgirl_item_imageV);
        TextView nickNameTextV = holder.getView(R.id.second_fragment_camgirl_item_nickname_textV);
        LinearLayout nickNameLinear = holder.getView(R.id.second_fragment_camgirl_item_nickname_linear);
        TextView ageTextV = holder.getView(R.id.second_fragment_camgirl_item_age_textV);
        LinearLayout countryLinear = holder.getView(R.id.second_fragment_camgirl_item_country_linear);
        ImageView countryImgV = holder.getView(R.id.second_fragment_camgirl_item_country_img);
        TextView countryTextV = holder.getView(R.id.second_fragment_camgirl_item_countryname_tv);
        LinearLayout onlineLinear = holder.getView(R.id.second_fragment_camgirl_item_online_linear);
        ImageView onlineImgV = holder.getView(R.id.second_fragment_camgirl_item_online_img);
        TextView onlineTextV = holder.getView(R.id.second_fragment_camgirl_item_online_tv);
        LinearLayout moreLinear = holder.getView(R.id.second_fragment_camgirl_item_more_linear);
        bindUserInfo(camgirlPairBean.getFirst(),itemV,headImageV,nickNameTextV,nickNameLinear,ageTextV,countryLinear,
                countryImgV,countryTextV,onlineLinear,onlineImgV,onlineTextV,moreLinear);
        // 第2个数据
        View itemV2 = holder.getView(R.id.second_fragment_camgirl_item_layout2);
        CamgirlInfo camgirlInfo2 = camgirlPairBean.getSecond();
        ImageView headImageV2 = holder.getView(R.id.second_fragment_camgirl_item_imageV2);
        TextView nickNameTextV2 = holder.getView(R.id.second_fragment_camgirl_item_nickname_textV2);
        LinearLayout nickNameLinear2 = holder.getView(R.id.second_fragment_camgirl_item_nickname_linear2);
        TextView ageTextV2 = holder.getView(R.id.second_fragment_camgirl_item_age_textV2);
        LinearLayout countryLinear2 = holder.getView(R.id.second_fragment_camgirl_item_country_linear2);
        ImageView countryImgV2 = holder.getView(R.id.second_fragment_camgirl_item_country_img2);
        TextView countryTextV2 = holder.getView(R.id.second_fragment_camgirl_item_countryname_tv2);
        LinearLayout onlineLinear2 = holder.getView(R.id.second_fragment_camgirl_item_online_linear2);
        ImageView onlineImgV2 = holder.getView(R.id.second_fragment_camgirl_item_online_img2);
        TextView onlineTextV2 = holder.getView(R.id.second_fragment_camgirl_item_online_tv2);
        LinearLayout moreLinear2 = holder.getView(R.id.second_fragment_camgirl_item_more_linear2);
       // The second slot is null when the source list had an odd count. Hiding the slot keeps a
       // reused holder from showing the previous pair's card.
       if(camgirlInfo2!=null){
           itemV2.setVisibility(View.VISIBLE);
           bindUserInfo(camgirlInfo2,itemV2,headImageV2,nickNameTextV2,nickNameLinear2,ageTextV2,countryLinear2,
                   countryImgV2,countryTextV2,onlineLinear2,onlineImgV2,onlineTextV2,moreLinear2);
       }else{
           itemV2.setVisibility(View.GONE);
       }

    }

    /**
     * Pixel edge of the square cover request, set once in the constructor.
     */
    private int coverSize;

    private View.OnClickListener cardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            // Acts only when the tag is a CamgirlInfo and context is an Activity. Anything else is
            // a silent no-op.
            if (null != tag && tag instanceof CamgirlInfo && context instanceof Activity) {
                CamgirlInfo camgirlInfo = (CamgirlInfo) tag;
                // An empty user id marks a "more" card, which opens the find-more screen instead
                // of a profile.
                if (TextUtils.isEmpty(camgirlInfo.getUserId())) {
                    HomeNavigator.openFindMoreIfVip((Activity) context);
                } else {
                    Navigator.openUserDetail((Activity) context, camgirlInfo.getUserId());
                }
            }
        }
    };

    private View.OnClickListener fallbackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Precondition: context must be an Activity, or this cast throws ClassCastException.
            HomeNavigator.openFindMoreIfVip((Activity) context);
        }
    };
}
