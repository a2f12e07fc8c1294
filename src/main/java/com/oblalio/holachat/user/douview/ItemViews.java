package com.oblalio.holachat.user.douview;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.setting.userinfo.photo.PhotoPreviewViewpager;
import com.oblalio.holachat.view.OnlineStatusView;

/**
*    描述：抖音式视频界面的各个控件
 *    视频、图片共用
*/
public class ItemViews {

    /**
     * Views are looked up once per item view, so binding does not call findViewById again.
     */
    public ImageView videoBgImg;  // 播放界面的背景
    public ImageView playStopImg; // 播放和暂停开关
    public ImageView commitImg;  // 点赞
    public ImageView shareImg; // 分享
    public ImageView photoImg;  // 图片查看模式
    // 图片查看模式使用Viewpager
    public PhotoPreviewViewpager photoViewpager;

    public TextView commitText; // 点赞数字
    public TextView shareText; // 分享数字
    public ImageView headImg; // 头像
    public ImageView headAttenImg; // 关注动作标识
    public ImageView callImg; // 打电话
    public TextView nameText; // 昵称
    public TextView contextText; // 签名或内容描述
    /**
     * Package-private; the adapter in this package sets the status on it.
     */
    OnlineStatusView onlineStatus; // 在线状态

    public ItemViews(View view) {
        // The casts assume these view types in the layout; an id missing from the layout leaves
        // its field null.
        videoBgImg = (ImageView) view.findViewById(R.id.video_bg_img);
        playStopImg = (ImageView) view.findViewById(R.id.video_play_stop_img);
        commitImg = (ImageView) view.findViewById(R.id.iv_commit);

        photoImg = (ImageView) view.findViewById(R.id.pic_view_photo_img);
        photoViewpager = (PhotoPreviewViewpager)view.findViewById(R.id.pic_viewpager);

        shareImg = (ImageView) view.findViewById(R.id.iv_share);
        commitText = (TextView) view.findViewById(R.id.iv_commit_tv);
        shareText = (TextView) view.findViewById(R.id.iv_share_tv);
        // 头像分组
        LinearLayout headImgLinear = (LinearLayout) view.findViewById(R.id.head_img_linear);
        headImg = (ImageView) view.findViewById(R.id.head_img);
        // 关注图标
        headAttenImg = (ImageView) view.findViewById(R.id.head_atten_img);
        callImg = (ImageView) view.findViewById(R.id.play_video_call);

        nameText = (TextView) view.findViewById(R.id.tv_name);
        contextText = (TextView) view.findViewById(R.id.tv_context);
        onlineStatus = (OnlineStatusView) view.findViewById(R.id.video_item_onlineStatusV);
    }
}
