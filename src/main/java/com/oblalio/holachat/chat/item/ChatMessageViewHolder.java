package com.oblalio.holachat.chat.item;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nim.uikit.common.util.media.BitmapDecoder;
import com.netease.nim.uikit.common.util.media.ImageUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblalio.holachat.R;
import com.oblalio.holachat.chat.adapter.ChatMessageAdapter;
import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.statistics.StatisticsCodes;
import com.oblalio.holachat.comm.report.ReportSender;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.comm.util.UrlBuilder;
import com.oblalio.holachat.comm.util.ServerTimeManager;
import com.oblalio.holachat.setting.bean.CamgirlPhotoBean;
import com.oblalio.holachat.setting.bean.EnterScanPicsParamsBean;
import com.oblalio.holachat.user.api.UserJsonParser;
import com.oblalio.holachat.user.format.DateUtils2;
import com.oblalio.holachat.video.VideoCallManager;
import com.oblalio.holachat.video.call.VideoCallUtils;
import com.oblalio.holachat.view.ToastUtils;

import app.api.Navigator;

import deviceinfo.util.BitmapSaver;
import deviceinfo.util.DeviceUtils;
import deviceinfo.util.FileDirs;
import deviceinfo.util.PrefUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds the views of one chat list row and fills them from an IMMessage in bind. Rows are reused,
 * so each show* method sets the visibility of every content view it touches instead of relying on
 * the previous state.
 */
public class ChatMessageViewHolder {

    private Context context;
    private ImageLoader imageLoader;
    private IMMessage message;
    private DisplayImageOptions headOptions;
    private DisplayImageOptions thumbOptions;
    private UserInfoBean selfUser;
    private UserInfoBean otherUser;
    private boolean isSelfMessage = true;
    // 头像大小
    private int headWidth;
    private int headHeight;
    //列表当中的图片
    private int maxPhotoHeight = 0;
    private int maxPhotoWidth = 0;

    private TextView timeText;
    private ImageView headImage;
    private TextView officialText;
    private FrameLayout contentLayout;
    private RelativeLayout textLayout;
    private TextView contentText;
    private LinearLayout linearLayout;
    private LinearLayout translateLayout;
    private TextView translateText;
    private ImageView sendFailedImage;
    private ImageView photoImage;
    private View.OnClickListener contentClickListener;

    List<CamgirlPhotoBean> photoList = new ArrayList<CamgirlPhotoBean>();
    private ArrayList<String> cachedImageUrls = new ArrayList<>();

    /**
     * Each view must already have layout params. A null one throws here instead of being created.
     */
    protected void setViewSize(int width, int height, View... views) {
        for (View v : views) {
            ViewGroup.LayoutParams l = v.getLayoutParams();
            l.width = width;
            l.height = height;

            v.setLayoutParams(l);
        }
    }

    /**
     * Order matters: findViews must run before setListeners, because listeners attach to the found
     * views. The dp sizes below become pixels once per holder.
     */
    public ChatMessageViewHolder(Context context, View convertView, UserInfoBean selfUser, UserInfoBean otherUser, ChatMessageAdapter chatMessageAdapter) {
        this.context = context;
        this.selfUser = selfUser;
        this.otherUser = otherUser;
        // Pixel limits sent with resized-image URLs only. The on-screen thumbnail size comes from
        // getPhotoMaxWidth and getPhotoMaxHeight instead.
        maxPhotoHeight = DensityUtil.dpToPx(124.0F);
        maxPhotoWidth = DensityUtil.dpToPx(69.0F);
        headWidth = DensityUtil.dpToPx(40.0F);
        headHeight = DensityUtil.dpToPx(40.0F);
        /**
         * 初始化选项
         */
        initOptions();
        /**
         * 绑定View
         */
        findViews(convertView);
        /**
         * 设置Listener
         */
        setListeners();
    }

