package com.oblalio.holachat.user.douview;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.comm.util.UrlBuilder;
import com.oblalio.holachat.setting.userinfo.photo.scale.PhotoScaleUtils;
import com.oblalio.holachat.setting.userinfo.photo.photoview.PhotoView;
import com.oblalio.holachat.user.bean.UserPicBean;
import com.oblalio.holachat.user.bean.UserVideoBean;
import com.oblalio.holachat.user.myinfo.VideoPlayActivity;
import com.oblalio.holachat.view.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频和图片播放列表的适配器，点击事件通过
 *  clickListener 按不同的 Action 回调
 */
public class UserFeedAdapter extends RecyclerView.Adapter<UserFeedAdapter.MediaViewHolder> {

    /**
     * Holds its own list: the constructor copies the entries of itemList, so later adds or removes
     * on the caller's list are not seen here.
     */
    private List<Object> items = new ArrayList<>();
    int imageSize = 0;
    private VideoPlayActivity activity;
    /**
     * Set to 1 while binding when the item's owner id equals the logged-in user id; read at the
     * end of onBindViewHolder to hide the call button.
     */
    private int ownPostFlag  = -1;//1表示是用户自己的内容，-1表示未设置
    /**
     * Created on the first picture bind and shared by every picture page of this adapter.
     */
    private ImageLoadingListener photoLoadListener = null;
    private DisplayImageOptions displayOptions;
    private boolean headClickable;


