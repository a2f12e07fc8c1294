package com.oblalio.holachat.user.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.bean.CamgirlInfo;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.comm.util.ServerTimeManager;
import com.oblalio.holachat.comm.util.UrlBuilder;
import com.oblalio.holachat.home.util.HomeHelper;
import com.oblalio.holachat.pay.adapter.GridSpacingDecoration;
import com.oblalio.holachat.setting.userinfo.camgirl2.PhotoPagerAdapter;
import com.oblalio.holachat.user.api.UserApi;
import com.oblalio.holachat.user.bean.OperationResult;
import com.oblalio.holachat.user.bean.UserMsgBean;
import com.oblalio.holachat.user.format.DateUtils2;
import com.oblalio.holachat.user.view.MsgPhotoView;
import com.oblalio.holachat.view.PhotoSettingDialog;
import com.oblalio.holachat.view.TipsDialog;
import com.oblalio.holachat.view.ToastUtils;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import app.api.Broadcasts;
import app.api.ChatUtils;
import app.api.Navigator;
import deviceinfo.util.DeviceUtils;

import java.util.List;

/**
 * Message feed adapter. When camgirlInfo is set, every item shows that user as the author instead
 * of the message's own user.
 */
public class MessageListAdapter extends CommonAdapter {
    private boolean clickableHead = false;
    private Activity activity;
    private CamgirlInfo camgirlInfo;
    private ImageLoader imageLoader;
    private DisplayImageOptions avatarOptions;
    private GridSpacingDecoration spacingDecoration;
    private int headWidth = 0;
    private int headHeight = 0;
    private int screenWidth = 0;
    private int videoHeight = 0;
    private int photoSpacingH, photoSpacingV;
    private VideoPlayListener videoListener;
    private boolean allowVideoPlay = false;
    private boolean isSelfPage;
    TipsDialog deleteDialog;
    PhotoSettingDialog menuDialog;
    private String selectedMessageId = "";
    private int photoIndex = 1;
    private int photoCount = 1;
    private int textStyle = 1;

    public MessageListAdapter(Activity activity, int layoutId, List datas, CamgirlInfo camgirlInfo, boolean isSelfPage, int textStyle) {
        super(activity, layoutId, datas);
        this.activity = activity;
        this.camgirlInfo = camgirlInfo;
        this.isSelfPage = isSelfPage;

        int cornerRadius = DeviceUtils.dpToPx(activity, 5);
        headWidth = DensityUtil.dpToPx(30);
        headHeight = DensityUtil.dpToPx(30);
        screenWidth = ImageUtils.screenWidth;
        // The media area keeps a 375:360 ratio to the screen width. Multiplying first keeps
        // precision: 1080 * 360 / 375 = 1036 px.
        videoHeight = screenWidth * 360 / 375;

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.color.uil_failure);
        builder.showImageForEmptyUri(R.color.uil_failure);
        builder.showImageOnFail(R.color.uil_failure);
        builder.displayer(new RoundedBitmapDisplayer(cornerRadius));
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.bitmapConfig(Bitmap.Config.ARGB_8888);
        builder.build();

        imageLoader = ImageLoader.getInstance();

        photoSpacingH = DensityUtil.dpToPx(5);
        photoSpacingV = DensityUtil.dpToPx(5);

        // Built once, so every photo grid shares the same 5 dp spacing.
        if (spacingDecoration == null) {
            spacingDecoration = new GridSpacingDecoration(photoSpacingH, photoSpacingV);
        }

        if (avatarOptions == null) {
            DisplayImageOptions.Builder avatarBuilder = new DisplayImageOptions.Builder();
            avatarBuilder.showImageOnLoading(R.drawable.head_defualt_icon);
            avatarBuilder.showImageForEmptyUri(R.drawable.head_defualt_icon);
            avatarBuilder.showImageOnFail(R.drawable.head_defualt_icon);
            avatarBuilder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
            avatarBuilder.cacheInMemory(true);
            avatarBuilder.cacheOnDisk(true);
            avatarBuilder.bitmapConfig(Bitmap.Config.RGB_565);
            // A 200 px radius is larger than half of a 30 dp head (45 px at density 3), so the
            // avatar corners are rounded all the way.
            avatarBuilder.displayer(new RoundedBitmapDisplayer(200));
            avatarOptions = avatarBuilder.build();
        }