    private void setListeners() {
        // 点击头像
        headImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String userId = "";
                // A message from the other account opens the other user's detail, except for the
                // assistant. Any other sender opens the self user's detail.
                if (message.getFromAccount().equals(otherUser.getAccount())) {
                    if (UserInfoBean.isAssistant(otherUser.getUserId())) {
                        userId = "";
                    } else {
                        userId = otherUser.getUserId();
                    }
                } else {
                    userId = selfUser.getUserId();
                }

                // An empty id, as for the assistant, means the click does nothing.
                if (!TextUtils.isEmpty(userId)) {
                    Navigator.openUserDetail((Activity) context, userId);
                }
            }
        });

        // 点击聊天文字
        contentClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Calling needs both a user id and a channel id, otherwise the click is ignored.
                if (TextUtils.isEmpty(otherUser.getUserId()) || TextUtils.isEmpty(otherUser.getChannelId())) {
                    return;
                }

                // This listener is attached only in showAvChat, and bind clears it first on every
                // rebind, so the attachment here is an AVChatAttachment.
                AVChatAttachment attachment = (AVChatAttachment) message.getAttachment();
                if (attachment.getType() == AVChatType.VIDEO) {
                    // 视频呼叫
                    VideoCallManager.getInstance(context).callUser((Activity) context, selfUser, otherUser.getUserId(), otherUser.getChannelId(), StatisticsCodes.CODE_523, AVChatType.VIDEO.getValue());
                    // CODE_522 is reported only for video calls, and only when the current user's
                    // type is not camgirl.
                    if (!UserInfoBean.isCamgirl(UserInfoBean.getUserInfoType(context))) {
                        ReportSender.report(context, AppConstants.DEFAULT_VALUE, StatisticsCodes.CODE_522, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, otherUser.getUserId());
                    }
                } else if (attachment.getType() == AVChatType.AUDIO) {
                    // 语音呼叫
                    VideoCallManager.getInstance(context).callUser((Activity) context, selfUser, otherUser.getUserId(), otherUser.getChannelId(), StatisticsCodes.CODE_523, AVChatType.AUDIO.getValue());
                }
            }

        };
        textLayout.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                ToastUtils.showShortToast(context, 0, 13, context.getResources().getString(R.string.copy_success));
                // Copies the raw content, not the translation shown in translateText.
                DeviceUtils.copyToClipboard(context, message.getContent());
                return true;
            }
        });

        //跳转大图的listener
        photoImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both lists are cleared each click, so the preview always receives exactly one
                // photo.
                photoList.clear();
                CamgirlPhotoBean photo = new CamgirlPhotoBean();
                // The URL or local path stored by showImage for the message currently bound.
                String url = (String) photoImage.getTag();
                photo.setPhotoUrl(url);
                photoList.add(photo);

                cachedImageUrls.clear();
                cachedImageUrls.add(url);
                EnterScanPicsParamsBean scanBean = new EnterScanPicsParamsBean(UserInfoBean.getHolaUserId(context), photoList,
                        EnterScanPicsParamsBean.ScanPicsType.SCAN_PIC_FROM_NORMAL, true, 0, "");
                scanBean.setCachedImageUrls(cachedImageUrls);
                Navigator.openPhotoPreview((Activity) context, scanBean, false);
            }
        });


    }

    // 显示视频通话
    private void showAvChat() {
        textLayout.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.VISIBLE);
        translateLayout.setVisibility(View.GONE);
        AVChatAttachment attachment = (AVChatAttachment) message.getAttachment();
        // Computed here from the accounts, so it gives the same answer as isSelfMessage, which
        // setupHeader sets.
        boolean isSelf = message.getFromAccount().equals(selfUser.getAccount());
        String text = VideoCallUtils.buildCallRecordText(attachment, isSelf);
        contentText.setText(text);
        photoImage.setVisibility(View.GONE);
        textLayout.setOnClickListener(contentClickListener);
    }

    private void setupHeader(long lastInTime) {
        // 左右消息
        if (!TextUtils.isEmpty(message.getFromAccount()) && message.getFromAccount().equals(selfUser.getAccount())) {
            isSelfMessage = true;
            loadHeadImage(selfUser);
        } else {
            isSelfMessage = false;
            loadHeadImage(otherUser);
        }

        // 显示时间
        if (message.getTime() - lastInTime > 60000) {
            String timeText = DateUtils2.formatRelativeTime(message.getTime(), ServerTimeManager.getInstance(context.getApplicationContext()).getServerTimeMillis(), 2);
            this.timeText.setText(timeText);
            this.timeText.setVisibility(View.VISIBLE);
        } else {
            this.timeText.setText("");
            this.timeText.setVisibility(View.GONE);
        }

        // Reset for a reused row, so no failed icon or content listeners carry over from the
        // previous message.
        sendFailedImage.setVisibility(View.GONE);
        sendFailedImage.setOnClickListener(null);
        contentLayout.setOnClickListener(null);
        contentLayout.setOnLongClickListener(null);
    }

    private void showImage(ImageAttachment attachment) {
        String url = null;
        int[] bounds = null;

        // No remote URL yet means the image is only local. Its size is then read from the file
        // header instead of the attachment.
        if (TextUtils.isEmpty(attachment.getUrl())) {
            url = attachment.getPath();
            bounds = BitmapDecoder.decodeBound(new File(attachment.getPath()));
        } else {
            url = attachment.getUrl();
            bounds = new int[]{attachment.getWidth(), attachment.getHeight()};
        }

        // When bounds are null, the view keeps whatever size the reused row last had.
        if (bounds != null) {
            int width = bounds[0];
            int height = bounds[1];
            ImageUtil.ImageSize size = ImageUtil.getThumbnailDisplaySize(width, height, getPhotoMaxWidth(), getPhotoMaxHeight());
            setViewSize(size.width, size.height, photoImage);
        }

        linearLayout.setVisibility(View.GONE);
        translateLayout.setVisibility(View.GONE);
        textLayout.setVisibility(View.GONE);
        photoImage.setVisibility(View.VISIBLE);
        // Read back by the photo click listener.
        photoImage.setTag(url);
        if (UrlBuilder.isHttpUrl(url)) {
            // The server is asked for a copy no larger than maxPhotoWidth by maxPhotoHeight
            // pixels.
            String finalUrl = ImageUtils.buildResizedUrl(url, maxPhotoWidth, maxPhotoHeight);
            imageLoader.displayImage(finalUrl, photoImage, thumbOptions, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String uri, View view) {
                }

                @Override
                public void onLoadingFailed(String uri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
                    ImageView imageView = (ImageView) view;
                    imageView.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadingCancelled(String uri, View view) {
                }
            });
        } else {
            // A local photo with EXIF rotation is rotated once and the result cached to a file.
            // The file path is stored in prefs under DeviceUtils.md5(url), so later binds load that
            // file instead of decoding and rotating again.
            int degree = ImageUtils.getExifRotation(url);
            if (degree != 0) {
                String rotatedFilePath = PrefUtil.getString(context, DeviceUtils.md5(url));
                if (TextUtils.isEmpty(rotatedFilePath)) {
                    imageLoader.cancelDisplayTask(photoImage);
                    try {
                        // The first time, the rotated bitmap is set directly. Any exception is
                        // printed and the failure image is shown.
                        Bitmap bitmap = BitmapFactory.decodeFile(url);
                        Bitmap rotatedBitmap = ImageUtils.rotateBitmap(bitmap, degree);
                        photoImage.setImageBitmap(rotatedBitmap);

                        rotatedFilePath = FileDirs.getCacheFilePath();
                        BitmapSaver.saveBitmap(rotatedBitmap, rotatedFilePath, 100);
                        PrefUtil.putString(context, DeviceUtils.md5(url), rotatedFilePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                        photoImage.setImageResource(R.color.uil_failure);
                    }
                } else {
                    imageLoader.displayImage("file:///" + rotatedFilePath, photoImage, thumbOptions);
                }
            } else {
                imageLoader.displayImage("file:///" + url, photoImage, thumbOptions);
            }
        }
    }

    // 显示普通的文字的消息，判断有没有翻译
    private void showText() {
        linearLayout.setVisibility(View.VISIBLE);
        textLayout.setVisibility(View.VISIBLE);
        photoImage.setVisibility(View.GONE);
        // 翻译的文字
        Map<String, Object> map = message.getRemoteExtension();
        String translateStr = null;
        int type = 0;
        // text_type must be an Integer when present, or the cast throws ClassCastException. A
        // missing text_type keeps type 0, and the translation is not shown.
        if (map != null && map.get("translated_text") != null) {
            translateStr = (String) map.get("translated_text");
            if (map.containsKey("text_type")) {
                type = ((Integer) map.get("text_type")).intValue();
            }
        }
        // Own messages show the original text first and the translation second. Incoming messages
        // show the translation first.
        if (!TextUtils.isEmpty(translateStr) && type == 1) { //显示翻译的文字
            translateLayout.setVisibility(View.VISIBLE);
            String mainStr;
            String secondStr;
            if (isSelfMessage) {
                mainStr = message.getContent();
                secondStr = translateStr;
            } else {
                mainStr = translateStr;
                secondStr = message.getContent();
            }
            MoonUtil.identifyRecentVHFaceExpressionAndTags(NimUIKit.getContext(), contentText, mainStr, Color.WHITE, 0.45F);
            MoonUtil.identifyRecentVHFaceExpressionAndTags(NimUIKit.getContext(), translateText, secondStr, Color.WHITE, 0.45F);
        } else { //正常的文字
            MoonUtil.identifyRecentVHFaceExpressionAndTags(NimUIKit.getContext(), contentText, message.getContent(), Color.WHITE, 0.45F);
            translateLayout.setVisibility(View.GONE);
        }
    }

    // 显示提示消息
    private void showTip(String tip) {
        textLayout.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.VISIBLE);
        translateLayout.setVisibility(View.GONE);
        contentText.setText(tip);
        photoImage.setVisibility(View.GONE);
    }

    // 显示不支持的消息
    private void showUnsupported() {
        linearLayout.setVisibility(View.VISIBLE);
        translateLayout.setVisibility(View.GONE);
        textLayout.setVisibility(View.VISIBLE);
        contentText.setText(UserJsonParser.isChineseLanguage ? "[当前版本不支持的消息类型]" : "[Message type not supported by current version]");
        photoImage.setVisibility(View.GONE);
    }

    /**
     * 绑定View
     *
     * @param convertView
     */
    private void findViews(View convertView) {
        timeText = (TextView) convertView.findViewById(R.id.chat_list_item_time_textV);
        headImage = (ImageView) convertView.findViewById(R.id.chat_list_item_head_imageV);
        officialText = (TextView) convertView.findViewById(R.id.chat_list_item_head_official_textV);
        contentLayout = (FrameLayout) convertView.findViewById(R.id.chat_list_item_content_layout);
        textLayout = (RelativeLayout) convertView.findViewById(R.id.chat_list_item_text_layout);
        contentText = (TextView) convertView.findViewById(R.id.chat_list_item_content_textV);
        linearLayout = (LinearLayout) convertView.findViewById(R.id.chat_list_item_linear);
        translateLayout = (LinearLayout) convertView.findViewById(R.id.chat_list_item_text_translate_layout);
        translateText = (TextView) convertView.findViewById(R.id.chat_list_item_content_translate_textV);
        sendFailedImage = (ImageView) convertView.findViewById(R.id.chat_list_item_send_failed_imageV);
        photoImage = (ImageView) convertView.findViewById(R.id.chat_list_item_photo_img);
    }

    // 图片消息的最大允许宽度
    public static int getPhotoMaxWidth() {
        // Scales with screen width. On a 1080 px wide screen: 0.515625 * 1080 = 556.875, cast to
        // 556.
        return (int) (0.515625 * ScreenUtil.screenWidth);
    }

    // 图片消息的最大允许高度
    public static int getPhotoMaxHeight() {
        // Also scales with screen width, not height. On 1080 px: 0.2375 * 1080 = 256.5, cast to
        // 256.
        return (int) (0.2375 * ScreenUtil.screenWidth);
    }

    /**
     * 初始化图片加载选项
     */
    private void initOptions() {
        imageLoader = ImageLoader.getInstance();
        new ToastUtils(context);

        if (headOptions == null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.showImageOnLoading(R.drawable.head_defualt_icon);
            builder.showImageForEmptyUri(R.drawable.head_defualt_icon);
            builder.showImageOnFail(R.drawable.head_defualt_icon);
            builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
            builder.cacheInMemory(true);
            builder.cacheOnDisk(true);
            builder.bitmapConfig(Bitmap.Config.RGB_565);
            builder.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(100));
            headOptions = builder.build();
        }
        if (thumbOptions == null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.showImageOnLoading(R.color.transparent);
            builder.showImageForEmptyUri(R.color.transparent);
            builder.showImageOnFail(R.color.uil_failure);
            builder.cacheInMemory(true);
            builder.cacheOnDisk(true);
            builder.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
            builder.bitmapConfig(Bitmap.Config.RGB_565);
            thumbOptions = builder.build();
        }
    }

    /**
     * 加载聊天头像
     *
     * @param userInfo
     */
    private void loadHeadImage(UserInfoBean userInfo) {
        if (userInfo == null) {
            return;
        }
        // Only http URLs are loaded. Any other value shows the default head image.
        if (UrlBuilder.isHttpUrl(userInfo.getHeadSmallUrl())) {
            String resizedUrl = ImageUtils.buildResizedUrl(userInfo.getHeadSmallUrl(), headWidth, headHeight);
            // The tag holds the last URL requested, so rebinding the same user does not reload the
            // head image.
            if (!resizedUrl.equals(headImage.getTag())) {
                imageLoader.displayImage(resizedUrl, headImage, headOptions);
                headImage.setTag(resizedUrl);
            }
        } else {
            imageLoader.cancelDisplayTask(headImage);
            headImage.setImageResource(R.drawable.head_defualt_icon);
            headImage.setTag(null);
        }
        officialText.setVisibility(View.GONE);
    }

    /**
     * Returns without touching the views if the message or either user is null, so the row keeps
     * its previous content.
     */
    public void bind(IMMessage message, long lastInTime, boolean isSelfConversation) {
        if (message == null) {
            return;
        }
        if (selfUser == null) {
            return;
        }
        if (otherUser == null) {
            return;
        }
        // setupHeader must run before the content switch, because showText reads the isSelfMessage
        // value it sets.
        this.message = message;
        /**
         * 设置头像
         */
        setupHeader(lastInTime);

        /**
         * 显示聊天内容
         */
        textLayout.setOnClickListener(null);
        // The text-layout click listener was just cleared, so only avchat rows, through
        // showAvChat, get a click action. The location, tip and notification labels do not depend
        // on UserJsonParser.isChineseLanguage.
        switch (message.getMsgType()) {
            case text:
                showText();
                break;
            case audio:
                showTip(UserJsonParser.isChineseLanguage ? "[音频]" : "[Audio]");
                break;
            case avchat:
                showAvChat();
                break;
            case location:
                showTip("[位置信息]");
                break;
            case file:
                showTip(UserJsonParser.isChineseLanguage ? "[文件]" : "[File]");
                break;
            case image:
                showImage((ImageAttachment) message.getAttachment());
                break;
            case video:
                showTip(UserJsonParser.isChineseLanguage ? "[视频]" : "[Video]");
                break;
            case tip:
                showTip("提示信息：" + message.getContent());
                break;
            case notification:
                showTip("通知信息：" + message.getContent());
                break;
            default:
                showUnsupported();
                break;
        }
    }

    /**
     * The listeners read otherUser when clicked, so clicks after this call use the new user.
     */
    public void setOtherUser(UserInfoBean otherUser) {
        this.otherUser = otherUser;
    }
}
