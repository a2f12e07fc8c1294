package com.oblalio.holachat.comm.statistics.helper;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's network hardware address, sent with statistics.
 */
public class DeviceIdHelper {

	/**
	 * The wlan0 hardware address as "aa:bb:...", else the first interface that has one; "na" when
	 * none can be read.
	 */
	public static String getMacAddress(Context context) {
		try {
			String fallback = null;
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = nif.getHardwareAddress();
				if (mac == null || mac.length == 0) {
					continue;
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					if (sb.length() > 0) {
						sb.append(':');
					}
					sb.append(String.format("%02x", b));
				}
				if ("wlan0".equalsIgnoreCase(nif.getName())) {
					return sb.toString();
				}
				if (fallback == null) {
					fallback = sb.toString();
				}
			}
			if (fallback != null) {
				return fallback;
			}
		} catch (Exception e) {
			// No readable interface.
		}
		return "na";
	}
}
