package com.oblalio.holachat.user.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.holachat.R;

/**
 * 个人信息编辑是否放弃 已修改的信息提示
 *
 */
public class InfoEditQuitDialog extends Dialog {

    private TextView msgText;   // 标题
    private TextView contentText;  //内容
    private ImageView closeImg;   // 关闭按钮
    private Button okButton;   // 确定按钮
    private Context context;
    private InfoEditQuitListener listener;
    private String message;
    private String content;


    /**
     * 是否放弃编辑个人信息 的listener回调
     */
    public interface InfoEditQuitListener {

        /**
         * 点击确定回调
         */
        void onOK();

        /**
         * 点击取消回调
         */
        void onCancel();

    }

    @SuppressLint("InflateParams")
    public InfoEditQuitDialog(Context context, String message, String content, InfoEditQuitListener listener) {
        super(context, R.style.NoBgDialog);
        // Must come before setContentView in initView, because Android rejects feature requests
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.listener = listener;
        this.message = message;
        this.content = content;
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        setContentView(LayoutInflater.from(context).inflate(R.layout.infoedit_quit_dialog, null));
        findViews();
        bindListeners();
        // Runs after findViews because it uses both text views.
        bindText();
    }

    private void bindText() {
        // An outside tap dismisses with neither onOK nor onCancel called.
        setCanceledOnTouchOutside(true);
        // An empty or null message hides the title view. Visibility is never restored, since this
        // runs only once from the constructor.
        if (TextUtils.isEmpty(message)) {
            msgText.setVisibility(View.GONE);
        }
        msgText.setText(message);
        if (TextUtils.isEmpty(content)) {
            contentText.setVisibility(View.GONE);
        }
        contentText.setText(content);
    }

    /**
     * 绑定监听
     */
    private void bindListeners() {
        closeImg.setOnClickListener(clickListener);
        okButton.setOnClickListener(clickListener);
    }

    /**
     * 点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.infoedit_quit_close_img:  //关闭按钮
                    if (listener != null) {
                        dismissSafely();
                        listener.onCancel();
                    }
                    break;

                case R.id.common_dialog_ok:  //确定按钮
                    // OK acts at once. Both buttons do nothing, not even dismiss, when the
                    // listener is null.
                    if (listener != null) {
                        dismissSafely();
                        listener.onOK();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 关闭弹窗
     */
    private void dismissSafely() {
        // Swallows dismiss failures so onOK or onCancel still follows.
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 找控件
     */
    private void findViews() {
        msgText = (TextView) findViewById(R.id.infoedit_msg_tv);
        contentText = (TextView) findViewById(R.id.infoedit_content_tv);
        closeImg = (ImageView) findViewById(R.id.infoedit_quit_close_img);
        okButton = (Button) findViewById(R.id.common_dialog_ok);
    }

}
