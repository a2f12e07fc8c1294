package com.oblalio.holachat.comm.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.oblalio.holachat.comm.AppConstants;
import com.oblalio.holachat.comm.bean.UserInfoBean;
import com.oblalio.holachat.comm.report.ReportSender;
import com.oblalio.holachat.comm.statistics.helper.DeviceIdHelper;
import deviceinfo.identity.DeviceIdentity;
import deviceinfo.util.DeviceUtils;
import deviceinfo.util.PrefUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Locale;

public class DeviceInfo {
    public static String getChannelId(Context context) {
        return AppConstants.channelId;
    }

    public static String getUniqueId(Context context) {
        return DeviceIdentity.getInstance(context).getDeviceId();
    }

    /**
     * The first value is stored under KEY_EQUIPMENT_ID, so later calls return it even if
     * DeviceUtils.getDeviceModel would now return something else.
     */
    public static String getOrCreateUuid(Context context) {
        String uuid = PrefUtil.getString(context, AppConstants.KEY_EQUIPMENT_ID);
        if (TextUtils.isEmpty(uuid)) {
            uuid = DeviceUtils.getDeviceModel();
            PrefUtil.putString(context, AppConstants.KEY_EQUIPMENT_ID, uuid);
        }
        return uuid;
    }

    public static String getImei(Context context) {
        if (context == null) {
            return "";
        }
        String imei = PrefUtil.getString(context, AppConstants.KEY_IMEI);
        if (TextUtils.isEmpty(imei) || imei.equals("na")) {
            PrefUtil.putString(context, AppConstants.KEY_IMEI, imei);
        }
        return imei;
    }

    public static String getMacAddress(Context context) {
        if (context == null) {
            return "";
        }
        String mac = PrefUtil.getString(context, AppConstants.KEY_MAC);
        // An empty or "na" value is replaced by DeviceIdHelper.getMacAddress and stored; a later
        // call looks it up again only if the stored value is again empty or "na".
        if (TextUtils.isEmpty(mac) || mac.equals("na")) {
            mac = DeviceIdHelper.getMacAddress(context);
            PrefUtil.putString(context, AppConstants.KEY_MAC, mac);
        }
        return mac;
    }

    public static String getMarketId() {
        return AppConstants.APP_MARKET_ID;
    }

    /**
     * Returns the first non-loopback address of any interface, IPv4 or IPv6. Returns null when
     * there is none or when enumeration throws SocketException.
     */
    public static String getLocalIpAddress(Context context) {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                Enumeration<InetAddress> enumIpAddr = en.nextElement().getInetAddresses();
                while (true) {
                    if (enumIpAddr.hasMoreElements()) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            return inetAddress.getHostAddress().toString();
                        }
                    } else {
                        break;
                    }
                }
            }
        } catch (SocketException e) {
        }
        return null;
    }

    public static String getNetworkType(Context context) {
        if (context == null) {
            return "";
        }
        return DeviceUtils.getNetworkType(context);
    }

    /**
     * Plain OS version unless ReportSender.enabled. When enabled, the incremental build string is
     * cached in ReportSender.miuiSuffix; an empty result is fetched again on the next call.
     */
    public static String getOsVersion(Context context) {
        if (!ReportSender.enabled) {
            return DeviceUtils.getOsVersion();
        }
        if (TextUtils.isEmpty(ReportSender.miuiSuffix)) {
            ReportSender.miuiSuffix = DeviceUtils.getIncrementalVersion();
        }
        return DeviceUtils.getOsVersion() + "_MIUI_" + ReportSender.miuiSuffix;
    }

    public static String getPhoneNumber(Context context) {
        if (context == null) {
            return "";
        }
        return DeviceUtils.getPhoneNumber(context);
    }

    @SuppressLint({"SimpleDateFormat"})
    public static String getRegisterTime(Context context) {
        String registerTime = PrefUtil.getString(context, AppConstants.KEY_REGISTER_TIME);
        // A null value comes back as "", so this never returns null.
        return TextUtils.isEmpty(registerTime) ? "" : registerTime;
    }

    @SuppressLint({"SimpleDateFormat"})
    public static String getFormattedLoginTime(Context context) {
        // Formats server time, not the device clock. Locale.CHINA sets only formatting
        // conventions; the time zone is the device default.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Long.valueOf(ServerTimeManager.getInstance(context).getServerTimeMillis()));
    }

    public static String getUserId(Context context) {
        String userId = UserInfoBean.getHolaUserId(context);
        return TextUtils.isEmpty(userId) ? "" : userId;
    }

    public static String getAppVersion() {
        return AppConstants.APP_VERSION;
    }

    public static String getPlatformType(Context context) {
        return "2";
    }

    public static String getWifiIpAddress(Context context) {
        WifiManager wifimanage = (WifiManager) context.getSystemService("wifi");
        if (!wifimanage.isWifiEnabled()) {
        }
        return formatIpAddress(wifimanage.getConnectionInfo().getIpAddress());
    }

    /**
     * The int holds the first octet in its low byte, so 0x0100A8C0 gives 192.168.0.1. Masking each
     * shifted value with 255 keeps the top octet positive even though >> extends the sign.
     */
    private static String formatIpAddress(int ipAdress) {
        return (ipAdress & 255) + "." + ((ipAdress >> 8) & 255) + "." + ((ipAdress >> 16) & 255) + "." + (ipAdress >> 24 & 255);
    }

    public static void saveAesKey(String key) {
        FileStore.writeCacheValue("aesKey", key);
    }
}