    public UserFeedAdapter(VideoPlayActivity context, List<Object> itemList, boolean headClickable) {
        this.activity = context;
        items.addAll(itemList);
        imageSize = ImageUtils.defaultSize;
        // This is the value used: the avatar is requested as a square of 55 dp in pixels.
        imageSize = DensityUtil.dpToPx(55f);
        this.headClickable = headClickable;

        // Built once and shared by the video thumbnails and every picture page.
        DisplayImageOptions.Builder build = new DisplayImageOptions.Builder();
        build.showImageOnLoading(com.oblalio.holachat.R.color.transparent);
        build.showImageForEmptyUri(com.oblalio.holachat.R.color.transparent);
        build.showImageOnFail(com.oblalio.holachat.R.color.transparent);
        build.imageScaleType(ImageScaleType.NONE_SAFE);

        build.cacheInMemory(true);
        build.cacheOnDisk(true);
        // ARGB_8888 keeps alpha and full color at 4 bytes per pixel.
        build.bitmapConfig(Bitmap.Config.ARGB_8888);
        build.considerExifParams(true);

        displayOptions = build.build();
    }


    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // attachToRoot is false because RecyclerView attaches the item view itself.
        return new MediaViewHolder(inflater.inflate(R.layout.adapter_play_video, parent, false));
    }


    /**
     * 视频和图片共用的关注、点赞数和分享数状态
     */
    private void bindCounters(MediaViewHolder holder, int attentStatus,
                             String likeNum, int  likeStatus, String forwardNum) {
        // Only status 1 counts as followed; any other value shows the add icon.
        if (attentStatus == 1) {
            holder.views.headAttenImg.setImageResource(R.drawable.user_atten_ok_icon);
        } else {
            holder.views.headAttenImg.setImageResource(R.drawable.user_atten_add_icon);
        }

        // Only status 1 counts as liked; any other value shows the empty heart.
        if (likeStatus == 1) {
            holder.views.commitImg.setImageResource(R.drawable.icon_video_heart_ok_icon);
        } else {
            holder.views.commitImg.setImageResource(R.drawable.icon_video_heart_icon);
        }

        holder.views.commitText.setText(likeNum);
        holder.views.shareText.setText(forwardNum);
    }

    private void loadHeadAvatar(final ImageView headView, String headUrl, TextView nameView, String name, TextView contenView, String signature) {
        nameView.setText("" + name);
        contenView.setText(signature);
        // With no avatar URL the avatar is left as it is.
        if (TextUtils.isEmpty(headUrl)) {
            return ;
        }

        // Adding "" turns a missing tag into the text "null", so an untagged view never counts as
        // matching and always loads.
        if (!headUrl.equals("" + (String) headView.getTag())) {
            // Asks for an imageSize by imageSize copy with mode 0.
            final String url = ImageUtils.buildResizedUrlWithMode(headUrl, imageSize, imageSize, 0);
            ImageLoaderHelper.displayHeadIcon(headView, url, true, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) { }

                @Override
                public void onLoadingComplete(String loadedImageUrl, View view, Bitmap loadedImageBitmap) {
                    // Stores the loaded URL on the view for the check above.
                    view.setTag(loadedImageUrl);
                    headView.setImageBitmap(loadedImageBitmap);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) { }

                @Override
                public void onLoadingCancelled(String imageUri, View view) { }
            });
        }
    }

    @Override
    public void onBindViewHolder(MediaViewHolder holder, final int position) {
        Object object = items.get(position);
        String contenText = "";
        int onLineStatus = 0;
        UserInfoBean mUserinfo = null;

        // 绑定视频播放界面的各种控件状态
        if (object instanceof UserVideoBean) {
            UserVideoBean videoBeanItem = (UserVideoBean) object;
            mUserinfo = videoBeanItem.getUserInfo();
            contenText = videoBeanItem.getText();

            ImageLoader.getInstance().displayImage(videoBeanItem.getVideoBgUrl(), holder.videoPlayer.thumbImageView,
                    displayOptions,new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) { }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) { }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) { }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) { }
                    });
            holder.videoPlayer.setVisibility(View.VISIBLE);
            holder.views.videoBgImg.setVisibility(View.VISIBLE);
            holder.views.playStopImg.setVisibility(View.VISIBLE);
            holder.views.photoViewpager.setVisibility(View.GONE);
            holder.views.photoImg.setVisibility(View.GONE);
            // String.valueOf turns a null video URL into the text "null".
            holder.videoPlayer.setUp(String.valueOf(videoBeanItem.getVideoUrl()), "", 0);
            //隐藏视频内置的按钮
            holder.videoPlayer.fullscreenButton.setVisibility(View.GONE);
            holder.videoPlayer.backButton.setVisibility(View.GONE);

            bindCounters(holder, videoBeanItem.getAttentionStatus(), videoBeanItem.getLikeNum(),
                    videoBeanItem.getLikeStatus(), videoBeanItem.getForwardNum());


            // Both bean types must carry user info; a null getUserInfo() throws here.
            if (UserInfoBean.getHolaUserId(activity).equals(mUserinfo.getUserId())) {
                ownPostFlag = 1;
            }

        } else if (object instanceof UserPicBean) {
            // 绑定图片查看界面的各种控件状态
            holder.videoPlayer.setVisibility(View.GONE);
            holder.views.videoBgImg.setVisibility(View.GONE);
            holder.views.playStopImg.setVisibility(View.GONE);
            holder.views.photoViewpager.setVisibility(View.VISIBLE);

            UserPicBean pictureBeans = (UserPicBean) object;
            mUserinfo = pictureBeans.getUserInfo();
            contenText = pictureBeans.getText();

            if (UserInfoBean.getHolaUserId(activity).equals(mUserinfo.getUserId())) {
                ownPostFlag = 1;
            }
            // Created before any PicPagerAdapter exists, so instantiateItem always gets a
            // listener.
            if (null == photoLoadListener) {
                photoLoadListener = new ImageLoaderHelper.LoadingListener(activity) {
                    @Override
                    public void handleCancelled(String s, View view, WeakReference<Context> weakReference, Application application) {
                        super.handleCancelled(s, view, weakReference, application);
                    }

                    @TargetApi(Build.VERSION_CODES.KITKAT)
                    @Override
                    public void handleComplete(String s, View view, Bitmap loadedImage, WeakReference<Context> weakReference, Application application) {
                        super.handleComplete(s, view, loadedImage, weakReference, application);
                        // The context is gone, so the view is left unscaled.
                        if (null == weakReference.get()) {
                            return;
                        }

                        PhotoView photoview = null;
                        // Only PhotoView pages get scale limits and a layer type.
                        if (view instanceof PhotoView) {
                            photoview = (PhotoView) view;
                        } else {
                            return;
                        }
                        photoview.setmCanScale(true);
                        photoview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        //根据图片设置缩放
                        PhotoScaleUtils.PhotoScaleInfo photoScaleInfo = PhotoScaleUtils.getImageSize(s);
                        if (PhotoScaleUtils.isLargeImage(s, photoview.getContext())) {
                            float baseScale = PhotoScaleUtils.computeBaseScale(loadedImage, photoview.getContext());
                            photoview.setMinScale(baseScale);
                            // Limits follow the base scale, e.g. base 0.5 gives mid 0.875 and max
                            // 1.0.
                            photoview.setMidScale(baseScale * 7 / 4);
                            photoview.setMaxScale(baseScale * 2);
                            photoview.setScale(baseScale);
                        } else {
                            photoview.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            // Fixed limits for pictures that need no custom scale: 1, 1.75 and 3.
                            photoview.setMinScale(1.0f);
                            photoview.setMidScale(1.75f);
                            photoview.setMaxScale(3.0f);
                        }
                        //大图开启硬件加速异常问题处理
                        int iMaxSize = 600;
                        try{
                            iMaxSize = PhotoScaleUtils.getMaxTextureSize();
                        }catch (Throwable tr){
                            // Any Throwable, including errors, falls back to a 600 pixel limit.
                            iMaxSize = 600;
                        }
                        // setLayerType exists from API 11; this branch runs on API 12 and up.
                        if (Build.VERSION.SDK_INT > 11) {
                            //图片尺寸超过上限时关闭硬件加速
                            if (photoScaleInfo.width > iMaxSize || photoScaleInfo.height > iMaxSize) {
                                // Images over the layer limit are drawn in software, e.g. 800 by
                                // 500 with a limit of 600.
                                photoview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            } else {
                                photoview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                            }
                        }
                    }

                    @Override
                    public void handleFailed(String s, View view, FailReason failReason, WeakReference<Context> weakReference, Application application) {
                        super.handleFailed(s, view, failReason, weakReference, application);
                        // The toast uses the Application passed in, not the activity.
                        ToastUtils.showToastMessage(application, "加载失败");
                    }

                    @Override
                    public void handleStarted(String s, View view, WeakReference<Context> weakReference, Application application) {
                        super.handleStarted(s, view, weakReference, application);
                    }
                };
            }


            PicPagerAdapter picAdapter = null;
            // The ViewPager tag caches its PicPagerAdapter, so a reused holder keeps the same
            // adapter.
            if (null == holder.views.photoViewpager.getTag()) {
                picAdapter = new PicPagerAdapter(pictureBeans.getPicUrl());
                holder.views.photoViewpager.setAdapter(picAdapter);
                holder.views.photoViewpager.setTag(picAdapter);
            } else {
                picAdapter = (PicPagerAdapter) holder.views.photoViewpager.getTag();
            }
            // The stored URL is read when a page is instantiated, so a reused adapter given
            // another picture is set again to rebuild its page.
            boolean otherPicture = !TextUtils.equals(picAdapter.url, pictureBeans.getPicUrl());
            picAdapter.setUrl(pictureBeans.getPicUrl());
            if (otherPicture) {
                holder.views.photoViewpager.setAdapter(picAdapter);
            }

            UrlBuilder.isHttpUrl(pictureBeans.getPicUrl());

            bindCounters(holder, pictureBeans.getAttentionStatus(), pictureBeans.getLikeNum(),
                    pictureBeans.getLikeStatus(), pictureBeans.getForwardNum());

        }

        /*======================上面是视频、图片内容的绑定，下面是共有的交互处理，比如关注、分享========================*/
        if (this.headClickable) {
            // Action ids sent to clickListener are head, attent, share, praise and call, with the
            // position captured at this bind.
            holder.views.headImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, clicks are ignored.
                    if (clickListener != null) {
                        // The item is read from the list when the click happens.
                        clickListener.onItemAction(position, "head", v, items.get(position));
                    }
                }
            });
        }

        holder.views.headAttenImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemAction(position, "attent", v, items.get(position));
                }
            }
        });
        // 分享点击事件
        holder.views.shareImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemAction(position, "share", v, items.get(position));
                }
            }
        });


        // 点赞事件
        holder.views.commitImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemAction(position, "praise", v, items.get(position));
                }
            }
        });

        // 打电话
        holder.views.callImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemAction(position, "call", v, items.get(position));
                }
            }
        });

        //绑定数据
        if (null != mUserinfo) {
            // 加载头像
            loadHeadAvatar(holder.views.headImg, mUserinfo.getHeadSmallUrl(), holder.views.nameText, mUserinfo.getName(), holder.views.contextText, TextUtils.isEmpty(contenText) ? mUserinfo.getSignature() : contenText);

            // 免打扰时显示为状态3
            onLineStatus = mUserinfo.getNodisturbStatus() == 1 ? 3 : mUserinfo.getOnlineStatus();
            // 在线状态圈点
            holder.views.onlineStatus.setStatus(onLineStatus);
        }

        // 自己的内容隐藏打电话按钮
        // The flag is cleared for the next item, and a reused row shows the button again for
        // another user's post.
        if (ownPostFlag == 1) {
            holder.views.callImg.setVisibility(View.GONE);
            ownPostFlag = -1;
        } else {
            holder.views.callImg.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setClickListener(ItemClickListener clickListener) {
            this.clickListener = clickListener;
    }

    /**
     * Public, so callers may set it directly as well as through setClickListener.
     */
    public ItemClickListener clickListener;

    //暴露点击事件
    public interface ItemClickListener {
        /**
         * id is one of the action strings listed in onBindViewHolder; item is the UserVideoBean or
         * UserPicBean at that position.
         */
        void onItemAction(int position, String id, View v, Object item);
    }

    /**
     * Looks up the player and the shared controls once per item view.
     */
    class MediaViewHolder extends RecyclerView.ViewHolder {
        public MyVideoPlayer videoPlayer;
        public ItemViews views;

        public MediaViewHolder(View itemView) {
            super(itemView);
            videoPlayer = (MyVideoPlayer) itemView.findViewById(R.id.jzVideo);
            views = new ItemViews(itemView);
        }
    }


    //构建图片
    private class PicPagerAdapter extends PagerAdapter {
        private String url;
        private ViewGroup container;

        public PicPagerAdapter(String url) {
            this.url = url;
        }

        @Override
        public int getCount() {
            // Always one page: the single picture URL.
            return 1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            // Pages are the views themselves, so identity decides.
            return v == ((View) obj);
        }

        @Override
        public View instantiateItem(ViewGroup parent, int position) {
            if (container == null) {
                // Keeps only the first container it is given.
                container = parent;
            }

            // Each call builds a new PhotoView and loads the current URL with the shared listener,
            // which sets its scale limits.
            PhotoView photoView = new PhotoView(parent.getContext());

            ImageLoader.getInstance().displayImage(url, photoView, displayOptions, photoLoadListener);
            parent.addView(photoView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            return photoView;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
