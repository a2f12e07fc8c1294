package com.oblalio.holachat.user.myinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.WemeApplication;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.util.FileStore;
import com.oblalio.holachat.user.api.BrokerNavigator;

/**
 * Shows the chosen translation language and opens the language list.
 */
public class TrLanguagesActivity extends BaseActivity {
    private ImageButton backButton;

    private TextView titleText;

    private FrameLayout optionsLayout;

    private TextView languageText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trlanguages);
        bindViews();
        initData();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The key carries the user id and must match the one TranlateMessageActivity.saveSelection
        // writes; reading it in onResume shows a choice made in that screen on return.
        String language = FileStore.readCache("com.oblalio.holachatSELECT_TRANLATE_MESSAGE_NAME" + UserInfoBean.getHolaUserId(WemeApplication.appContext));
        // With no saved name the label keeps the text set by the layout.
        if (!TextUtils.isEmpty(language)) {
            languageText.setText(language);
        }
    }

    private void bindViews() {
        backButton = findViewById(R.id.title_back_iv);
        titleText = findViewById(R.id.title_title_tv);
        findViewById(R.id.user_infos_relat);
        optionsLayout = findViewById(R.id.title_options_fl);
        optionsLayout.setVisibility(View.GONE);
        languageText = findViewById(R.id.trlanguages_title_tv);
    }

    private void initData() {
        titleText.setText(getResources().getString(R.string.more_languages_tv));
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.trlanguages_item_first_relat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BrokerNavigator.openTranslateMessage(currentActivity);
            }
        });
    }
}
