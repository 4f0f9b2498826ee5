package com.zalvemex.cms_app.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shares pictures straight to a chosen screen (activityClass) of another app (pkg), such as
 * WeChat's or QQ's share screen; when that app is not installed a toast says so.
 */
public class SendUtils {

    public static void shareFile(Context context, String filePath, String pkg, String activityClass) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
        send(context, intent, pkg, activityClass);
    }

    public static void sharePics(Context context, List<File> files, String pkg, String activityClass) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            uris.add(Uri.fromFile(file));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        send(context, intent, pkg, activityClass);
    }

    /**
     * The package is checked first, so a missing app gives a toast rather than an exception from
     * startActivity.
     */
    private static void send(Context context, Intent intent, String pkg, String activityClass) {
        if (!Utils.isClientAvailable(context, pkg)) {
            Utils.showToast(context, "未检测到该客户端", Toast.LENGTH_SHORT);
            return;
        }
        intent.setType("image/*");
        intent.setClassName(pkg, activityClass);
        // NEW_TASK lets a context that is not an Activity, such as the application, start the
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
