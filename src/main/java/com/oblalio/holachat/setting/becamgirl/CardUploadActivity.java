package com.oblalio.holachat.setting.becamgirl;



import com.oblalio.holachat.comm.util.UrlBuilder;
import com.oblalio.holachat.comm.DensityUtil;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.BaseActivity;
import com.oblalio.holachat.comm.callback.Callback;
import com.oblalio.holachat.comm.util.ImageUtils;
import com.oblalio.holachat.home.event.bean.OnlineStatusEvent;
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
 * 卡片照片上传页面
 *
 * @Package com.oblalio.holachat.setting.becamgirl
 */
public class CardUploadActivity extends BaseActivity {
    /**
     * 卡片图片控件
     */
    private ImageView[] cardImageViews;

    /**
     * 卡片路径
     */
    private ArrayList<String> photoPaths = new ArrayList<>();

    /**
     * ImageLoader
     */
    private ImageLoader imageLoader;

    /**
     * 卡片显示样式
     */
    private DisplayImageOptions displayOptions;

    /**
     * 上传参数
     */
    private Map<String, String> extraParams = new HashMap<>();

    /**
     * 圆角像素
     */
    private int cornerRadius = 0;

    /**
     * 当前选择的是哪张卡片
     */
    private int selectedIndex = -1;

    /**
     * 卡片图片上传器
     */
    private ContentLoader uploader;

    /**
     * 图片显示宽度
     */
    private int imageWidth = 0;

    /**
     * 图片显示高度
     */
    private int imageHeight = 0;

    /**
     * 上传的图片地址
     */
    private String cardUrl = "";

    /**
     * LoadingDialog
     */
    private LoadingDialog loadingDialog;

    /**
     * TitleBarHolder
     */
    private TitleBarHolder titleBar;

