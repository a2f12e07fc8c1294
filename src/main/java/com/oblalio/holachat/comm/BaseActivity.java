package com.oblalio.holachat.comm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.netease.nim.avchatkit.AVChatProfile;
import com.oblalio.holachat.R;
import com.oblalio.holachat.comm.bean.BooleanHolder;
import com.oblalio.holachat.comm.luagelocal.AppLanguageUtils;
import com.oblalio.holachat.comm.util.LogUtils;
import com.oblalio.holachat.home.HomeActivity;
import com.oblalio.holachat.notify.boradcasthelper.OffLineBroadcast;
import com.oblalio.holachat.pay.bean.ProductBean;
import com.oblalio.holachat.setting.utils.AppSettings;
import com.oblalio.holachat.user.api.UserJsonParser;
import com.oblalio.holachat.user.view.VipSelectDialog;
import com.oblalio.holachat.view.ToastUtils;

import app.api.Broadcasts;
import app.api.HolaApi;
import deviceinfo.util.DeviceUtils;
import deviceinfo.util.PrefUtil;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@SuppressLint({"Registered"})
public class BaseActivity extends AppCompatActivity {
    public static boolean isForeground=false;
    public static int statusBarHeight = 0;
    protected Activity currentActivity;
    protected View networkTipView;
    protected WindowManager windowManager;
    protected boolean networkTipEnabled = false;
    protected WindowManager.LayoutParams networkTipParams;
    public static Handler mainHandler = new Handler();
    public static boolean statusBarEnabled = true;
    private boolean networkTipShown = false;
    protected int networkTipOffset = DensityUtil.dpToPx(45.0F);
    private OffLineBroadcast offLineReceiver;
    private VipSelectDialog vipDialog;

    private boolean isPaused = false;

