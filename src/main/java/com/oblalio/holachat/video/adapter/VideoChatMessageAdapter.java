package com.oblalio.holachat.video.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.avchatkit.model.CallUserData;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.emoji.MoonUtil;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.comm.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shows call chat messages with the sender's avatar and, for translated messages, a second line
 * under the text inside a sized bubble.
 */
public class VideoChatMessageAdapter extends RecyclerView.Adapter<VideoChatMessageAdapter.ChatMessageViewHolder> {

    private List<IMMessage> messages = new ArrayList<>();
    private OnLineClickListener listener;
    private CallUserData selfUser;
    private CallUserData otherUser;
    private Activity activity;
    /**
     * Overwritten on every bind; it only holds the sender of the row currently being bound.
     */
    private boolean isSelf = false;
    private int avatarSize = 0;
    private int paddingExtra = 0;

    public VideoChatMessageAdapter(Activity activity, CallUserData selfUser, CallUserData otherUser, List<IMMessage> messages) {
        this.activity = activity;
        this.messages = messages;
        this.selfUser = selfUser;
        this.otherUser = otherUser;
        // Pixel sizes, computed once: a 25 dp avatar and 15 dp of extra bubble width.
        avatarSize = DensityUtil.dpToPx(25.0F);
        paddingExtra = DensityUtil.dpToPx(15.0F);
    }

    class LineClickHandler implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onLineClick();
            }
        }
    }

    private void loadAvatar(String url, ImageView imageView){
        url = ImageUtils.buildResizedUrlWithMode(url, avatarSize, avatarSize, 0);
        ImageLoaderHelper.displayHeadIcon(imageView, url, true, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                view.setTag(imageUri);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    /**
     * Width is in pixels and replaces the bubble's layout width.
     */
    private void setBubbleWidth(RelativeLayout linearLayout, int width){
        ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
        params.width = width;
        linearLayout.setLayoutParams(params);
    }

    @Override
    public void onBindViewHolder(ChatMessageViewHolder chatMessageViewHolder, int pos) {
        final IMMessage message = messages.get(pos);
        // The sender is compared with the local account; a null from-account would throw here. Own
        // messages use white text, others use color_a3fff7.
        if (message.getFromAccount().equals(selfUser.getAccount())){
            isSelf = true;
            chatMessageViewHolder.content.setTextColor(activity.getResources().getColor(R.color.white));
            chatMessageViewHolder.translation.setTextColor(activity.getResources().getColor(R.color.white));
            loadAvatar(selfUser.getAvatar(), chatMessageViewHolder.avatar);
        }else{
            isSelf = false;
            chatMessageViewHolder.content.setTextColor(activity.getResources().getColor(R.color.color_a3fff7));
            chatMessageViewHolder.translation.setTextColor(activity.getResources().getColor(R.color.color_a3fff7));
            loadAvatar(otherUser.getAvatar(), chatMessageViewHolder.avatar);
        }

        Map<String, Object> remoteExtension = message.getRemoteExtension();
        String originContent = null;
        String translatedContent = null;

        if (remoteExtension != null) {
            // The casts assume "translated_text" holds a String and "text_type" an Integer; any
            // other type throws ClassCastException.
            translatedContent = (String) remoteExtension.get("translated_text");
        }

        // Defaults to 0 and is read only when a translation is present.
        int type = 0;
        if (remoteExtension != null && translatedContent != null) {
            if (remoteExtension.containsKey("text_type")) {
                type = (Integer) remoteExtension.get("text_type");
            }
        }

        // The translation line appears only for a non-empty translation with text_type 1. For
        // others' messages the two texts swap, so the translation shows on top and the message
        // content shows below.
        if (!TextUtils.isEmpty(translatedContent) && type == 1) {
            if (isSelf) {
                originContent = message.getContent();
            } else {
                originContent = translatedContent;
                translatedContent = message.getContent();
            }

            MoonUtil.identifyRecentVHFaceExpressionAndTags(NimUIKit.getContext(), chatMessageViewHolder.content, originContent, -1, 0.45f);
            MoonUtil.identifyRecentVHFaceExpressionAndTags(NimUIKit.getContext(), chatMessageViewHolder.translation, translatedContent, -1, 0.45f);
            chatMessageViewHolder.translation.setVisibility(View.VISIBLE);
            chatMessageViewHolder.lineImage.setVisibility(View.VISIBLE);
            chatMessageViewHolder.lineLayout.setVisibility(View.VISIBLE);
        } else {
            MoonUtil.identifyRecentVHFaceExpressionAndTags(NimUIKit.getContext(), chatMessageViewHolder.content, message.getContent(), -1, 0.45f);
            // Without a translation the bubble width is not set, so it keeps the width from the
            // row's previous binding.
            chatMessageViewHolder.translation.setVisibility(View.GONE);
            chatMessageViewHolder.lineImage.setVisibility(View.GONE);
            chatMessageViewHolder.lineLayout.setVisibility(View.GONE);
        }


        // 设置图片背景的宽度
        if (chatMessageViewHolder.translation.getVisibility() == View.VISIBLE){
            // The bubble width is the wider single-line width of the two texts plus paddingExtra.
            // For example, widths of 120 and 180 px with 45 px padding give 225 px.
            TextPaint tansPaint = chatMessageViewHolder.translation.getPaint();
            float tansLenth = Layout.getDesiredWidth(chatMessageViewHolder.translation.getText().toString(),0,chatMessageViewHolder.translation.getText().length(),tansPaint);

            TextPaint contPaint = chatMessageViewHolder.translation.getPaint();
            float contLenth = Layout.getDesiredWidth(chatMessageViewHolder.content.getText().toString(),0,chatMessageViewHolder.content.getText().length(),contPaint);

            if (contLenth > tansLenth){
                tansLenth = contLenth;
            }

            // The float width is truncated before the padding is added.
            int width = ((int)tansLenth) + paddingExtra;
            setBubbleWidth(chatMessageViewHolder.lineLayout,width);
        }

        // A whole-row tap reports onLineClick with no position or message.
        chatMessageViewHolder.root.setOnClickListener(new LineClickHandler());
    }

    @Override
    public ChatMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChatMessageViewHolder(LayoutInflater.from(activity).inflate(
                                              R.layout.video_chatmess_adapter,parent,false));
    }

    public void setOnLineClickListener(OnLineClickListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return messages == null ? 0 : messages.size();
    }

    class ChatMessageViewHolder extends RecyclerView.ViewHolder{
        private ImageView avatar;
        private TextView content;
        private TextView translation;
        private ImageView lineImage;
        private RelativeLayout lineLayout;
        private View root;

        public ChatMessageViewHolder(View view) {
            super(view);
             root = view;
            avatar = (ImageView) view.findViewById(R.id.videochat_head_img);
            content = (TextView) view.findViewById(R.id.videochat_mess_content_tv);
            lineLayout = (RelativeLayout) view.findViewById(R.id.videochat_mess_content_line_relat);
            LinearLayout lineTotalLinear = (LinearLayout) view.findViewById(R.id.videochat_mess_content_total_relat);
             translation = (TextView) view.findViewById(R.id.videochat_mess_tranlate_tv);
            lineImage = (ImageView) view.findViewById(R.id.videochat_mess_content_line_img);
        }
    }

    public interface OnLineClickListener{
        public void onLineClick();
    }
}
