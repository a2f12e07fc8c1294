package com.oblalio.holachat.setting.becamgirl;


import com.oblalio.holachat.comm.util.UrlBuilder;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.DensityUtil;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.ImageLoaderHelper;
import com.oblalio.holachat.home.header.model.HeaderItemData;
import com.oblalio.holachat.setting.becamgirl.callback.PublishCallback;
import com.oblalio.holachat.setting.becamgirl.data.ContentLoader;
import com.oblalio.holachat.view.LoadingDialog;
import com.oblalio.holachat.view.TitleBarHolder;
import com.oblalio.holachat.view.ToastUtils;

import app.api.ChatUtils;
import app.api.HolaApi;
import app.api.Navigator;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 微信名二维码页面
 */
public class WeChatPhotoActivity extends BaseActivity {
    /**
     * 标题栏
     */
    private TitleBarHolder titleBar;
    /**
     * 上传图片布局
     */
    private RelativeLayout photoLayout;
    /**
     * 展示图片
     */
    private ImageView photoImage;

    /**
     * Holds at most one path, because showPhoto clears it before adding. Save only uploads when it
     * is non-empty.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();

    /**
     * Starts empty. onSubmit replaces it with the map the uploader returns, so a second save sends
     * that map.
     */
    private Map<String, String> photoParams = new HashMap<>();

    private ContentLoader uploader;

    /**
     * 加载对话框
     */
    private LoadingDialog loadingDialog;

    private void initListeners() {
        // 返回键
        titleBar.getBackButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 上传图片
        photoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Request code 19 must match the case handled in onActivityResult.
                Navigator.openSelectPic(WeChatPhotoActivity.this, true, 19, WeChatPhotoActivity.this.getClass().getName(), 0, false, false, 1);
            }
        });

        // 提交
        titleBar.getOptionsFrame().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Shows the loading dialog and uploads only when a picture was picked or
                // preloaded; otherwise it shows a toast and uploads nothing.
                if (selectedPaths != null && selectedPaths.size() > 0) {
                    showLoading();
                    submitPhoto();
                } else {
                    ToastUtils.showToastMessage(getApplicationContext(), getResources().getString(R.string.wechat_photot_empty_show));
                }
            }
        });
    }

    /**
     * 关闭加载
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        titleBar = new TitleBarHolder(findViewById(R.id.user_infos_relat));
        titleBar.getOptionsFrame().setVisibility(View.VISIBLE);
        photoLayout = (RelativeLayout) findViewById(R.id.wechat_photo_relat);
        ImageView photoCodeImage = (ImageView) findViewById(R.id.wechat_photo_code_img);
        photoImage = (ImageView) findViewById(R.id.wechat_photo_img);
        LinearLayout photoCodeLinear = (LinearLayout) findViewById(R.id.wechat_photo_code_linear);
    }

    /**
     * 显示二维码
     */
    private void showPhoto(String imagePath) {

        // A null or empty path is ignored, so the current selection and image stay as they were.
        if(!TextUtils.isEmpty(imagePath)){
            selectedPaths.clear();
            selectedPaths.add(imagePath);
            String pathStr = selectedPaths.get(0);
            // Network URLs go straight to the image loader. A local path becomes a file URI, and
            // if the file is missing the image is unchanged but the path stays selected.
            if (UrlBuilder.isHttpUrl(pathStr)) {
                ImageLoader.getInstance().displayImage(pathStr, photoImage, ImageLoaderHelper
                        .getFailureOptions(false));
            } else {
                File file = new File(pathStr);
                if (file.exists()) {
                    String photoUri = Uri.fromFile(file).toString();
                    ImageLoader.getInstance().displayImage(Uri.decode(photoUri), photoImage, ImageLoaderHelper
                            .getFailureOptions(false));
                }
            }
        }

    }

    /**
     * 提交中
     */
    private void showLoading() {
        loadingDialog = new LoadingDialog(this, true);
        loadingDialog.show(getResources().getString(R.string.commit_loading));
    }

    /**
     * 提交图片
     */
    private void submitPhoto() {
        uploader.start(selectedPaths, photoParams, new PublishCallback() {
            @Override
            public void onFailure() {
                dismissLoading();
            }

            @Override
            public void onProgress(Long current, Long total) {
            }

            @Override
            public void onSubmit(final List<String> oriPath, Map<String, String> oriDatas, Map<String, String> newDatas) {
                // Keeps the uploader's returned params for any later submit.
                photoParams = oriDatas;

                // Only the first uploaded path is sent, with setting code 14. A null or empty list
                // sends nothing.
                if ((oriPath == null ? 0 : oriPath.size()) > 0) {
                    HolaApi.sendSettingArgs(currentActivity, oriPath.get(0),14, new Callback() {
                        @Override
                        public void onFailure(Object msg) {
                            ChatUtils.showNetworkError(currentActivity);
                            dismissLoading();

                        }

                        @Override
                        public void onSuccess(Object result) {
                            ToastUtils.showToastMessage(currentActivity,currentActivity.getString(R.string.setting_success));
                            dismissLoading();
                            // Posts the new path with code 10 over EventBus before this screen
                            // closes.
                            EventBus.getDefault().post(new HeaderItemData(10,oriPath.get(0)));
                            finish();

                        }
                    });
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        titleBar.getTitleView().setText(R.string.become_wechat_tv);
        titleBar.getOptionsTextView().setText(R.string.save);
        int newwitch = DensityUtil.dpToPx(110.0f);
        // 展示二维码
        String weChatPic = getIntent().getStringExtra("weChatPic");
        // Only a network URL from the intent is preloaded; a local path in the extra is not shown.
        if ( !TextUtils.isEmpty(weChatPic) && UrlBuilder.isHttpUrl(weChatPic)) {
            showPhoto(weChatPic);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick leaves the current selection unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {

            // Matches the request code used when opening the picture picker.
            case 19:
                if (data != null) {
                    String iconPath = data.getStringExtra("SelectPicPath");
                    showPhoto(iconPath);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wechatphoto_activity);
        initViews();
        initData();
        initListeners();

        // onDestroy shuts down this uploader's executor.
        uploader = new ContentLoader(currentActivity, false);

    }

    @Override
    protected void onDestroy() {
        // Stops the executor from taking new tasks once the screen is destroyed. Tasks already
        // submitted may still run.
        if (uploader != null) {
            uploader.getExecutor().shutdown();
        }
        super.onDestroy();
    }
}
