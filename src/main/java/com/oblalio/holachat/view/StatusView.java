package com.oblalio.holachat.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalio.holachat.R;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Shows one status layout (loading, failed, no network or empty) in place of a separate content
 * view. showContent hides this view and shows the content.
 */
public class StatusView extends FrameLayout {

    //布局id集合[正在加载、加载失败、无网络、无数据]
    private int[] layoutIds = {R.layout.loading_data_loading, R.layout.loading_data_failed,R.layout.loading_data_no_network, R.layout.loading_data_empty};
    /**
     * Starts on the loading layout, which the constructor inflates outside edit mode.
     */
    private int currentLayoutId = layoutIds[0]; //当前显示的布局
    private Drawable emptyBackground;   //布局背景图
    private View.OnClickListener onRetryListener;   //无网络重试监听
    private View.OnClickListener onLoginClickListener;  //登录
    GifDrawable loadingAnimation = null;   //加载过程需要播放的动画
    private View contentView;  //内容区域
    private int bottomPadding = -1; //底部内边距
	private View.OnClickListener onReloadListener; //重新加载监听

    public void setOnEmptyClickListener(View.OnClickListener clickListener){
    }

    public StatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StatusView);
        // Attribute index 0 is the background given to every status layout.
        emptyBackground = typedArray.getDrawable(0);
        typedArray.recycle();
        if (!isInEditMode()) {  //不是在编辑视图模式
            inflateLayout(null);
        }
    }

    @TargetApi(16)
    private View inflateLayout(View.OnClickListener listener) {
        // 添加新布局空间
        if (currentLayoutId > 0) {
            // 删除所有现有布局
            removeAllViews();
            // 填充新布局文件
            View contentLayout = LayoutInflater.from(getContext()).inflate(currentLayoutId, this, true);
            // 如果定义了背景图，应用该背景图到布局上
            if (emptyBackground != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    contentLayout.setBackground(emptyBackground);
                }else {
                    // 旧版兼容，使用setBackgroundDrawable方法
                    contentLayout.setBackgroundDrawable(emptyBackground);
                }
            }
            // 应用底部内边距设置
            applyBottomPadding(contentLayout);
            // 如果布局中存在id为loading_operation的元素，设置点击事件监听器
            if (contentLayout != null) {
                View operationLayout = contentLayout.findViewById(R.id.loading_operation);
                if(operationLayout != null)
                    operationLayout.setOnClickListener(listener);
            }
        }
        return this;
    }

    private void applyBottomPadding(View layout) {  //应用底部内边距
        // -1 means no padding was set. Only the bottom of content_layout is padded, and its other
        // sides are set to 0.
        if(layout != null && bottomPadding != -1){
            View contentLayout = layout.findViewById(R.id.content_layout);
            if (contentLayout != null){
                // apply bottom padding
                contentLayout.setPadding(0, 0, 0, bottomPadding);
            }
        }
    }

    /**
     * The content view and this view always get opposite visibility.
     */
    private void updateVisibility(boolean showContent) {
        int contentVisibility;
        int layoutVisibility;
        //设置内容布局和错误显示布局的可见性
        if (showContent) {
            contentVisibility = VISIBLE;
            layoutVisibility = GONE;
        } else {
            contentVisibility = GONE;
            layoutVisibility = VISIBLE;
        }
        // 设置内容布局的可见性
        if ((contentView != null) && (contentView.getVisibility() != contentVisibility)) {
            contentView.setVisibility(contentVisibility);
        }
        // 设置错误显示布局的可见性
        this.setVisibility(layoutVisibility);
    }

    //显示内容视图，隐藏其他视图
    public void showContent() {
        updateVisibility(true);
    }

    //显示空布局
    public View showEmpty() {
        stopLoadingAnimation();
        // Index 3 can be replaced with setEmptyView, so the empty layout shown is whichever one
        // was set last.
        currentLayoutId = layoutIds[3];
        updateVisibility(false);
        return inflateLayout(null);
    }

    //带图片的空布局
    public View showEmptyWithImage(int resId, String emptyText,int backgroundId) {
        stopLoadingAnimation();
        currentLayoutId = layoutIds[3];
        updateVisibility(false);
        View layout = inflateLayout(null);
        // The empty layout must contain empty_tex, empty_img and data_empty_linear for the lookups
        // below.
        TextView emptyTextView = this.findViewById(R.id.empty_tex);
        ImageView img = this.findViewById(R.id.empty_img);
        img.setImageResource(resId);
        emptyTextView.setText(emptyText);
        //如果布局ID不等于0，则设置布局背景
        if(backgroundId!=0){
          findViewById(R.id.data_empty_linear).setBackgroundResource(backgroundId);
        }
        return layout;
    }

    //带颜色文字空布局
    public View showEmptyWithTextColor(int resId, String emptyText,int colorId,int backgroundId) {
        stopLoadingAnimation();
        currentLayoutId = layoutIds[3];
        updateVisibility(false);
        View layout = inflateLayout(null);
        TextView emptyTextView = this.findViewById(R.id.empty_tex);
        ImageView img = this.findViewById(R.id.empty_img);
        img.setImageResource(resId);
        // colorId goes straight to setTextColor, so it is a color value, not a resource id.
        emptyTextView.setTextColor(colorId);
        emptyTextView.setText(emptyText);
        //如果布局ID不等于0，则设置布局背景
        if(backgroundId!=0){
            findViewById(R.id.data_empty_linear).setBackgroundResource(backgroundId);
        }
        return layout;
    }

    //带按钮的空布局
    public View showEmptyWithButton(int resId, String emptyText,int backgroundId,String btn_text,View.OnClickListener listener) {
        stopLoadingAnimation();
        currentLayoutId = layoutIds[3];
        updateVisibility(false);
        View layout = inflateLayout(null);
        TextView emptyTextView = this.findViewById(R.id.empty_tex);
        ImageView img = this.findViewById(R.id.empty_img);
        Button btn = this.findViewById(R.id.logind_data_empty_btn);
        // An empty btn_text keeps the button text from the layout.
        if (!TextUtils.isEmpty(btn_text)){
            btn.setText(btn_text);
        }
        img.setImageResource(resId);
        btn.setOnClickListener(listener);
        emptyTextView.setText(emptyText);
        //如果布局ID不等于0，则设置布局背景
        if(backgroundId!=0){
            findViewById(R.id.data_empty_linear).setBackgroundResource(backgroundId);
        }
        return layout;
    }

    //获取重新加载监听
    public View.OnClickListener getOnReloadListener(){
        return this.onReloadListener;
    }
    //获取重试监听
    public View.OnClickListener getOnRetryListener(){
        return this.onRetryListener;
    }

    //显示错误布局
    public View showError() {
        stopLoadingAnimation();
        currentLayoutId = layoutIds[1];
        updateVisibility(false);
        // The failed layout's operation view gets the reload listener as it is now. Later changes
        // arrive through setOnReloadListener.
        return inflateLayout(onReloadListener);
    }

    //显示加载布局
    public View showLoading() {
        currentLayoutId = layoutIds[0];
        updateVisibility(false);
        View layout = inflateLayout(null);
        // 创建播放动画对象并开始播放
        GifImageView gifView = this.findViewById(R.id.loading_img);
        // The loading layout must hold a GifImageView loading_img with a GifDrawable. It is kept
        // so the other show methods can stop it.
        loadingAnimation = (GifDrawable)gifView.getDrawable();
        loadingAnimation.start();
        return layout;
    }

    //显示无网络布局
    public View showNoNetwork(){
        stopLoadingAnimation();
        currentLayoutId = layoutIds[2];
        updateVisibility(false);
        return inflateLayout(onRetryListener);
    }

    //显示登录布局
    public View showLogin(){
        currentLayoutId = layoutIds[6];
        updateVisibility(false);
        return inflateLayout(onLoginClickListener);
    }

    //停止加载动画
    public void stopLoadingAnimation(){ // 停止加载动画
        if(loadingAnimation != null) {
            loadingAnimation.stop();
        }
    }

    //设置底部内边距
    public void setBottomPadding(int padding){
        // Applies three quarters of the value using integer division: 100 gives 75, and 10 gives
        // 8.
        this.bottomPadding = padding - padding/4;
    }

    //设置内容视图
    public void setContentView(View view) {
        this.contentView = view;
    }

    public void setEmptyView(int layoutId){
        // Only empty layouts inflated from now on use the new id.
        this.layoutIds[3] = layoutId;
    }

    //设置登录监听
    public void setOnClickLoginListener(OnClickListener listener){
        this.onLoginClickListener = listener;
    }

    //设置失败时监听
    public void setOnReloadListener(OnClickListener onReloadListener){
        this.onReloadListener = onReloadListener;
        // 失败时视图改变
        if(currentLayoutId == layoutIds[1]){
            View view = this.findViewById(R.id.loading_operation);
            if(view != null){
                view.setOnClickListener(onReloadListener);
            }
        }
    }

    //设置重试监听
    public void setOnRetryListener(OnClickListener retryListener) {
        this.onRetryListener = retryListener;
        // 无网络时视图改变
        if(currentLayoutId == layoutIds[2]){
            View view = this.findViewById(R.id.loading_operation);
            if(view != null){
                view.setOnClickListener(retryListener);
            }
        }

    }

}