        this.textStyle = textStyle;

        DensityUtil.getString(R.string.msg_publish);
        DensityUtil.getString(R.string.msg_read_number);
        DensityUtil.getString(R.string.year_tv);
    }

    public void setClickableHead(boolean clickableHead) {
        this.clickableHead = clickableHead;
    }

    public void setCamgirlInfo(List messages, CamgirlInfo camgirlInfo) {
        this.camgirlInfo = camgirlInfo;
    }

    public void setAllowVideoPlay(boolean allowVideoPlay) {
        this.allowVideoPlay = allowVideoPlay;
    }

    public void setVideoListener(VideoPlayListener videoListener) {
        this.videoListener = videoListener;
    }

    @Override
    public void onViewHolderCreated(ViewHolder holder, View convertView) {
        // The cast to RelativeLayout and these LinearLayout params assume the layout tree of the
        // item. Every holder gets the media height once, at creation.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, videoHeight);
        ((RelativeLayout) holder.getView(R.id.msg_item_content_image_layout)).setLayoutParams(layoutParams);
        super.onViewHolderCreated(holder, convertView);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    protected void convert(ViewHolder holder, Object item, int position) {
        UserMsgBean message = (UserMsgBean) item;
        // Null items are skipped and leave whatever the recycled view showed before.
        if (message == null) {
            return;
        }

        TextView contentTextV = (TextView) holder.getView(R.id.msg_item_content_textV);
        TextView timeTextV = (TextView) holder.getView(R.id.msg_item_time_textV);
        TextView likeNumTextV = (TextView) holder.getView(R.id.msg_item_like_num_textV);
        TextView replyNumTextV = (TextView) holder.getView(R.id.msg_item_reply_num_textV);

        ViewGroup videoLayout = (ViewGroup) holder.getView(R.id.msg_item_video_layout);
        MsgPhotoView videoImageRecyclerV = (MsgPhotoView) holder.getView(R.id.msg_item_video_pic_recyclerV);
        ImageView videoImageV = (ImageView) holder.getView(R.id.msg_item_video_bg_imageV);
        ImageView menuImageV = (ImageView) holder.getView(R.id.msg_item_menu_imageV);
        TextView des_recommend_tv = (TextView) holder.getView(R.id.msg_item_video_recommend_tv);
        TextView des_tv = (TextView) holder.getView(R.id.msg_item_video_des_tv);

        String nickname = "";
        if (camgirlInfo != null) {
            nickname = camgirlInfo.getNickname();
            bindUserHeader(camgirlInfo, holder);
        } else {
            nickname = message.getUserInfo().getNickname();
            bindUserHeader(message.getUserInfo(), holder);
        }

        if (TextUtils.isEmpty(message.getText())) {
            contentTextV.setVisibility(View.GONE);
        } else {
            contentTextV.setVisibility(View.VISIBLE);
            HomeHelper.setExpandableText(contentTextV, nickname, message.getText(), textStyle);
        }

        // The time must be a numeric string. Long.valueOf throws on anything else, including an
        // empty string.
        long timestamp = Long.valueOf(message.getTime());
        timeTextV.setText(DateUtils2.formatRelativeTime(timestamp, ServerTimeManager.getInstance(activity).getServerTimeMillis(), 2));

        // Empty counts show "0" instead of going through formatCount.
        likeNumTextV.setText(TextUtils.isEmpty(message.getLikeNum()) ? "0" : ChatUtils.formatCount(message.getLikeNum()));
        replyNumTextV.setText(TextUtils.isEmpty(message.getReplyNum()) ? "0" : ChatUtils.formatCount(message.getReplyNum()));

        setLikeIcon(likeNumTextV, (message.getLikeStatus() == 1) ? R.drawable.like_red : R.drawable.like_gray);

        // A video cover takes precedence. Pictures are shown only when there is no cover URL, and
        // nothing is shown when both are empty.
        if (TextUtils.isEmpty(message.getVideoBgUrl())) {
            videoLayout.setVisibility(View.GONE);
            if (TextUtils.isEmpty(message.getPicUrl())) {
                videoImageRecyclerV.setVisibility(View.GONE);
            } else {
                videoImageRecyclerV.setVisibility(View.VISIBLE);
                bindPhotos(videoImageRecyclerV, message, des_tv);
                // photoCount is a shared field and is overwritten by every bind that has pictures.
                photoCount  = message.getUserPicBeans().size();
                des_tv.setText(photoIndex + "/" + photoCount);
            }
        } else {
            videoLayout.setVisibility(View.VISIBLE);
            videoImageRecyclerV.setVisibility(View.GONE);
            bindVideoCover(videoImageV, message);

            // Video time is in seconds and stringForTime takes milliseconds, so 75 becomes 75000.
            des_tv.setText(JZUtils.stringForTime(message.getVideoTime() * 1000L));
        }

        // On the self page, own messages get a delete icon and others get the menu. On other
        // pages, own messages have no menu at all.
        if (isSelfPage) {
            menuImageV.setVisibility(View.VISIBLE);
            if (UserInfoBean.getHolaUserId(mContext).equals(message.getUserId())) {
                menuImageV.setImageResource(R.drawable.msg_delete_icon);
            } else {
                menuImageV.setImageResource(R.drawable.vertical_menu);
            }
        } else {
            if (UserInfoBean.getHolaUserId(mContext).equals(message.getUserId())) {
                menuImageV.setVisibility(View.GONE);
            } else {
                menuImageV.setVisibility(View.VISIBLE);
                menuImageV.setImageResource(R.drawable.vertical_menu);
            }
        }

        menuImageV.setOnClickListener(new MoreClickListener(message));
        likeNumTextV.setOnClickListener(new LikeClickListener(message));

    }

    private void setLikeIcon(TextView view, int resId) {
        Drawable drawable = DensityUtil.getDrawable(activity, resId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        view.setCompoundDrawables(drawable, null, null, null);
    }

    private void bindUserHeader(UserInfoBean user, ViewHolder viewHolder) {
        if (user != null) {
            ImageView headImageV = (ImageView) viewHolder.getView(R.id.msg_item_head_imageV);
            TextView nicknameTextV = (TextView) viewHolder.getView(R.id.msg_item_nickname_textV);

            ImageView authentImage = (ImageView) viewHolder.getView(R.id.msg_item_authent_img);
            ImageView vipImage = (ImageView) viewHolder.getView(R.id.msg_item_vip_img);
            ImageView countryview = (ImageView) viewHolder.getView(R.id.msg_item_country_img);

            nicknameTextV.setText(user.getNickname());

            // Only http URLs are loaded.
            if (UrlBuilder.isHttpUrl(user.getHeadSmallUrl())) {
                String headSmallUrl = ImageUtils.buildResizedUrl(user.getHeadSmallUrl(), headWidth, headHeight);
                // The view tag holds the last requested URL. Rebinding the same URL skips a
                // reload, so the head does not flicker on refresh.
                if (!headSmallUrl.equals(headImageV.getTag())) {
                    imageLoader.displayImage(headSmallUrl, headImageV, avatarOptions);
                    headImageV.setTag(headSmallUrl);
                }
            } else {
                imageLoader.displayImage(null, headImageV, avatarOptions);
                headImageV.setTag(null);
            }

            if (UserInfoBean.isCamgirl(user.getUserType())) {
                authentImage.setVisibility(View.VISIBLE);
            } else {
                authentImage.setVisibility(View.GONE);
            }

            // The constant is on the left, so a null vip value counts as not vip.
            if ("1".equals(user.getVip())) {
                vipImage.setVisibility(View.VISIBLE);
            } else {
                vipImage.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(user.getCountryIcon())) {
                countryview.setVisibility(View.VISIBLE);
                ImageLoaderHelper.displayImage(countryview, user.getCountryIcon(), true, new SimpleImageLoadingListener() {
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                    };
                });
            } else {
                countryview.setVisibility(View.GONE);
            }

            if (clickableHead) {
                headImageV.setOnClickListener(new AuthorClickListener(user));
            }
        }
    }

    class AuthorClickListener implements View.OnClickListener {
        private UserInfoBean user;

        public AuthorClickListener(UserInfoBean user) {
            this.user = user;
        }

        @Override
        public void onClick(View v) {
            // Opening the user page needs an Activity context, so other contexts do nothing.
            if (mContext instanceof Activity) {
                Navigator.openUserDetail((Activity) mContext, user.getUserId());
            }
        }

    }

    /**
     * Follows the same rules as the menu icon in convert: own messages on the self page go to
     * delete, everything else goes to report or block.
     */
    class MoreClickListener implements View.OnClickListener {
        private UserMsgBean message;

        public MoreClickListener(UserMsgBean message) {
            this.message = message;
        }

        @Override
        public void onClick(View v) {
            if (isSelfPage) {
                if (UserInfoBean.getHolaUserId(mContext).equals(message.getUserId())) {
                    // The shared delete dialog reads this field when OK is pressed, so it must be
                    // set before showing.
                    selectedMessageId = message.getMessageId();
                    showDeleteDialog();
                } else {
                    showMoreMenu(message.getMessageId(), message.getUserId());
                }
            } else {
                showMoreMenu(message.getMessageId(), message.getUserId());
            }
        }

    }

    class LikeClickListener implements View.OnClickListener {
        private UserMsgBean message;

        public LikeClickListener(UserMsgBean message) {
            this.message = message;
        }

        @Override
        public void onClick(View v) {
            likeMessage(message.getMessageId(), message.getUserId(), message.getLikeStatus());
        }

    }

    private void showDeleteDialog() {
        // Created once. Its callback uses selectedMessageId at confirm time and not a captured id.
        if (deleteDialog == null) {
            deleteDialog = new TipsDialog(activity, "", activity.getResources().getString(R.string.msg_publish_delete), new TipsDialog.TipsActionListener() {

                @Override
                public void onOK() {
                    UserApi.fetchPostUuid(WemeApplication.appContext, selectedMessageId, new Callback() {
                        @Override
                        public void onSuccess(Object obj) {
                            // The id broadcast is the one returned in the callback. A failed
                            // delete shows nothing.
                            Broadcasts.sendMsgOperation(1, (String) obj);
                        }

                        @Override
                        public void onFailure(Object obj) {
                        }
                    });
                }

                @Override
                public void onCancel() {

                }
            });
        }
        deleteDialog.show();
    }

    // 点赞或取消点赞
    private void likeMessage(final String messageId, final String userId, final int likeStatus) {
        // The call toggles the state. isSuccess true means the message is now liked (broadcast 2);
        // false means it was unliked (broadcast 3). A real failure arrives in onFailure.
        UserApi.submitLikeAction(WemeApplication.appContext, messageId, userId, new Callback() {
            @Override
            public void onSuccess(Object obj) {
                OperationResult result = (OperationResult) obj;
                if (result.isSuccess()) {
                    Broadcasts.sendMsgOperationWithNumber(2, messageId, result.getMessage());
                    ToastUtils.showToastMessage(WemeApplication.appContext, WemeApplication.appContext.getResources().getString(R.string.msg_priase_success));
                } else {
                    Broadcasts.sendMsgOperationWithNumber(3, messageId, result.getMessage());
                    ToastUtils.showToastMessage(WemeApplication.appContext, WemeApplication.appContext.getResources().getString(R.string.msg_priase_cancel_success));
                }
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(Object obj) {
                // On failure, the toast is chosen by the like state at click time: 1 means an
                // unlike was attempted.
                if (likeStatus == 1) {
                    ToastUtils.showToastMessage(WemeApplication.appContext, WemeApplication.appContext.getResources().getString(R.string.msg_priase_cancel_fail));
                } else {
                    ToastUtils.showToastMessage(WemeApplication.appContext, WemeApplication.appContext.getResources().getString(R.string.msg_priase_fail));
                }
            }
        });

    }

    public void showMoreMenu(final String messageId, final String userId) {
        // One dialog is reused. The listener is replaced each time so report or block targets this
        // message.
        if (menuDialog == null) {
            menuDialog = new PhotoSettingDialog(activity);
        }
        menuDialog.setListener(new PhotoSettingDialog.ActionSheetListener() {

            @Override
            public void onPreview() {
                reportOrBlock(messageId, userId, 4);
            }

            @Override
            public void onDelete() {
                reportOrBlock(messageId, userId, 5);
            }
        });
        menuDialog.showDialog(0, "", "");
    }

    class VideoClickListener implements View.OnClickListener {
        UserMsgBean message;

        public VideoClickListener(UserMsgBean message) {
            this.message = message;
        }

        @Override
        public void onClick(View v) {
            // Nothing happens without video data. If there is no listener or the URL is empty, the
            // video is treated as deleted.
            if (message.getUserVideBean() != null) {
                if (videoListener != null && !TextUtils.isEmpty(message.getVideoUrl())) {
                    videoListener.onVideoPlay(message.getVideoUrl(), allowVideoPlay);
                } else {
                    ToastUtils.showToastMessage(WemeApplication.appContext, DensityUtil.getString(R.string.video_delete_ok));
                }
            }

        }
    }

    public interface VideoPlayListener {
        void onVideoPlay(String url, boolean isAllow);
    }

    // 举报(4)或拉黑(5)
    private void reportOrBlock(final String messageId, final String userId, final int action) {
        UserApi.submitVideoAction(WemeApplication.appContext, messageId, userId, action, new Callback() {
            @Override
            public void onSuccess(Object obj) {
                if (action == 4) {
                    ToastUtils.showToastMessage(WemeApplication.appContext, WemeApplication.appContext.getResources().getString(R.string.msg_report_success));
                } else if (action == 5) {
                    ToastUtils.showToastMessage(WemeApplication.appContext, WemeApplication.appContext.getResources().getString(R.string.msg_pullblack_success));
                    // Only a block is broadcast. A report leaves the list unchanged.
                    Broadcasts.sendMsgOperation(5, messageId);
                }
            }

            @Override
            public void onFailure(Object obj) {
                if (action == 4) {
                    ToastUtils.showToastMessage(WemeApplication.appContext, WemeApplication.appContext.getResources().getString(R.string.msg_report_fail));
                } else if (action == 5) {
                    ToastUtils.showToastMessage(WemeApplication.appContext, WemeApplication.appContext.getResources().getString(R.string.msg_pullblack_fail));
                }
            }
        });

    }

    private void bindPhotos(MsgPhotoView recyclerV, UserMsgBean message, TextView des_tv) {
        // 图片布局
        recyclerV.setPhotos(message.getUserPicBeans(), message, message.getUserId(), likeCallback);
        recyclerV.setPhotoheadnumTv(des_tv);
    }

    private void bindVideoCover(ImageView videoBgImageV, UserMsgBean message) {
        // 视频封面
        if (UrlBuilder.isHttpUrl(message.getVideoBgUrl())) {
            String imageUrl = ImageUtils.buildResizedUrl(message.getVideoBgUrl(), screenWidth, videoHeight);
            if (!imageUrl.equals(videoBgImageV.getTag())) {
                ImageLoaderHelper.displayImage(videoBgImageV, imageUrl, true, new SimpleImageLoadingListener() {
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                    };
                });
                videoBgImageV.setTag(imageUrl);
            }
        } else {
            imageLoader.displayImage(null, videoBgImageV);
            videoBgImageV.setTag(null);
        }
        videoBgImageV.setOnClickListener(new VideoClickListener(message));
    }

    /**
     * A double tap on a photo goes through the same toggle path as the like button.
     */
    PhotoPagerAdapter.OnPhotoDoubleClickListener likeCallback = new PhotoPagerAdapter.OnPhotoDoubleClickListener() {

        @Override
        public void onPhotoDoubleClick(UserMsgBean userMsgBean) {
            likeMessage(userMsgBean.getMessageId(), userMsgBean.getUserId(), userMsgBean.getLikeStatus());
        }
    };

}
