package com.oblalio.holachat.notify;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.aini.helper.LoginHelper;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.home.util.HomeNavigator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Blocking notice shown after going offline. Touches and Back are swallowed, so only its buttons
 * close it.
 */
public class OffLineActivity extends BaseActivity {
    /**
     * 离线模式类型，默认是1
     */
    private int type;
    /**
     * Matches the extra default below: buttonType 1 hides the cancel button.
     */
    private int buttonType = 1;
    private int status = 0;
    private String titleText = "";
    private String contentText = "";
    private String okButtonText = "";
    /**
     * Set true by OffLineLauncher before launch. Cleared only by the OK button; Cancel leaves it
     * true.
     */
    public static boolean isOffLineShowing;
    private TextView contentView;
    TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offline_activity);
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 1);
        buttonType = intent.getIntExtra("buttonType", 1);
        titleText = intent.getStringExtra("title");
        contentText = intent.getStringExtra("content");
        okButtonText = intent.getStringExtra("btnOkTv");
        // status is read only for type 4; other types keep 0. OffLineLauncher.startOffLine puts
        // its loginType here.
        if (type == 4)
            status = intent.getIntExtra("status", 1);
        titleView = (TextView) findViewById(R.id.msg_tv);
        contentView = (TextView) findViewById(R.id.msg_tv2);
        // Default text per type. A non-empty "content" extra overrides any of them further down.
        switch (type) {
            case 1:
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                // Inserts the current local time into the message, for example 21:05.
                contentView.setText(getString(
                        R.string.offline_msg,
                        new SimpleDateFormat("HH:mm", Locale.getDefault())
                                .format(new Date(System.currentTimeMillis()))));
                break;
            case 2:
                // 与类型3显示相同
            case 3:
                contentView.setText(R.string.offline_prohibit_msg);
                contentView.setGravity(Gravity.CENTER);
                break;
            case 4:
                // Statuses 1 to 3 share one text; any other value keeps the layout's text.
                switch (status) {
                    case 0:
                        contentView.setText(R.string.chang_camgirl);
                        break;
                    case 1:
                        contentView.setText(R.string.becom_camgirl);
                        break;
                    case 2:
                        contentView.setText(R.string.becom_camgirl);
                        break;
                    case 3:
                        contentView.setText(R.string.becom_camgirl);
                        break;
                    case 4:
                        contentView.setText(R.string.permission_camgirl);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        // The title is hidden when the extra is null or empty.
        titleView.setText(TextUtils.isEmpty(titleText) ? "" : titleText);
        titleView.setVisibility(TextUtils.isEmpty(titleText) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(contentText)) {
            contentView.setText(contentText);
        }

        Button button = (Button) findViewById(R.id.common_dialog_cancel);
        Button okBtn = (Button) findViewById(R.id.common_dialog_ok);

        // Only buttonType 1 hides cancel; any other value shows both buttons.
        if (buttonType == 1)
            findViewById(R.id.common_dialog_cancel).setVisibility(View.GONE);

        if (!TextUtils.isEmpty(okButtonText))
            okBtn.setText(okButtonText);
        okBtn.setVisibility(View.VISIBLE);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOffLineShowing = false;
                // Types 3 and 5 only close the dialog. Other types first send the delayed-finish
                // broadcast and then call loginIfNeeded.
                if (canNavigateHome()) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("BaseActivity.ACTION_FINISH_ACTIVITY_DELAYED", true);
                    HomeNavigator
                            .sendFinishActivityBroadcast(currentActivity, bundle);
                    LoginHelper.loginIfNeeded(currentActivity, 0);
                }
                finish();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Consumes every touch delivered here. Together with the empty onBackPressed, only the two
     * buttons can close the screen.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public void onBackPressed() {
    }

    public boolean canNavigateHome() {
        return type != 3 && type != 5;
    }

}