    private BroadcastReceiver finishReceiver=new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            if("com.oblalio.holachatBaseActivity.ACTION_FINISH_ACTIVITY".equals(intent.getAction())){
                boolean delayed=intent.getBooleanExtra("BaseActivity.ACTION_FINISH_ACTIVITY_DELAYED",false);
                if(!delayed){
                    finish();
                }else{
                    // The 100 ms delayed finish runs on the shared static main handler.
                    mainHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            finish();
                        }
                    },100);
                }
            }else if(Broadcasts.actionPayVip.equals(intent.getAction())){
                // Every live BaseActivity receives this broadcast. Only a resumed one shows the
                // VIP dialog, so paused activities further back in the stack stay silent.
                if(!isPaused) {
                    int picSelectIndex=intent.getIntExtra("picSelectIndex", 0);
                    boolean gotoMyVip=intent.getBooleanExtra("isGotoMyVip", false);
                    showVipDialog(picSelectIndex,gotoMyVip);
                }
            }else if("com.oblalio.holachatVIODE_END_GO_HOME_BROAD".equals(intent.getAction())){
                // Finishes every activity except HomeActivity, leaving the user on the home
                // screen.
                if (!currentActivity.getClass().getName().equals(HomeActivity.class.getName())) {
                    finish();
                }
            }else if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
                HolaApi.refreshBestDomain();
            }
        }
    };

    // Returns "" for a null context.
    public static String getCurrentActivityName(Context context){
        if(context == null){
            return "";
        }
        return PrefUtil.getString(context, "current_activity_name");
    }


    private void onNetworkChanged(boolean hasNetWork) {
        LogUtils.logInfo("UserChangedTimeReceiver hasNetWork : " + hasNetWork);

        // The tip overlay is toggled only while networkTipEnabled is true; otherwise network events
        // are ignored.
        if (isNetworkTipEnabled()) {

            if (hasNetWork) {
                if (networkTipShown) {
                    if (networkTipView != null && networkTipView.getParent() != null) {
                        windowManager.removeView(networkTipView);
                        networkTipShown = false;
                    }
                }
            } else {
                // Adding a view that is already attached to the WindowManager throws, so both the
                // parent and the flag are checked.
                if (networkTipView.getParent() == null && !networkTipShown) {
                    windowManager.addView(networkTipView, networkTipParams);
                    networkTipShown = true;
                }
            }
        }
    }

    @SuppressLint("InflateParams")
    private void initNetworkTip() {
        networkTipView = getLayoutInflater().inflate(R.layout.layout_network_tip, null);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The overlay is neither focusable nor touchable, so it never takes input from the
        // activity below. It sits at the top, offset down by networkTipOffset (45 dp converted to
        // pixels).
        networkTipParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);

        networkTipParams.gravity = Gravity.TOP;
        networkTipParams.x = 0;
        networkTipParams.y = networkTipOffset;
    }

    /** Asks the hidden ActivityInfo API whether the window theme is translucent or floating. */
    private boolean isActivityTranslucent() {
        // Any reflection failure is caught and reported as not translucent.
        boolean isTranslucent = false;

        try {
            Class<?> styleableClass = Class.forName("com.android.internal.R$styleable");
            Field windowStyleableField = styleableClass.getField("Window");
            int[] windowStyleable = (int[]) windowStyleableField.get(null);
            final TypedArray a = obtainStyledAttributes(windowStyleable);

            Method isTranslucentOrFloatingMethod;
            isTranslucentOrFloatingMethod = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            isTranslucentOrFloatingMethod.setAccessible(true);

            // isTranslucentOrFloating is static, hence the null receiver.
            isTranslucent = (Boolean) isTranslucentOrFloatingMethod.invoke(null, a);
            a.recycle();
            isTranslucentOrFloatingMethod.setAccessible(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucent;
    }

    // Synchronized on the class, so concurrent writers store one name at a time.
    static synchronized void saveCurrentActivityName(Context context, String name){
        if(context == null){
            return;
        }
        PrefUtil.putString(context, "current_activity_name", name);
    }

    private void showVipDialog(int index,boolean gotoMyVip) {
        // One dialog per activity is reused. Its listener is replaced on every call with callbacks
        // that do nothing.
        if(vipDialog==null){
            vipDialog=new VipSelectDialog(currentActivity);
        }

        vipDialog.setListener(new VipSelectDialog.VipSelectListener() {
            @Override
            public void onVipProductSelected(ProductBean model) {}

            @Override
            public void cancel() {}
		});

        // A dialog that is already showing is not shown again.
        if(!vipDialog.isDialogShowing()){
            vipDialog.show(index,gotoMyVip);
        }

    }

    protected void showToast(String label) {
        ToastUtils.showToastMessage(getApplicationContext(), label);
    }

    private boolean isStatusBarEnabled() {
        return statusBarEnabled;
    }

    private void applyStatusBar() {
        if (isStatusBarEnabled()) {
            DensityUtil.applyStatusBarStyle(this, shouldFitStatusBar());
        }
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Starts from the base context's configuration and keeps only uiMode from the override; a
        // null override is passed on unchanged.
        if (overrideConfiguration != null) {
            int uiMode = overrideConfiguration.uiMode;
            overrideConfiguration.setTo(getBaseContext().getResources().getConfiguration());
            overrideConfiguration.uiMode = uiMode;
        }
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping before super makes every resource lookup in this activity use the saved app
        // language.
        newBase = AppLanguageUtils.wrapContext(newBase, AppLanguageUtils.getSavedLanguage());
        super.attachBaseContext(newBase);
    }

    public boolean isNetworkTipEnabled() {
        return networkTipEnabled;
    }

    @Override
    public void onBackPressed() {
        // Views added through the WindowManager stay until removed, so the tip is taken down
        // before the activity leaves.
        if (networkTipShown) {
            if (networkTipView != null && networkTipView.getParent() != null) {
                if (windowManager != null) {
                    windowManager.removeView(networkTipView);
                    networkTipView = null;
                    networkTipShown = false;
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API 26, a translucent or floating activity that requests a fixed orientation throws.
        // So such activities fall back to an unspecified orientation.
        if (Build.VERSION.SDK_INT == 26 && isActivityTranslucent()){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // statusBarHeight is static and shared by all activities, so restoring it here affects
        // them all.
        if(savedInstanceState != null && savedInstanceState.containsKey("com.oblalio.comm.BaseActivity.STATUSBAR_HEIGHT"))
            statusBarHeight = savedInstanceState.getInt("com.oblalio.comm.BaseActivity.STATUSBAR_HEIGHT");

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        applyStatusBar();
        this.currentActivity = this;

        offLineReceiver = OffLineBroadcast.register(this, new String[]{
                "com.oblalio.holachat.weme_receiver_action_notify_offline",
                "com.oblalio.holachat.weme_receiver_action_kill_offline_background"},this);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("com.oblalio.holachatBaseActivity.ACTION_FINISH_ACTIVITY");
        intentFilter.addAction(Broadcasts.actionPayVip);
        intentFilter.addAction("com.oblalio.holachatVIODE_END_GO_HOME_BROAD");
        ContextCompat.registerReceiver(this, finishReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        initNetworkTip();

        // Registration pairs with the unregister in onDestroy. BooleanHolder events reach onEvent
        // and drive the network tip.
        EventBus.getDefault().register(this);

        // isChineseLanguage is true only when the saved language is "zh".
        if("zh".equals(AppLanguageUtils.getSavedLanguage())){
            UserJsonParser.isChineseLanguage=true;
        }else{
            UserJsonParser.isChineseLanguage=false;
        }

    }

    @Override
    protected void onDestroy() {
        OffLineBroadcast.unregister(BaseActivity.this,offLineReceiver);
        // Paired with registerReceiver in onCreate; unregistering a receiver twice throws.
        unregisterReceiver(finishReceiver);
        if(vipDialog!=null){
            vipDialog.dismiss();
            vipDialog=null;
        }
        // Same removal as on back press; an overlay still attached when the activity is destroyed
        // would leak its window.
        if (networkTipShown) {
            if (networkTipView != null && networkTipView.getParent() != null) {
                if (windowManager != null) {
                    windowManager.removeView(networkTipView);
                    networkTipView = null;
                    networkTipShown = false;
                }
            }
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    public void onEvent(BooleanHolder eventBusFlag) {
        onNetworkChanged(eventBusFlag.flag);
        LogUtils.logInfo("onEvent hasNetWork");
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;

    }
    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;

        // -1 means no pending offline action. Selection 6 uses the dialog variant. The value is
        // reset afterwards so the action fires on one resume only.
        if (AppSettings.pendingOfflineType != -1) {
            if (6 == AppSettings.pendingOfflineType) {
                OffLineBroadcast.sendOfflineDialog(currentActivity, 6, "", AppSettings.pendingOfflineText, 1);
            } else {
                OffLineBroadcast.sendOffline(currentActivity, AppSettings.pendingOfflineType);
            }
            AppSettings.pendingOfflineType = -1;
        }
        if (UserJsonParser.vipFlag && !TextUtils.isEmpty(UserJsonParser.pendingValue)) {
            Broadcasts.sendUserBecomeSuperCamgirl(UserJsonParser.pendingValue);
        }
        OffLineBroadcast.sendPendingOffline(this,1);
        if (isStatusBarEnabled()) {
            RelativeLayout view = findViewById(R.id.group_title_bar_relat);
            if (view != null) {
                if (Build.VERSION.SDK_INT >= 19) {
                    // 0 means not yet measured. The height is computed once and then reused by
                    // every activity.
                    if (statusBarHeight == 0) {
                        statusBarHeight = DensityUtil.getStatusBarHeight(currentActivity);
                    }
                    if (statusBarHeight != 0) {
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
                        view.setLayoutParams(lp);
                        StatusBarManager.getInstance().setStatusBarHeight(statusBarHeight);
                    }
                } else {
                    // Below API 19 the status-bar spacer in the title bar is hidden.
                    view.setVisibility(View.GONE);
                }
            }
        }
        // Stored in preferences so that getCurrentActivityName can report the last resumed
        // activity.
        saveCurrentActivityName(currentActivity, this.getClass().getName());
        onNetworkChanged(DeviceUtils.isNetworkConnected(this.getApplicationContext()));
        AVChatProfile.getInstance().setAVChatting(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can restore the height after recreation.
        outState.putInt("com.oblalio.comm.BaseActivity.STATUSBAR_HEIGHT", statusBarHeight);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        super.setRequestedOrientation(requestedOrientation);

    }

    private boolean shouldFitStatusBar() {

        return true;
    }
}
