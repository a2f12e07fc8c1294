package com.oblalio.holachat.user.myinfo.adapter;

import android.content.Context;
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
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.user.bean.UserVideoBean;
import com.oblalio.holachat.user.format.TimeFormatter;

import java.util.List;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class UserVideoAdapter extends CommonAdapter {
    private DisplayImageOptions  options;
    private ImageLoader          imageLoader;

    private int thumbWidth = 0;
    private int thumbHeight = 0;
    private int itemWidth = 0;
    /**
     * Options are built for every adapter instance, with 5dp rounded corners and ARGB_8888 covers.
     */
    public UserVideoAdapter(Context context, int layoutId, List datas) {
        super(context, layoutId, datas);

        int tempCornerRadius = DensityUtil.dpToPx(5);

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.color.uil_failure);
        builder.showImageForEmptyUri(R.color.uil_failure);
        builder.showImageOnFail(R.color.uil_failure);
        builder.displayer(new RoundedBitmapDisplayer(tempCornerRadius));
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.bitmapConfig(Bitmap.Config.ARGB_8888);
        options = builder.build();

        imageLoader = ImageLoader.getInstance();

        // The item cell takes one 10dp gap out of the screen width, while the thumbnail takes
        // three. Example: 1080 px at 3x gives item (1080 - 30) / 2 = 525 and thumb (1080 - 90) / 2
        // = 495, leaving 30 px around each cover.
        itemWidth = (ImageUtils.screenWidth-DensityUtil.dpToPx(10))/2;
        thumbWidth = (ImageUtils.screenWidth-DensityUtil.dpToPx(10)*3)/2;
        // Thumbnail aspect ratio is 170:250. Example: 495 * 250 / 170 = 727.
        thumbHeight = thumbWidth *250/170;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    protected void convert(ViewHolder holder, Object t, int position) {
        UserVideoBean  userVideo = (UserVideoBean) t;
        RelativeLayout  itemRelat = (RelativeLayout) holder.getView(R.id.user_video_item_relat);

        //时长
        LinearLayout    timeLin       = (LinearLayout) holder.getView(R.id.user_video_time_linear);
        TextView                     videoLong    = (TextView) holder.getView(R.id.user_video_time);

        //视频封面
        ImageView videoCover = (ImageView) holder.getView(R.id.user_video_item_img);
        ImageView playImg       = (ImageView) holder.getView(R.id.user_video_play_img);


        // These casts require the item container to sit in a LinearLayout, and the cover and time
        // bar in RelativeLayouts. Changing the layout parents throws ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemRelat.getLayoutParams();
        params.width = itemWidth;
        params.height = thumbHeight;

        RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams) videoCover.getLayoutParams();
        coverParams.width = thumbWidth;
        coverParams.height = thumbHeight;


        RelativeLayout.LayoutParams timeLinParams = (RelativeLayout.LayoutParams) timeLin.getLayoutParams();
        timeLinParams.width = thumbWidth;
        timeLinParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        videoLong.setText(TimeFormatter.formatDuration(userVideo.getVideoTime()));
        // Set back after mutation so the views lay out again with the new sizes.
        itemRelat.setLayoutParams(params);
        videoCover.setLayoutParams(coverParams);
        timeLin.setLayoutParams(timeLinParams);

        if(!TextUtils.isEmpty(userVideo.getVideoBgUrl())){
            String coverUrl = ImageUtils.buildResizedUrlWithMode(userVideo.getVideoBgUrl(), thumbWidth, thumbHeight, 0);
            imageLoader.displayImage(coverUrl, videoCover,options,new SimpleImageLoadingListener(){
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                }
            });
            timeLin.setVisibility(View.VISIBLE);
            videoCover.setVisibility(View.VISIBLE);
            playImg.setVisibility(View.VISIBLE);

        }else{
            timeLin.setVisibility(View.GONE);
            // INVISIBLE keeps the cover's space, so a cell without a cover keeps its grid size.
            // The time bar and play icon are removed entirely.
            videoCover.setVisibility(View.INVISIBLE);
            playImg.setVisibility(View.GONE);
        }

        
    }

}
