package com.oblalio.holachat.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.nim.avchatkit.common.util.PermissionUtil;
import com.oblalio.holachat.R;
import com.oblalio.holachat.home.util.HomeHelper;

/**
 * Non-cancelable dialog showing a tick for each permission group. The icons are refreshed only
 * when show() is called.
 */
public class PermissionRequireDialog extends Dialog {

    /**
     * 音频权限
     */
    private ImageView audioIcon;
    /**
     * 相机权限
     */
    private ImageView cameraIcon;
    /**
     * 相册权限
     */
    private ImageView photoIcon;
    /**
     * 通知权限
     */
    private ImageView notifyIcon;
    /**
     * 定位权限
     */
    private ImageView locationIcon;

    private Context context;

    private PermissionUtil permissionUtil;

    private LinearLayout notifyLayout;

    private Button startButton;

    private boolean startClicked = false;

    public PermissionRequireDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    private void bindListeners() {
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before anything else so that later shows display the real notification state
                // instead of the default unticked icon.
                startClicked = true;
                // If any permission is missing, the dialog closes and the permission request
                // starts. Otherwise only the notification branch runs and the dialog stays open.
                if (!permissionUtil.checkPermissionAllGranted()) {
                    dismiss();
                    checkPermissions();
                } else {
                    if (!HomeHelper.isNotificationEnabled(context)) {
                        HomeHelper.openNotificationSettings(context);
                    }
                }
            }
        });
        notifyLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!HomeHelper.isNotificationEnabled(context)) {
                    HomeHelper.openNotificationSettings(context);
                }
            }
        });
    }

    private void findViews() {
        findViewById(R.id.permission_require_root);
        audioIcon = (ImageView) findViewById(R.id.select_permission_audio_img);
        cameraIcon = (ImageView) findViewById(R.id.select_permission_camera_img);
        photoIcon = (ImageView) findViewById(R.id.select_permission_photo_img);
        notifyLayout = (LinearLayout) findViewById(R.id.select_permission_notify_linear);
        notifyIcon = (ImageView) findViewById(R.id.select_permission_notify_img);
        locationIcon = (ImageView) findViewById(R.id.select_permission_location_img);
        startButton = (Button) findViewById(R.id.permission_require_start_btn);
    }

    private void init(Context context) {
        this.context = context;
        setContentView(R.layout.permission_require_dialog);
        findViews();
        bindListeners();
        setOutsideDismiss();
    }

    /**
     * Neither the back key nor an outside touch closes it. Within this class, only the Start
     * button dismisses it.
     */
    private void setOutsideDismiss() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * Without a PermissionUtil nothing is refreshed and the icons keep their layout drawables. The
     * storage tick needs both read and write, and the location tick needs both fine and coarse.
     */
    private void refreshIcons() {
        if (permissionUtil != null) {
            setIconState(audioIcon,
                    permissionUtil.checkSinglePermission("android.permission.RECORD_AUDIO"));
            setIconState(cameraIcon,
                    permissionUtil.checkSinglePermission("android.permission.CAMERA"));
            setIconState(photoIcon,
                    permissionUtil.checkPermissionAllGranted(new String[] {
                            "android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.READ_EXTERNAL_STORAGE" }));
            setIconState(locationIcon,
                    permissionUtil.checkPermissionAllGranted(new String[] {
                            "android.permission.ACCESS_FINE_LOCATION",
                            "android.permission.ACCESS_COARSE_LOCATION" }));
            // Until Start has been pressed, the notification icon always shows as not granted.
            setIconState(notifyIcon,
                    startClicked ? HomeHelper.isNotificationEnabled(context) : false);
        }
    }

    private void setIconState(ImageView image, boolean granted) {
        if (granted) {
            image.setImageResource(R.drawable.select_permission_ok);
        } else {
            image.setImageResource(R.drawable.select_permission_nomal);
        }
    }

    private void checkPermissions() {
        if (permissionUtil != null) {
            permissionUtil.checkPermission();
        }
    }

    public void setPermissionUtil(PermissionUtil permissionUtil) {
        this.permissionUtil = permissionUtil;
    }

    @Override
    public void show() {
        refreshIcons();
        super.show();
    }
}
