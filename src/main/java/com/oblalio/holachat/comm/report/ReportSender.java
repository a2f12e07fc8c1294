package com.oblalio.holachat.comm.report;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.oblalio.holachat.aini.AiniChecker;
import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.statistics.bean.StatisticsBean;
import com.oblalio.holachat.comm.statistics.dao.sqlite.SqliteStatisticsDao;
import com.oblalio.holachat.comm.util.DeviceInfo;
import com.oblalio.holachat.comm.util.TaskExecutor;

@SuppressLint("InflateParams")
public class ReportSender {
    /**
     * Filled on first use by getRepository and reused for every record after that.
     */
    private static SqliteStatisticsDao repository;

    /**
     * Builds a statistics record on a worker thread and stores it.
     */
    private static void sendReport(final Context appContext, final String pageid, final String actionId, final String subPage, final String subAction, final String actionObjective, final String actionResult, final String args1, final String args2, final String args3, final String args4, final String args5) {
        // All device lookups and the database insert run on the shared executor, so the public
        // report methods return at once and the record is stored later.
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                StatisticsBean statisticsBean = new StatisticsBean();
                statisticsBean.setTime(DeviceInfo.getFormattedLoginTime(appContext));
                statisticsBean.setRegditTime(DeviceInfo.getRegisterTime(appContext));
                statisticsBean.setDid(DeviceInfo.getUniqueId(appContext));
                statisticsBean.setEquipmentId(DeviceInfo.getOrCreateUuid(appContext));
                statisticsBean.setUserId(DeviceInfo.getUserId(appContext));
                statisticsBean.setOsType(DeviceInfo.getPlatformType(appContext));
                statisticsBean.setOsVersion(DeviceInfo.getOsVersion(appContext));
                // A null or empty action or page id is stored as AppConstants.DEFAULT_VALUE; the
                // other caller-supplied strings are stored as passed, null included.
                statisticsBean.setActionId(TextUtils.isEmpty(actionId) ? AppConstants.DEFAULT_VALUE : actionId);
                statisticsBean.setPageId(TextUtils.isEmpty(pageid) ? AppConstants.DEFAULT_VALUE : pageid);
                statisticsBean.setActionObjective(actionObjective);
                statisticsBean.setActionResult(actionResult);
                statisticsBean.setAppVersion(DeviceInfo.getAppVersion());
                statisticsBean.setAppChannelId(DeviceInfo.getChannelId(appContext));
                statisticsBean.setAppMarketId(AppConstants.APP_MARKET_ID);
                statisticsBean.setNetType(DeviceInfo.getNetworkType(appContext));
                statisticsBean.setPhoneNum(DeviceInfo.getPhoneNumber(appContext));
                statisticsBean.setImei(DeviceInfo.getImei(appContext));
                statisticsBean.setMac(DeviceInfo.getMacAddress(appContext));
                statisticsBean.setSubPage(subPage);
                statisticsBean.setSubAction(subAction);
                // The numeric user type is recorded only when AiniChecker.isLoggedOut returns
                // true; otherwise the record carries "-1".
                if (AiniChecker.isLoggedOut(appContext)) {
                    statisticsBean.setUserType("" + UserInfoBean.getUserInfoType(appContext));
                } else {
                    statisticsBean.setUserType("-1");
                }
                statisticsBean.setArgs1(args1);
                statisticsBean.setArgs2(args2);
                statisticsBean.setArgs3(args3);
                statisticsBean.setArgs4(args4);
                statisticsBean.setArgs5(args5);
                ReportSender.getRepository().insert(appContext, statisticsBean);
            }
        });
    }

    private static SqliteStatisticsDao getRepository() {
        if (repository == null) {
            repository = SqliteStatisticsDao.getInstance();
        }
        return repository;
    }

    /**
     * Fills args3 to args5 with AppConstants.DEFAULT_VALUE. Only the application context goes to
     * the queued task, so it holds no Activity; context itself must not be null.
     */
    public static void report(Context context, String pageid, String actionId, String subPage, String subAction, String actionObjective, String actionResult, String args1, String args2) {
        sendReport(context.getApplicationContext(), pageid, actionId, subPage, subAction, actionObjective, actionResult, args1, args2, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE);
    }

    /**
     * Same as report, with args4 and args5 set to AppConstants.DEFAULT_VALUE.
     */
    public static void reportWithArgs3(Context context, String pageid, String actionId, String subPage, String subAction, String actionObjective, String actionResult, String args1, String args2, String args3) {
        sendReport(context.getApplicationContext(), pageid, actionId, subPage, subAction, actionObjective, actionResult, args1, args2, args3, AppConstants.DEFAULT_VALUE, AppConstants.DEFAULT_VALUE);
    }

    /**
     * Same as report, with only args5 set to AppConstants.DEFAULT_VALUE.
     */
    public static void reportWithArgs4(Context context, String pageid, String actionId, String subPage, String subAction, String actionObjective, String actionResult, String args1, String args2, String args3, String args4) {
        sendReport(context.getApplicationContext(), pageid, actionId, subPage, subAction, actionObjective, actionResult, args1, args2, args3, args4, AppConstants.DEFAULT_VALUE);
    }

    /**
     * Filled by DeviceInfo.getOsVersion on its first call made while enabled is true; stays empty
     * until then.
     */
    public static String miuiSuffix = "";
    /**
     * When true, DeviceInfo.getOsVersion appends "_MIUI_" and miuiSuffix to the OS version.
     */
    public static boolean enabled = false;
}
