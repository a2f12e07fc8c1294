package com.oblalio.holachat.video.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.video.bean.VideoRankingBean;
import app.api.ChatUtils;

public class RankingItemHolder {

    private Context context;
    private int iconSize;
    private int valueType;
    //headBg:背景 head：头像 headCover：遮罩
    private ImageView rankImageView , headBgView , headView , headCoverView;
    private TextView rankTextView , nicknameView , valueView ;
    /**
     * Static, so the first holder builds the loader and options and every later holder reuses
     * them.
     */
    private static ImageLoader imageLoader;
    private static DisplayImageOptions displayOptions;
    public RankingItemHolder(Context context, View itemView, int type) {
        this.context = context;
        this. valueType = type;
        // iconSize is passed as the last argument to setTextDrawableWithPadding for the value
        // icon.
        iconSize = DensityUtil.dpToPx(5.0F);

        bindViews(itemView);
        onInit();
        initImageOptions();
    }

    private void bindViews(View rootView) {
        rankImageView = (ImageView ) rootView.findViewById(R.id.video_ranking_item_rank_imageV);
        rankTextView = (TextView ) rootView.findViewById(R.id.video_ranking_item_rank_textV);


        headBgView = (ImageView ) rootView.findViewById(R.id.video_ranking_item_head_bg_imageV);
        headView = (ImageView ) rootView.findViewById(R.id.video_ranking_item_head_imageV);
        headCoverView = (ImageView ) rootView.findViewById(R.id.video_ranking_item_head_cover_imageV);
        nicknameView = (TextView ) rootView.findViewById(R.id.video_ranking_item_nickname_textV);
        valueView = (TextView ) rootView.findViewById(R.id.video_ranking_item_value_textV);

    }

    private void onInit()
    {
    }

    private void initImageOptions() {
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
        }
        if (displayOptions == null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.showImageOnLoading(R.drawable.head_defualt_icon);
            builder.showImageForEmptyUri(R.drawable.head_defualt_icon);
            builder.showImageOnFail(R.drawable.head_defualt_icon);

            builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
            builder.cacheInMemory(true);
            builder.cacheOnDisk(true);
            // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888 and has no alpha; for
            // example, a 120×120 avatar takes 28,800 bytes instead of 57,600.
            builder.bitmapConfig(Bitmap.Config.RGB_565);
            builder.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(100));
            displayOptions = builder.build();
        }
    }

    /**
     * 刷新视频排行数据
     */
    public void bind(VideoRankingBean data) {
        // A null item returns early and leaves the row as it was. A null userInfo does the same.
        if (data == null) return;

        UserInfoBean userInfo = data.getUserInfo();
        if (userInfo != null) {

            //昵称
            if (!TextUtils.isEmpty(userInfo.getNickname())) {
                if(UserInfoBean.getHolaUserId(context).equals(userInfo.getUserId())){
                    nicknameView.setText(""+userInfo.getNickname());
                }else{
                    nicknameView.setText(userInfo.getNickname());
                }
            }else {
                nicknameView.setText("");
            }


            //头像
            if (!TextUtils.isEmpty(userInfo.getHeadSmallUrl())) {

                // Requests the avatar at the 40 dp display size converted to pixels.
                String url = ImageUtils.buildResizedUrl(userInfo.getHeadSmallUrl(), DensityUtil.dpToPx(40.0F), DensityUtil.dpToPx(40.0F));

                // A reused row that already shows this URL is not reloaded. An empty tag, set when
                // there is no URL, never equals a URL, so the next real URL always loads.
                if (!url.equals(headView.getTag())) {
                    imageLoader.displayImage(url, headView, displayOptions);
                    headView.setTag(url);
                }

            } else {
                //为空时显示默认颜色
                headView.setImageResource(R.color.color_eaeaea);
                headView.setTag("");
            }

            //数值

            if (valueType == 0){

                // Only valueType 0 uses the dear icon; any other type shows the charm icon.
                valueView.setText(""+data.getValue());
                //数值后面小图标

                ChatUtils.setTextDrawableWithPadding(context, valueView, R.drawable.dynamic_dear_icon, 1, iconSize);
            }else {

                valueView.setText(""+data.getValue());
                //数值后面小图标

                ChatUtils.setTextDrawableWithPadding(context, valueView, R.drawable.ranking_charm_icon, 1, iconSize);
            }

            //排行

            switch (data.getRank()) {

                // Ranks 1–3 show images and hide the number. Every branch sets the visibility of
                // all four rank views because rows are reused, and a row that last showed rank 1
                // must not keep its images.
                case 1: {
                    rankTextView.setVisibility(View.GONE);

                    rankImageView.setVisibility(View.VISIBLE);
                    headBgView.setVisibility(View.VISIBLE);
                    headCoverView.setVisibility(View.VISIBLE);
                    rankImageView.setImageResource( R.drawable.rank_1);
                    headBgView.setImageResource( R.drawable.rank_1_icon);
                    headCoverView.setBackgroundResource( R.drawable.shape_rank1_head_cover);
                }
                break;
                case 2: {
                    rankTextView.setVisibility(View.GONE);

                    rankImageView.setVisibility(View.VISIBLE);
                    headBgView.setVisibility(View.VISIBLE);
                    headCoverView.setVisibility(View.VISIBLE);
                    rankImageView.setImageResource( R.drawable.rank_2);
                    headBgView.setImageResource( R.drawable.rank_2_icon);
                    headCoverView.setBackgroundResource( R.drawable.shape_rank2_head_cover);
                }
                break;
                case 3: {
                    rankTextView.setVisibility(View.GONE);

                    rankImageView.setVisibility(View.VISIBLE);
                    headBgView.setVisibility(View.VISIBLE);
                    headCoverView.setVisibility(View.VISIBLE);
                    rankImageView.setImageResource( R.drawable.rank_3);
                    headBgView.setImageResource( R.drawable.rank_3_icon);
                    headCoverView.setBackgroundResource( R.drawable.shape_rank3_head_cover);
                }
                break;
                // Any other rank, including 0 or a negative number, is shown as plain text.
                default:

                    rankTextView.setVisibility(View.VISIBLE);

                    rankImageView.setVisibility(View.GONE);
                    headBgView.setVisibility(View.GONE);
                    headCoverView.setVisibility(View.GONE);
                    rankTextView.setText(String.valueOf(data.getRank()));
                    break;
            }
        }
    }
}
