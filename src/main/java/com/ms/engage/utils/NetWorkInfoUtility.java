package com.ms.engage.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The network in use now: whether there is one, and whether it is Wi-Fi. */
public class NetWorkInfoUtility {

    private static boolean wifi;

    public static boolean isNetWorkAvailableNow(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        wifi = info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        return info != null && info.isConnected();
    }

    /** Whether the network seen by the last isNetWorkAvailableNow was Wi-Fi. */
    public static boolean isWifiEnable() {
        return wifi;
    }
}
