package com.netease.nim.avchatkit.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * 处理Android 6.0+ 权限申请
 */

public class PermissionUtil {
    /**
     * 6.0+ 权限申请码
     */
    public static final int MY_PERMISSION_REQUEST_CODE = 666;
    //手机信号状态权限
    public static final int MY_PERMISSION_REQUEST_PHONE_CODE = 777;

    private Activity activity;


    public PermissionUtil(Activity activity) {
        this.activity = activity;
    }


    /**
     * 申请的所有权限
     */
    private String[] permissions = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };


    /**
     * A subset without audio and location, checked by checkPermissionPart.
     */
    private String[] permissionPart = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private String[] phoneState = {
            Manifest.permission.READ_PHONE_STATE,

    };



    /**
     * 是否允许了所有的权限
     *
     * @return boolean
     */
    public boolean checkPermissionAllGranted() {
        return checkPermissionAllGranted(permissions);
    }

    public boolean checkPermissionPart() {
        return checkPermissionAllGranted(permissionPart);
    }

    public boolean chekcPermissionPhoneState() {
        return checkPermissionAllGranted(phoneState);
    }

    /**
     * 权限申请
     */
    public void checkPermission()
    {
        //检测是否授予了权限
        if (!checkPermissionAllGranted())
        {
            // Requests the whole list, not only the missing entries. Full and partial requests
            // share code 666, so a result cannot tell which list was asked. Phone state uses 777.
            ActivityCompat.requestPermissions(activity, permissions, MY_PERMISSION_REQUEST_CODE);
        }
    }

    public void checkPermissionPartOk(){
        if (!checkPermissionPart())
        {
            ActivityCompat.requestPermissions(activity, permissionPart, MY_PERMISSION_REQUEST_CODE);
        }
    }

    public void checkPhoneStatuOK(){
        if (!chekcPermissionPhoneState())
        {
            ActivityCompat.requestPermissions(activity, phoneState, MY_PERMISSION_REQUEST_PHONE_CODE);
        }
    }

    /**
     * 判断是否允许了所有权限
     */
    public boolean checkPermissionAllGranted(String[] permissionList) {
        // After destroy every check reports granted, so the request methods stop asking.
        if (null == activity) {
            return true;
        }
        // Below API 23 permissions are granted at install, so this returns true. An empty list
        // also returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissionList) {
                //如果一条未授权，则返回false
                if (ContextCompat.checkSelfPermission(activity, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean checkSinglePermission(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Drops the activity reference so this holder does not keep it alive.
     */
    public void destroy() {
        activity = null;
    }

}
