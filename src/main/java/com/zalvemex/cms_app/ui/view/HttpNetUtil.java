package com.zalvemex.cms_app.ui.view;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.xutils.x;

/**
 * Tells whether the device is online and whether it is on Wi-Fi, which decides if a video plays
 * at once or only after the user agrees.
 */
public class HttpNetUtil {

    /**
     * True when a network is connected, asked with the application's context.
     */
    public static boolean getConnected() {
        NetworkInfo info = activeNetwork(x.app());
        return info != null && info.isConnected();
    }

    /**
     * False when offline too, so callers treat no network the same as mobile data.
     */
    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Null when no network is active; both callers check for it.
     */
    private static NetworkInfo activeNetwork(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }
}
