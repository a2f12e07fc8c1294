package com.oblalio.holachat.setting.becamgirl;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.home.header.model.HeaderItemData;
import com.oblalio.holachat.pay.billing.PayNavigator;
import com.oblalio.holachat.view.ToastUtils;

import app.api.ChatUtils;
import app.api.Navigator;

/**
 * Anchor center menu. The name, the video value and whether the video row is active all come from
 * the intent extras "brokername", "videoValue" and "videoValueSwitch".
 */
public class AnchorCenterActivity extends BaseActivity {
    private ImageButton backButton;
    private TextView titleText;
    private FrameLayout optionsLayout;
    private TextView nameText;
    private TextView videoText;
    private ImageView videoArrow;
    private boolean videoSwitchOn=false;
    private void bindClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AnchorCenterActivity.this.finish();
            }
        }); 
        findViewById(R.id.broke_info_name_relat).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Tapping the name row copies the displayed name to the clipboard.
                DensityUtil.copyToClipboard(nameText.getText().toString());
                ToastUtils.showToastMessage(WemeApplication.appContext, getResources().getString(R.string.brokeinfo_name_coper_show));
            }
        });
        findViewById(R.id.anchorcenter_video_relat).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The video price row reacts only when the switch extra was true. Opening it
                // resets the "ANCHOR_PRICE_CENTER_NOTIFY_NUMBER" preference to 0.
                if(videoSwitchOn){
                    Navigator.openValueTool(currentActivity);
                    ChatUtils.saveUserIntPref(currentActivity, "ANCHOR_PRICE_CENTER_NOTIFY_NUMBER",0);
                }
            }
        });
        findViewById(R.id.anchorcenter_pointsrank_relat).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Navigator.openCamgirlRanking(currentActivity);
            }
        });
        findViewById(R.id.anchorcenter_sayhello_relat).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Navigator.openSay(currentActivity);
            }
        });
        findViewById(R.id.anchorcenter_bgvideo_relat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.openAnchorBgVideo(currentActivity);
            }
        });
        findViewById(R.id.anchorcenter_data_relat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.openLiveData(currentActivity);
            }
        });

        findViewById(R.id.anchorcenter_income_relat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PayNavigator.openInExpenditure(currentActivity, 1);
            }
        });
    }

    private void bindViews() {
        backButton = (ImageButton) findViewById(R.id.title_back_iv);
        titleText = (TextView) findViewById(R.id.title_title_tv);
        findViewById(R.id.user_infos_relat);
        optionsLayout = (FrameLayout) findViewById(R.id.title_options_fl);
        optionsLayout.setVisibility(View.GONE);
        nameText=(TextView)findViewById(R.id.broke_info_name_tv);
        videoText=(TextView)findViewById(R.id.anchorcenter_video_tv);
        View viewPointLayout= findViewById(R.id.anchor_toolvalue_member_point);
        videoArrow=(ImageView)findViewById(R.id.anchorcenter_video_arrow_img);
    }
    private void initData(){
        titleText.setText(getResources().getString(R.string.anchorcent_title));
        Intent intent = getIntent();
        String nameStr=intent.getStringExtra("brokername");
        String videoStr=intent.getStringExtra("videoValue");
        // This defaults to false when the extra is absent. The arrow below is shown only when it
        // is true, matching the row's click check.
        videoSwitchOn=getIntent().getBooleanExtra("videoValueSwitch", false);
        nameText.setText(nameStr);
        videoText.setText(videoStr);
        if(videoSwitchOn){
            videoArrow.setVisibility(View.VISIBLE);
        }else{
            videoArrow.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anchorcenter);
        bindViews();
        initData();
        bindClickListeners();
    }
    /**
     * Only updates of type 17 change the video value text; null updates and other types are
     * ignored.
     */
    public void onEvent(HeaderItemData update) {
        if (update != null) {
            if(update.type== 17){
                videoText.setText(update.name);
            }
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
    }
}
