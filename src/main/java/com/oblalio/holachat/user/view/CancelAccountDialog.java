package com.oblalio.holachat.user.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.oblalio.holachat.R;

/**
 * 注销弹窗
 *
 */
public class CancelAccountDialog extends Dialog {

    private ImageView closeImg;   // 关闭按钮
    private Button okButton;   // 确定按钮
    private Context context;
    private CancelAccountListener listener;
    /**
     * Stays false until the countdown finishes, so OK taps are ignored until then.
     */
    private boolean enabled = false;  //确定按钮可用
    /**
     * 注销 倒计时 的listener回调
     */
    public interface CancelAccountListener {

        /**
         * 点击注销回调
         */
        void onOK();

        /**
         * 点击取消回调
         */
        void onCancel();

    }

    @SuppressLint("InflateParams")
    public CancelAccountDialog(Context context, CancelAccountListener listener) {
        // Window features must be requested before initView sets the content, or Android throws.
        super(context, R.style.NoBgDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.listener = listener;
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        setContentView(LayoutInflater.from(context).inflate(R.layout.cancel_account_dialog, null));
        findViews();
        // The countdown starts at construction, not at show(), so time before showing counts
        // against the 10 s.
        startCountdown();
        bindListeners();
        setOutsideCancelable();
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
                case R.id.cancel_close_img:  //关闭按钮
                    if (listener != null) {
                        dismissSafely();
                        listener.onCancel();
                    }
                    break;

                case R.id.common_dialog_ok:  //确定按钮
                    // OK does nothing before the countdown ends or when there is no listener.
                    // Otherwise it dismisses before onOK.
                    if (listener != null && enabled) {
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
     * 开始倒计时  (10s)
     */
    private void startCountdown() {
        // 10000 ms total with 1000 ms ticks. The label shows whole seconds left, e.g. 9500 ms
        // remaining shows 9.
        new CountDownTimer(10000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                //未到达10s
                enabled = false;
                String txt = String.format(context.getResources().getString(R.string.cancel_dialog_btn),
                        (millisUntilFinished / 1000) + "");
                okButton.setText(txt);
            }

            @Override
            public void onFinish() {
                //到达10s
                enabled = true;
                // After the last tick, OK becomes active and both its label and background switch.
                okButton.setText(context.getResources().getString(
                        R.string.cancel_dialog_ok_btn));
                okButton.setBackgroundResource(R.drawable.pay_details_btn_bg);
            }
        }.start();
    }

    /**
     * 设置点击外部可关闭
     */
    private void setOutsideCancelable() {
        // An outside tap dismisses without calling onCancel or onOK.
        setCanceledOnTouchOutside(true);
    }

    /**
     * 关闭弹窗
     */
    private void dismissSafely() {
        // Exceptions from dismiss are swallowed so the listener callback still runs.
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
        closeImg = (ImageView) findViewById(R.id.cancel_close_img);
        okButton = (Button) findViewById(R.id.common_dialog_ok);
    }

}
