package com.alsaren.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.Locale;

public class WifiUtils {

    private static WifiInfo connectionInfo(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager == null ? null : wifiManager.getConnectionInfo();
    }

    /**
     * The Wi-Fi MAC address as the system reports it, or "" when there is no Wi-Fi.
     */
    public static String getWifiMacAddress(Context context) {
        WifiInfo info = connectionInfo(context);
        return info == null ? "" : StringUtils.NullToEmptyString(info.getMacAddress());
    }

    /**
     * The Wi-Fi IPv4 address in dotted form, or "" when there is no Wi-Fi.
     */
    public static String getWifiAddress(Context context) {
        WifiInfo info = connectionInfo(context);
        if (info == null) {
            return "";
        }
        int ip = info.getIpAddress();
        return String.format(Locale.US, "%d.%d.%d.%d", ip & 0xff, ip >> 8 & 0xff, ip >> 16 & 0xff, ip >> 24 & 0xff);
    }
}
