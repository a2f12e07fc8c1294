package com.oblalio.holachat.setting.becamgirl;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.setting.bean.BeComeCamgirlBean;
import com.oblalio.holachat.setting.bean.BeComeResultBean;
import com.oblalio.holachat.user.api.BrokerNavigator;

import app.api.Broadcasts;
import app.api.ChatUtils;
import app.api.Navigator;

public class CamgirlInfoOKActivity extends BaseActivity {

    private ImageButton backButton;
    private TextView titleText;
    private FrameLayout optionsLayout;
    private TextView optionsText;
    private ImageView infoImage;
    private TextView tipsText;
    private TextView bottomTipsText;
    private Button submitButton;
    private RelativeLayout resubmitLayout;
    private LinearLayout sureSecondLayout;
    BeComeCamgirlBean camgirlBean;
    BeComeResultBean resultBean;
    private TextView overTipsText;
    private TextView reasonText;
    private LinearLayout waitLayout;
    private LinearLayout resultLayout;
    private TextView waitTitleText;
    private TextView waitDescText;
    private int fromType = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camgirlinfo_ok_activity);
        fromType = getIntent().getIntExtra("fromType", 1);
        camgirlBean = (BeComeCamgirlBean) getIntent().getSerializableExtra("beComeCamgirlBean");
        resultBean = (BeComeResultBean) getIntent().getSerializableExtra("beComeResultBean");
        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.user_infos_relat);
        backButton = (ImageButton) findViewById(R.id.title_back_iv);
        backButton.setImageResource(R.drawable.camgirl_back_icon);
        // The title back button stays hidden, so the options button and submit button are the
        // on-screen ways out.
        backButton.setVisibility(View.GONE);
        titleText = (TextView) findViewById(R.id.title_title_tv);
        findViewById(R.id.user_infos_relat);
        optionsLayout = (FrameLayout) findViewById(R.id.title_options_fl);
        optionsText = (TextView) findViewById(R.id.title_options_tv);
        LinearLayout waitOrResultLinear = (LinearLayout) findViewById(R.id.camgirl_ok_linear);
        infoImage = (ImageView) findViewById(R.id.camgirl_info_img);
        tipsText = (TextView) findViewById(R.id.camgirl_info_tv);
        bottomTipsText = (TextView) findViewById(R.id.camgir_ok_bottom_tv);
        submitButton = (Button) findViewById(R.id.camgirl_info_sure_seconde_btn);
        resubmitLayout = (RelativeLayout)findViewById(R.id.info_resubrnit_relat);
        sureSecondLayout = (LinearLayout)findViewById(R.id.camgirl_info_sure_seconde_linear);
        overTipsText = (TextView)findViewById(R.id.camgir_ok_over_tv);
        reasonText = (TextView)findViewById(R.id.camgir_ok_reason_tv);
        waitLayout = (LinearLayout)findViewById(R.id.be_camgirl_wait_linear);
        resultLayout = (LinearLayout)findViewById(R.id.be_camgirl_result);
        waitTitleText = (TextView)findViewById(R.id.camgirl_info_wait_tv);
        waitDescText = (TextView)findViewById(R.id.camgirl_info_wait_des_tv);
    }

    private void initData() {
        backButton.setVisibility(View.GONE);
        // Without a result bean there is nothing to show, so the screen closes. onCreate still
        // goes on to attach the listeners.
        if(resultBean == null){
            finish();
            return;
        }
        optionsText.setText(R.string.options_right_tv);
        optionsText.setTextColor(getResources().getColor(R.color.color_ff6666));
        tipsText.setText(resultBean.getTipsFirst());
        if(fromType == 1){
            // Viewing a broker result resets the stored broker notification count to 0.
            ChatUtils.saveUserIntPref(currentActivity, "BROKER_CENTER_NOTIFY_NUMBER", 0);
            // fromType 1 uses status 10 for the waiting view, 30 for the result with a resubmit
            // button, and 40 for the result with the resubmit row hidden. Any other status leaves
            // both layouts as inflated.
            if(resultBean.getStatus() == 10){
                titleText.setText(getResources().getString(R.string.join_broker_title_tv));
            }else{
                titleText.setText(getResources().getString(R.string.broker_application_title));
            }
            if(resultBean.getStatus() == 10){
                showWaitOrResult(true);
                // Appending "" turns a null tip into the text "null" rather than failing.
                waitTitleText.setText(resultBean.getTipsFirst() + "");
                waitDescText.setText(resultBean.getTipsSeconde() + "");
            }else if(resultBean.getStatus() == 30){
                showWaitOrResult(false);
                submitButton.setText(resultBean.getTipsSeconde()+"");
                bottomTipsText.setText(resultBean.getTipsThird()+"");
                reasonText.setVisibility(View.GONE);
                infoImage.setImageResource(R.drawable.becomgirl_fail_icon);
            }else if(resultBean.getStatus() == 40){
                showWaitOrResult(false);
                infoImage.setImageResource(R.drawable.becomgirl_over_icon);
                resubmitLayout.setVisibility(View.GONE);
                // This tip is rendered as HTML, unlike the other tips.
                overTipsText.setText(Html.fromHtml(resultBean.getTipsSeconde()+""));
            }
        }else if(fromType == 2){
            // fromType 2 uses a different code set: -600 or 2 shows the waiting view, 3 shows the
            // result with a reason and resubmit, and 4 shows the result with the resubmit row
            // hidden.
            if(resultBean.getStatus() == -600){
                titleText.setText(getResources().getString(R.string.join_broker_title_tv));
            }else{
                titleText.setText(getResources().getString(R.string.anchor_application_title));
            }
            if(resultBean.getStatus() == -600 || resultBean.getStatus() == 2){
                showWaitOrResult(true);
                waitTitleText.setText(resultBean.getTipsFirst() + "");
                waitDescText.setText(resultBean.getTipsSeconde() + "");
            }else if(resultBean.getStatus() == 3){
                showWaitOrResult(false);
                reasonText.setText(resultBean.getTipsSeconde()+"");
                submitButton.setText(resultBean.getTipsThird()+"");
                bottomTipsText.setText(resultBean.getTipsFourth()+"");
                reasonText.setVisibility(View.VISIBLE);
                infoImage.setImageResource(R.drawable.becomgirl_fail_icon);
            }else if(resultBean.getStatus() == 4){
                showWaitOrResult(false);
                infoImage.setImageResource(R.drawable.becomgirl_over_icon);
                sureSecondLayout.setVisibility(View.GONE);
                reasonText.setText(resultBean.getTipsSeconde()+"");
                reasonText.setVisibility(View.VISIBLE);
                overTipsText.setText(Html.fromHtml(resultBean.getTipsThird()+""));
            }
        }
    }

    private void initListeners() {
        optionsLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Sends the broadcast before closing.
                Broadcasts.sendBecomeCamgirlBackHome(currentActivity);
                CamgirlInfoOKActivity.this.finish();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fromType == 1){// 经纪人申请类型
                    BrokerNavigator.openJoinPlatform(currentActivity);
                    finish();
                }else if(fromType == 2){// 主播申请类型
                    // camgirlBean is passed as received and may be null if the extra was not
                    // supplied.
                    Navigator.openBecomeCamgirl(currentActivity, camgirlBean);
                    finish();
                }
            }
        });
    }

    private void showWaitOrResult(boolean isShowWait){
        if(isShowWait){
            waitLayout.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE);
        }else{
            waitLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
        }
    }
}
