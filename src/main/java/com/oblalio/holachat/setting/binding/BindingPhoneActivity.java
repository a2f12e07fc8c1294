package com.oblalio.holachat.setting.binding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.util.FileStore;

import app.api.Navigator;

/**
 * 绑定手机号界面
 */
public class BindingPhoneActivity extends BaseActivity {
    
    private ImageButton    backButton;         //后退按钮
    private TextView     titleText;            //标题名称
    private FrameLayout     optionsLayout;         //选项布局
    
    private ImageView     phoneImage;            //手机号图标
    private TextView     phoneText;             //手机号文本
    private ImageView     phoneBackImage;        //手机号后退按钮
    
    private String         phoneNumber  =    "";  //手机号码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindingphone);
        // Order matters: initData fills views found by initViews, and bindListeners checks the
        // phoneNumber that initData loads.
        initViews();
        initData();
        bindListeners();
    }
    
    
    /**初始化View*/
    private void initViews() {
        backButton    =    (ImageButton) findViewById(R.id.title_back_iv);
        titleText    =    (TextView) findViewById(R.id.title_title_tv);
        optionsLayout    =    (FrameLayout) findViewById(R.id.title_options_fl);
        optionsLayout.setVisibility(View.GONE);
        
        phoneImage    =    (ImageView) findViewById(R.id.binding_phone_img);
        phoneText    =    (TextView) findViewById(R.id.binding_phone_tv);
        phoneBackImage    =    (ImageView) findViewById(R.id.binding_phone_back_img);
        
    }

    /**初始化数据*/
    private void initData() {
        titleText.setText(R.string.binding_phone_title);
        // The cache key adds the current user id, so each account on the device reads its own
        // number. An empty result shows the unbound state.
        phoneNumber =    FileStore.readCache("mobile_number_key" 
                +UserInfoBean.getHolaUserId(getApplicationContext()));
        updatePhoneView();
    }

    /**绑定事件监听器*/
    private void bindListeners() {
        //后退按钮触发事件
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindingPhoneActivity.this.finish();
            }
        });
        // The row is clickable only when no number was bound when the screen was created. A number
        // returned later through onActivityResult does not add or remove this listener.
        if (TextUtils.isEmpty(phoneNumber)) {
            findViewById(R.id.binding_phone_item).setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    //跳转到验证手机号界面
                    Navigator.openPhoneValidate(currentActivity,phoneNumber,false, 1);
                }
            });
        }
    }
    
    /**更新手机号的视图*/
    private void updatePhoneView() {
        // Null and empty both count as unbound. That state gets the warning color and the visible
        // arrow, which marks the row as tappable.
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneText.setText(phoneNumber);
            phoneText.setTextColor(getResources().getColor(R.color.color_666666));
              
            phoneBackImage.setVisibility(View.INVISIBLE);
            phoneImage.setImageResource(R.drawable.binding_phone_icon);
        }else{
            phoneText.setText(R.string.no_binding_phone);
            phoneText.setTextColor(getResources().getColor(R.color.color_fb5e57));
              
            phoneBackImage.setVisibility(View.VISIBLE);
            phoneImage.setImageResource(R.drawable.no_binding_phone_icon);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The view changes only on RESULT_OK with an Intent. A missing "phoneNumber" extra gives
        // null, which is shown as unbound. The number is not written back to the cache here.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                phoneNumber = data.getStringExtra("phoneNumber");
                updatePhoneView();
            }
        }
    }

}
