/*
 * Opens the main screen on its My tab and checks that tab's rows against the backend. The rows
 * covered are the version row's update offer or toast, clearing the cache folders, sharing the app
 * as a link or a picture, a failed share link, and the suggestion and tutorial screens. Dialogs
 * are found through dialogWith, which returns the latest shown dialog only when it holds the given
 * view, so each step looks at the dialog its own tap opened. The backend's version is set per test
 * and is put back to 1 after each one.
 */
package com.zalvemex.cms_app.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.zalvemex.cms_app.R;
import com.zalvemex.cms_app.ScreenTest;
import com.zalvemex.cms_app.ui.MainActivity;
import com.zalvemex.cms_app.ui.submit_suggestion.SubmitSuggestionActivity;
import com.zalvemex.cms_app.ui.tutorial.TutorialActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.StubServer;

public class MyFragmentTest extends ScreenTest {

    @After
    public void resetVersion() {
        // Puts the backend's version back to 1 so that a test which raised it offers no update to
        // later tests.
        StubServer.setVersion("1");
    }

    private static MainActivity openMyTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping the tab button switches to the My tab, and 100 ms of looper time lets the switch
        // and the task the tap posted run.
        activity.findViewById(R.id.rb_my).performClick();
        idle(100);
        return activity;
    }

    /** The latest dialog shown, when it holds the view id. */
    private static Dialog dialogWith(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no dialog has been shown, when the latest one is closed, or when it lacks the
        // view, so callers can wait on it or assert that it is absent.
        return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null ? dialog : null;
    }

    @Test
    public void newerVersionIsOffered() {
        // Raises the backend's version so that its answer is newer than the app's.
        StubServer.setVersion("2");
        MainActivity activity = openMyTab();
        TextView version = view(activity, R.id.tv_vision);
        waitUntil("the version answer", () -> version.getText().toString().equals("有新版本v1.0.0"));
        // The download link comes with another answer; the row does nothing until it is in.
        waitUntil("the update dialog", () -> {
            // The tap is repeated inside the wait, so the first tap made after the link is in
            // opens the dialog.
            activity.findViewById(R.id.rl_version).performClick();
            return dialogWith(R.id.tv_click) != null;
        });
        Dialog dialog = dialogWith(R.id.tv_click);
        assertEquals("已知的bug修复", ((TextView) dialog.findViewById(R.id.tv_context)).getText().toString());
        dialog.findViewById(R.id.tv_click).performClick();
        // The dialog's button starts a VIEW intent whose data is the download link.
        Intent download = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://h5.shop-backend.example/app.apk", download.getDataString());
    }

    @Test
    public void upToDateVersionOnlyToasts() {
        MainActivity activity = openMyTab();
        // A second of looper time lets the version answer in before the tap, so the toast reflects
        // an up-to-date answer.
        idle(1000);
        activity.findViewById(R.id.rl_version).performClick();
        // With the backend's default version the row shows V1.0, a toast appears, and no update
        // dialog opens.
        assertEquals("V1.0", ((TextView) view(activity, R.id.tv_vision)).getText().toString());
        assertEquals("已经是最新版本!", ShadowToast.getTextOfLatestToast());
        assertNull(dialogWith(R.id.tv_click));
    }

    @Test
    public void clearsTheCache() throws IOException {
        MainActivity activity = openMyTab();
        // Writes 4 KB into one file in the app's cache folder and one in the shared youhuiquan
        // folder, so both places count toward the size shown.
        File cached = new File(activity.getCacheDir(), "page.bin");
        File shared = new File(Environment.getExternalStorageDirectory(), "youhuiquan/old.jpg");
        shared.getParentFile().mkdirs();
        for (File file : new File[] {cached, shared}) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[4096]);
            }
        }
        // Leaves the tab and comes back, so the size shown is read after both files exist.
        activity.findViewById(R.id.rb_home).performClick();
        idle(100);
        activity.findViewById(R.id.rb_my).performClick();
        idle(100);
        TextView size = view(activity, R.id.tv_cache_size);
        assertNotEquals("0KB", size.getText().toString());
        // Size and files are checked straight after the tap, with no looper time in between, so
        // the clearing must happen during the click.
        activity.findViewById(R.id.rl_clear_cache).performClick();
        assertEquals("0KB", size.getText().toString());
        assertFalse(cached.exists());
        assertFalse(shared.exists());
    }

    @Test
    public void sharesTheAppAsALink() {
        MainActivity activity = openMyTab();
        activity.findViewById(R.id.rl_share).performClick();
        // The choice dialog holds rb_url, and its share button, with the link option, asks the
        // backend for the share link.
        dialogWith(R.id.rb_url).findViewById(R.id.tv_share).performClick();
        waitUntil("the share dialog", () -> dialogWith(R.id.ll_copyurl) != null);
        // The tap copies the text; the pattern expects the two fixed lines and then a short link
        // with a 7-character code.
        dialogWith(R.id.ll_copyurl).findViewById(R.id.ll_copyurl).performClick();
        String text = activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(text, text.matches("【领券购物】每日万款品质尖货,独家优惠券,抢到手软\n赶快下载畅享优惠吧\nhttp://t\\.cn/\\w{7}"));
        assertEquals("复制成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedSharePageStopsTheSpinnerAndSaysSo() {
        MainActivity activity = openMyTab();
        // a non-200 answer, then no answer at all
        for (int code : new int[] {200, 500}) {
            // A 200 answer with status 400 in its body and a bare 500 must both count as failures.
            StubServer.override("/api/tkcms/wwyredirect", code, code == 200 ? "{\"status\":400}" : "");
            // The toast count is taken before the tap, so the wait needs a new toast and not one
            // from the previous round.
            int toasts = ShadowToast.shownToastCount();
            activity.findViewById(R.id.rl_share).performClick();
            dialogWith(R.id.rb_url).findViewById(R.id.tv_share).performClick();
            // Right after the tap the latest dialog is the spinner, which is showing while the
            // answer is on its way.
            Dialog spinner = ShadowDialog.getLatestDialog();
            assertTrue(spinner.isShowing());
            waitUntil("the failure toast", () -> ShadowToast.shownToastCount() > toasts);
            assertEquals("获取分享链接失败!", ShadowToast.getTextOfLatestToast());
            // The spinner must already be closed when the failure toast shows.
            assertFalse(spinner.isShowing());
        }
    }

    @Test
    public void sharesTheAppAsAPicture() {
        // Deletes any poster left from an earlier run, so the length check sees the file this
        // share writes.
        File poster = new File(Environment.getExternalStorageDirectory(), "youhuiquan/share_app.jpg");
        poster.delete();
        MainActivity activity = openMyTab();
        activity.findViewById(R.id.rl_share).performClick();
        Dialog choice = dialogWith(R.id.rb_pic);
        // Picks the picture option before sharing, so the poster is written and the share dialog
        // holding ll_wechat opens.
        choice.findViewById(R.id.rb_pic).performClick();
        choice.findViewById(R.id.tv_share).performClick();
        waitUntil("the share dialog", () -> dialogWith(R.id.ll_wechat) != null);
        assertTrue(poster.length() > 0);
    }

    @Test
    public void opensSuggestionAndTutorial() {
        MainActivity activity = openMyTab();
        activity.findViewById(R.id.rl_suggestion).performClick();
        assertEquals(SubmitSuggestionActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // Lets the first tap's posted task run, since the next tap is taken only after it.
        idle(100);
        activity.findViewById(R.id.rl_tutorial).performClick();
        assertEquals(TutorialActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
