package com.oblalio.holachat.setting.callrecord.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.database.user.UserInfoDao;
import com.oblalio.holachat.comm.statistics.StatisticsCodes;
import com.oblalio.holachat.user.api.UserJsonParser;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.setting.callrecord.model.CallRecord;
import com.oblalio.holachat.user.format.AgeCalculator;
import com.oblalio.holachat.video.VideoCallManager;

import app.api.Navigator;

/**
 * 通话记录列表项视图
 */
public class CallRecordItemHolder {
    private ImageView headImage;    //头像图片
    private ImageView sexImage;     //在线状态图标
    private ImageView vipImage;     //VIP图标
    private TextView  nameText;     //显示昵称
    private TextView  recordTimeText;   //显示通话时长，是否接听时长
    private ImageView callTypeImage;    //拨打图标

    private View      itemLayout;       //Item view
    private Activity  activity;         //Activity
    private CallRecord record;          //实体类
    private int     videoType;      //视频类型
    private String videoLabel;      //视频标签
    private String noRingLabel;     //没振铃时长度标签
    private String ringLabel;       //振铃时长标签
    private String secondLabel;     //秒标签

    /**
     * Labels and the video type are read once per holder. The holder lives as long as its reused
     * row view.
     */
    public CallRecordItemHolder(Activity activity,View view) {
        this.activity = activity;
        initViews(view);
        videoLabel    =  DensityUtil.getString(R.string.callrecord_video);
        noRingLabel   =  DensityUtil.getString(R.string.callrecord_no_ring);
        ringLabel     =  DensityUtil.getString(R.string.callrecord_ring);
        secondLabel   =  DensityUtil.getString(R.string.callrecord_second);
        // The VIDEO type value from the call SDK is passed to every call started from this row.
        videoType     =  AVChatType.VIDEO.getValue();
    }

    
    /**
     * 绑定事件监听
     */
    private void bindClickListeners(){
        //进行视频通话
        callTypeImage.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                // The caller's own info is loaded from the database at click time.
                UserInfoBean userInfo=UserInfoDao.findByUserId(activity,UserInfoBean.getHolaUserId(activity));
                // Listeners read the record field when clicked, so a reused row always calls the
                // user bound most recently.
                VideoCallManager.getInstance(activity.getApplicationContext()).startVideoCall(activity, userInfo, record.getUserInfo().getUserId(), record.getUserInfo().getChannelId(),StatisticsCodes.CODE_509,videoType);
            }
        });
        
        //用户详情
        itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Navigator.openUserDetail(activity, record.getUserInfo().getUserId());
            }
        });
        
    }

    public View initViews(View view) {
        itemLayout = view.findViewById(R.id.callrecord_item_linear);
        headImage  = (ImageView)view.findViewById(R.id.callrecord_head_img);
        nameText   = (TextView)view.findViewById(R.id.callrecord_name_tv);
        TextView callTimeText = (TextView)view.findViewById(R.id.callrecord_calltime_tv);
        recordTimeText = (TextView)view.findViewById(R.id.callrecord_recordtime_tv);
        callTypeImage  = (ImageView)view.findViewById(R.id.callrecord_calltype_img);
        sexImage       = (ImageView)view.findViewById(R.id.callrecore_sex_img);
        vipImage       = (ImageView)view.findViewById(R.id.callrecord_vip);
        return view;
    }

    public void bind(CallRecord record) {
        if (record != null) {
            this.record=record;
            //设置昵称和年龄
            String age=AgeCalculator.calculateAge(record.getUserInfo().getBirthday());
            // Example: nickname "Ann" and an age of 25 show as "Ann, 25".
            nameText.setText(this.record.getUserInfo().getNickname()+", "+age);

            // 判断免打扰状态和在线状态
            int onlineStatus = record.getUserInfo().getNodisturbStatus() == 1 ? 3 : record.getUserInfo().getOnlineStatus();
            if (onlineStatus == 1) {
                sexImage.setVisibility(View.VISIBLE);
                sexImage.setImageResource(R.drawable.call_record_online_icon);
            } else if (onlineStatus == 2) {
                sexImage.setVisibility(View.VISIBLE);
                sexImage.setImageResource(R.drawable.call_record_talk_icon);
            } else {
                sexImage.setVisibility(View.GONE);
            }
            //设置VIP图标
            if ("1".equals(record.getUserInfo().getVip())) {
                vipImage.setVisibility(View.VISIBLE);
            } else {
                vipImage.setVisibility(View.GONE);
            }
            // 根据不同的类型，显示不同的文本
            String recordColr = "";
            // Types 3, 4 and 5 are the only ones that set text. For any other type, recordColr
            // stays empty and only the video id in brackets is shown.
            switch (record.getType()) {
            case 3: //显示视频通话时长
                recordColr  = videoLabel + " " + UserJsonParser.formatDuration((int) record.getTotalTime());
                nameText.setTextColor(activity.getResources().getColor(R.color.color_333333));
                break;
            case 4: //与5相同处理
            case 5: //显示呼叫方向、等待时长和振铃时长
                String way  = "";
                // Way 2 means incoming and way 1 outgoing. Any other value leaves way empty, so
                // the line starts with a space.
                if (record.getWay()==2) {
                    way = activity.getResources().getString(R.string.calltype_in);
                } else if (record.getWay()==1) {
                    way = activity.getResources().getString(R.string.calltype_out);
                } else {
                    way = "";
                }
                String log  = way +  " " + UserJsonParser.formatDuration((int) record.getWaitTime())+",";
                // A bell time of -1 means it never rang. Otherwise a bell time of 7 appends " " +
                // ringLabel + " 7 " + secondLabel.
                recordColr  = log  + (record.getBellTime()==-1 ? noRingLabel : (" " + ringLabel + " " + record.getBellTime() + " " + secondLabel));
                nameText.setTextColor(activity.getResources().getColor(R.color.color_ff2640));
                break;
            default:
                nameText.setTextColor(activity.getResources().getColor(R.color.color_333333));
                break;
            }
        // The video id in brackets comes before the duration text, for example "(123) " +
        // recordColr.
        recordTimeText.setText("(" + record.getVideoId() + ") " + recordColr);
        // 显示头像照片
            if (! TextUtils.isEmpty(record.getUserInfo().getHeadSmallUrl())) {
                ImageLoaderHelper.displayHeadIcon(headImage, record.getUserInfo().getHeadSmallUrl(),true, new ImageLoadingListener() {
                    
                    @Override
                    public void onLoadingStarted(String imageUri,View view) {
                    }
                    
                    @Override
                    public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
                        
                    }
                    
                    @Override
                    public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
                        view.setTag(imageUri);
                    }
                    
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        
                    }
                });
            } else {
                ImageLoader.getInstance().cancelDisplayTask(headImage);
                headImage.setImageDrawable(null);
            }
        }
        
        // Listeners are attached again on every bind, replacing those from the earlier record on
        // this reused row.
        bindClickListeners();
    }
    
  
}
