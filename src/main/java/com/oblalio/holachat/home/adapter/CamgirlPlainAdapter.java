package com.oblalio.holachat.home.adapter;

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
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.home.bean.CamgirlPairBean;
import com.oblalio.holachat.home.util.HomeNavigator;
import com.oblalio.holachat.user.format.AgeCalculator;

import app.api.Navigator;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * Camgirl 首页推荐列表Adapter
 *
 */
public class CamgirlPlainAdapter extends CommonAdapter {
    /**
     * Used for colours and navigation. The listeners cast it to Activity.
     */
    private Context context;
    /**
     * Static and built once by the first constructor. Every later instance of this class reuses
     * the same loader and options.
     */
    private static ImageLoader imageLoader;
    private static DisplayImageOptions displayOptions;


    public CamgirlPlainAdapter(Context context, int layoutResId, List mDataList) {
        super(context, layoutResId, mDataList);
        this.context = context;

        // Covers are requested as an 80 dp square converted to pixels.
        coverSize = DensityUtil.dpToPx(80.0f);

        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
        }

        if (displayOptions == null) {
            // Passed to the display option below. The round adapter uses 5 here, and each class
            // keeps its own static options.
            final int roundedPixel = 500;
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
            // A non-empty user id shows the profile rows. An empty id shows only the "more" row.
            // Each branch restores what the other changed, because holders are reused.
            nickNameLinear.setVisibility(View.VISIBLE);
            countryLinear.setVisibility(View.VISIBLE);
            moreLinear.setVisibility(View.GONE);
            String age = AgeCalculator.calculateAge(camgirlInfo.getBirthday());
            if (!TextUtils.isEmpty(camgirlInfo.getNickname())) {
                // Nickname, a comma, then the age string. With no nickname the text is cleared.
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


            // A null country name would be displayed as "null" through this concatenation.
            countryTextV.setText("" + camgirlInfo.getCountryName());

            // Do-not-disturb forces 3, which falls through to hiding the status row.
            int status = 0;
            if (camgirlInfo.getNodisturbStatus() == 1) {  // 禁止接收下企信息则在线状态为关闭状态
                status = 3;
            } else {
                status = camgirlInfo.getOnlineStatus();
            }
            // Status 1 means online in green and 2 means busy in orange. Every other value hides
            // the row.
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



        } else {
            nickNameLinear.setVisibility(View.GONE);
            countryLinear.setVisibility(View.GONE);
            moreLinear.setVisibility(View.VISIBLE);
            onlineLinear.setVisibility(View.GONE);

            // fallbackClickListener requires context to be an Activity.
            moreLinear.setOnClickListener(fallbackClickListener);
        }

        // cover
        if (!TextUtils.isEmpty(camgirlInfo.getFirstCover())) {
            String coverUrl = ImageUtils.buildResizedUrlWithMode(camgirlInfo.getFirstCover(), coverSize, coverSize, 0);
            // The tag holds the last requested URL, so rebinding the same cover does not start
            // another load.
            Object prevTag = headImageV.getTag();
            if (!coverUrl.equals(prevTag)) {
                imageLoader.displayImage(coverUrl, headImageV, displayOptions);
                headImageV.setTag(coverUrl);
            }
        } else {
            headImageV.setImageResource(R.color.color_eaeaea);
            // An empty tag guarantees the next real cover URL differs and is loaded.
            headImageV.setTag("");
        }

        // Every card is tagged here, including "more" cards. cardClickListener sends those with an
        // empty user id to the find-more screen.
        itemV.setTag(camgirlInfo);
        itemV.setOnClickListener(cardClickListener);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent,viewType);
    }

    @Override
    public void onViewHolderCreated(ViewHolder holder, View layout) {
        // Page width is the screen width minus 60 dp, set before the base class handles the
        // layout.
        View camgirlLayout1 = holder.getView(R.id.second_fragment_camgirl_layout);
        ViewGroup.LayoutParams layoutParams = camgirlLayout1.getLayoutParams();
        layoutParams.width = ImageUtils.screenWidth - DensityUtil.dpToPx(60.0f);
        camgirlLayout1.setLayoutParams(layoutParams);
        super.onViewHolderCreated(holder, layout);
    }

    @Override
    protected void convert(ViewHolder holder, Object t, int position) {
        // getFirst() is bound without a null check. Only the second slot may be empty.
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
        // Hidden when the pair has no second item, so a reused holder drops the earlier card.
        if(camgirlInfo2!=null){
            itemV2.setVisibility(View.VISIBLE);
            bindUserInfo(camgirlInfo2,itemV2,headImageV2,nickNameTextV2,nickNameLinear2,ageTextV2,countryLinear2,
                    countryImgV2,countryTextV2,onlineLinear2,onlineImgV2,onlineTextV2,moreLinear2);
        }else{
            itemV2.setVisibility(View.GONE);
        }

    }

    /**
     * Pixel edge of the square cover request.
     */
    private int coverSize;

    private View.OnClickListener cardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            // No-op unless the view carries a CamgirlInfo tag and context is an Activity.
            if (null != tag && tag instanceof CamgirlInfo && context instanceof Activity) {
                CamgirlInfo camgirlInfo = (CamgirlInfo) tag;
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
            // Throws ClassCastException if context is not an Activity.
            HomeNavigator.openFindMoreIfVip((Activity) context);
        }
    };
}