    /**
     * 设置点击监听
     */
    private void setupListeners() {
        this.titleBar.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        this.titleBar.getOptionsFrame().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int count = photoPaths == null ? 0 : photoPaths.size();
                // Saving needs exactly three pictures, one per card view. With two paths from the
                // intent, e.g. "a.jpg,b.jpg", the save button only shows the incomplete tip until
                // a third picture is picked.
                if (count == 3 && !photoPaths.contains("")) {
                    showLoading();

                    submitUpload();
                } else {
                    ToastUtils.showToastText(getApplicationContext(), getResources().getString(R.string.card_tips_incomplete));
                }
            }
        });

        this.cardImageViews[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex = 0;
                // Request code 19 must match the check in onActivityResult, or the picked path is
                // ignored. selectedIndex is set first so the result knows which card it belongs
                // to.
                Navigator.openSelectPic(CardUploadActivity.this, true, 19, CardUploadActivity.this.getClass().getName(), 0, false, false, 1);
            }
        });

        this.cardImageViews[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex = 1;
                Navigator.openSelectPic(CardUploadActivity.this, true, 19, CardUploadActivity.this.getClass().getName(), 0, false, false, 1);
            }
        });

        this.cardImageViews[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedIndex = 2;
                Navigator.openSelectPic(CardUploadActivity.this, true, 19, CardUploadActivity.this.getClass().getName(), 0, false, false, 1);
            }
        });
    }

    /**
     * 隐藏加载dialog
     */
    private void dismissLoading() {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismissDialog();
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        this.titleBar = new TitleBarHolder(findViewById(R.id.title_bar_view));

        this.cardImageViews = new ImageView[3];
        this.cardImageViews[0] = (ImageView) findViewById(R.id.card_positive_img);
        this.cardImageViews[1] = (ImageView) findViewById(R.id.card_positive_side_img);
        this.cardImageViews[2] = (ImageView) findViewById(R.id.card_positive_hold_img);
    }

    /**
     * 刷新卡片图片
     */
    private void refreshCardImages() {
        int count = this.photoPaths == null ? 0 : this.photoPaths.size();
        for (int i = 0; i < count; i++) {
            String path = this.photoPaths.get(i);
            // Remote paths are requested at the display size in pixels. Local paths are turned
            // into a file URI, and a missing file leaves that view as it was.
            if (UrlBuilder.isHttpUrl(path)) {// 网络图片路径
                String url = ImageUtils.buildResizedUrlWithMode(path, imageWidth, imageHeight, 0);
                imageLoader.displayImage(url, this.cardImageViews[i], displayOptions);
            } else {// 从文件获取
                File file = new File(this.photoPaths.get(i));
                if (file.exists()) {
                    imageLoader.displayImage(Uri.decode(Uri.fromFile(file).toString()), this.cardImageViews[i], displayOptions);
                }
            }
        }
    }

    /**
     * 显示加载dialog
     */
    private void showLoading() {
        // A new dialog is made on every call, and dismissLoading only reaches the most recent one.
        this.loadingDialog = new LoadingDialog(this, true);
        this.loadingDialog.show(getResources().getString(R.string.commit_loading));
    }

    /**
     * 提交上传
     */
    private void submitUpload() {
        this.uploader.start(this.photoPaths, this.extraParams, new PublishCallback() {

            @Override
            public void onProgress(Long current, Long total) {
            }

            @Override
            public void onSubmit(List<String> urlList, Map<String, String> params, Map<String, String> paths) {
                // The params returned by the uploader replace the stored ones, so a later upload
                // from this page sends those instead of the initial empty map.
                extraParams = params;
                // The uploaded URLs are joined into one string. The same value is sent to the
                // server and carried by the event, so both see identical text.
                cardUrl = TextUtils.join(",", urlList);

                // The loading dialog stays up through this second request. Each of its outcomes
                // dismisses it, as does the upload failure below.
                HolaApi.sendSettingArgs(currentActivity, cardUrl, 18, new Callback() {
                    @Override
                    public void onSuccess(Object result) {
                        ToastUtils.showToastText(currentActivity, currentActivity.getString(R.string.setting_success));

                        dismissLoading();

                        EventBus.getDefault().post(new OnlineStatusEvent(13, cardUrl));

                        finish();
                    }

                    @Override
                    public void onFailure(Object msg) {
                        ChatUtils.showNetworkError(currentActivity);

                        dismissLoading();
                    }
                });
            }

            @Override
            public void onFailure() {
                dismissLoading();

                ToastUtils.showToastText(currentActivity, currentActivity.getString(R.string.upload_fail_tips));
            }
        });
    }

    /**
     * 从Intent中获取数据
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            String paths = intent.getStringExtra("cardPhoto");
            if (!TextUtils.isEmpty(paths)) {
                // The extra is a comma-separated list, and each piece becomes one slot in card
                // order. Empty pieces at the end are dropped by split, so "a,b," gives two paths.
                String[] pathArray = paths.split(",");
                for (int i = 0; i < pathArray.length; i++) {
                    this.photoPaths.add(pathArray[i]);
                }
            }
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        this.titleBar.getTitleView().setText(R.string.become_card_tv);

        this.titleBar.getOptionsTextView().setText(R.string.save);

        this.cornerRadius = DensityUtil.dpToPx(5.0F);

        this.imageWidth = DensityUtil.dpToPx(220.0F);

        this.imageHeight = DensityUtil.dpToPx(180.0F);

        this.imageLoader = ImageLoader.getInstance();

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.color.uil_failure);
        builder.showImageForEmptyUri(R.color.uil_failure);
        builder.showImageOnFail(R.color.uil_failure);
        builder.displayer(new RoundedBitmapDisplayer(this.cornerRadius));
        builder.imageScaleType(ImageScaleType.EXACTLY);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.bitmapConfig(Bitmap.Config.ARGB_8888);

        this.displayOptions = builder.build();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Cancelled picks and results for other request codes leave the paths unchanged.
        if ((requestCode == 19) && (resultCode == RESULT_OK)) {
            if (intent != null) {
                String path = intent.getStringExtra("SelectPicPath");
                if (this.photoPaths.size() < (this.selectedIndex + 1)) {
                    while (this.photoPaths.size() < this.selectedIndex) {
                        this.photoPaths.add("");
                    }
                    this.photoPaths.add(path);
                } else {
                    this.photoPaths.set(this.selectedIndex, path);
                }
                refreshCardImages();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cardupload_activity);
        getIntentData();
        // Views must exist before initData fills the title bar and before setupListeners attaches
        // to the card views. refreshCardImages runs last because it needs the loader, options and
        // sizes set in initData.
        initViews();
        initData();
        setupListeners();

        // The uploader is created before any save click can reach submitUpload.
        this.uploader = new ContentLoader(this, false);
        refreshCardImages();
    }

    @Override
    protected void onDestroy() {
        if (this.uploader != null) {
            // Shuts down the uploader's executor together with the page.
            this.uploader.getExecutor().shutdown();
        }

        super.onDestroy();
    }
}
