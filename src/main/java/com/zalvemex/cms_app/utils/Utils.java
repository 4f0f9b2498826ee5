package com.zalvemex.cms_app.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

/**
 * Small helpers shared by the screens: toasts, whether another app is installed, this app's
 * version, saved values and the clipboard.
 */
public class Utils {

    public static void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    /**
     * True when the app with the package name pkg is installed.
     */
    public static boolean isClientAvailable(Context context, String pkg) {
        try {
            // Flags 0: only whether the package is present matters.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * This app's own package info, for its versionName and versionCode.
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed, so this is not expected.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Keeps value under key in the app's preferences file "config".
     */
    public static void saveData(Context context, String key, String value) {
        // apply writes in the background. A read right after still sees the new value from memory.
        context.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void copy(Context context, String text) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever the clipboard held. The label is null.
        cmb.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
