package com.zalvemex.cms_app.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The small loading dialog, a spinner, shown while a screen waits for a request. Starting it again
 * while it shows, and stopping it when it does not show, do nothing.
 */
public class ProgressDialog {
    private final Dialog dialog;

    public ProgressDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        // A touch outside does not close it. The back key still can, since cancelable stays at its
        // default.
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Shows the dialog, unless it already shows or the screen is finishing.
     */
    public void startProgressDialog(Context context) {
        // A dialog shown over a finishing Activity can outlive its window, so the call does
        // nothing then.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void stopProgressDialog() {
        if (dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The screen's window is already gone, and the dialog with it.
            }
        }
    }
}
