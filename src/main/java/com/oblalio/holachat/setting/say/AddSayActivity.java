package com.oblalio.holachat.setting.say;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.setting.bean.SayConfItemBean;
import com.oblalio.holachat.view.LoadingDialog;
import com.oblalio.holachat.view.ToastUtils;

import app.api.ChatUtils;
import app.api.HolaApi;

import de.greenrobot.event.EventBus;

public class AddSayActivity extends BaseActivity {

    /**
     * The toast fires on every change while the length is 50 or more, not just once.
     */
    private final int TIP_LENGTH = 50;      //达到50个字时提示

    private ImageButton backButton;
    private TextView titleView;
    private FrameLayout optionsLayout;
    private TextView optionsText;

    private TextView numberText;

    private EditText editText;

    private LoadingDialog loadingDialog;

    private boolean isSubmitting = false;

    /**
     * 更新输入字数
     *
     * @param number 长度
     */
    private void updateNumber(int number) {
        // number is passed as a String, so the format resource must use a string placeholder.
        String string = String.format(getResources().getString(
                R.string.add_say_edt_number), number + "");
        numberText.setText(string);
    }

    /**
     * 显示进度条
     */
    private void showLoading() {

        loadingDialog = new LoadingDialog(this, true);

        String msg = getResources().getString(R.string.commit_loading);

        loadingDialog.show(msg);
    }

    /**
     * 初始化默认设置
     */
    private void initData() {
        titleView.setText(R.string.say_btn);
        optionsText.setText(R.string.options_right_tv);
        optionsText.setTextColor(getResources().getColor(R.color.color_ff6666));
        updateNumber(editText.getText().toString().length());

    }

    private void bindListeners() {
        //返回
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //提交
        optionsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        //文字输入框监听
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the untrimmed text, so spaces count here even though submit trims them.
                int length = editText.getText().toString().length();
                if (length >= TIP_LENGTH) {
                    ToastUtils.showToastMessage(getApplicationContext(), getResources().getString(R.string.add_say_show_edt));
                }
                updateNumber(length);
            }
        });
    }

    /**
     * 判断输入内容是否合法并提交
     */
    private void submit() {

        // Trimmed, so whitespace-only input is treated as empty and gets the hint toast.
        final String content = editText.getText().toString().trim();

        // isSubmitting blocks a second request while one is pending. A tap during that time falls
        // into the else branch and shows the same hint.
        if (!TextUtils.isEmpty(content) && !isSubmitting) {
            // Checked locally before any request is sent.
            if (ChatUtils.containsInvalidChar(content)) {
                ToastUtils.showToastMessage(getApplicationContext(),
                        getResources().getString(R.string.name_protect));
                return;
            }
            // Set before the request and cleared in both callbacks, so a failure lets the user
            // retry.
            isSubmitting = true;
            showLoading();
            HolaApi.loadBaseInfo(getApplicationContext(), content, new Callback() {
                @Override
                public void onFailure(Object error) {
                    isSubmitting = false;
                    loadingDialog.dismissDialog();
                    // The failure value "927.3" shows the same message as the local
                    // invalid-character check.
                    if ("927.3".equals(error)) {
                        ToastUtils.showToastMessage(getApplicationContext(),
                                getResources().getString(R.string.name_protect));
                    } else {
                        ToastUtils.showToastMessage(getApplicationContext(),
                                getResources().getString(R.string.add_say_fail));
                    }

                }

                @Override
                public void onSuccess(Object result) {
                    isSubmitting = false;
                    loadingDialog.dismissDialog();
                    ToastUtils.showToastMessage(getApplicationContext(), getResources().getString(R.string.add_say_success));
                    // The cast assumes a successful callback always delivers a SayConfItemBean.
                    SayConfItemBean sayItem = (SayConfItemBean) result;

                    // Posted before finish so a SayConfItemBean subscriber such as
                    // SayActivity.onEvent can append the new signature.
                    EventBus.getDefault().post(sayItem);

                    finish();
                }
            });
        } else {
            ToastUtils.showToastMessage(getApplicationContext(), getResources().getString(R.string.add_say_edt_hit));
        }
    }

    /**
     * View控件绑定
     */
    private void findViews() {
        backButton = (ImageButton) findViewById(R.id.title_back_iv);
        titleView = (TextView) findViewById(R.id.title_title_tv);
        optionsLayout = (FrameLayout) findViewById(R.id.title_options_fl);
        optionsText = (TextView) findViewById(R.id.title_options_tv);
        optionsLayout.setVisibility(View.VISIBLE);
        numberText = (TextView) findViewById(R.id.add_say_number_tv);
        editText = (EditText) findViewById(R.id.add_say_edt);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_say);

        findViews();
        initData();
        bindListeners();

        // Resize mode keeps the input and counter visible above the soft keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
