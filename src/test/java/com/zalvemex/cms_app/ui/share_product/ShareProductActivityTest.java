/*
 * Robolectric tests of ShareProductActivity, the screen that builds share text, writes a poster
 * file and lists pictures to share. The first test opens it by tbId with type big. It checks the
 * text, the poster under youhuiquan on external storage, picture selection counts and copying. The
 * second passes a DataBean for an unknown id with type all and checks what is kept from the
 * Intent. The third forces each request failure through StubServer and checks the toast and the
 * closed spinner.
 */
package com.zalvemex.cms_app.ui.share_product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalvemex.cms_app.R;
import com.zalvemex.cms_app.ScreenTest;
import com.zalvemex.cms_app.bean.product.DataBean;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.StubServer;

public class ShareProductActivityTest extends ScreenTest {

    @Test
    public void sharesTextPosterAndPictures() {
        File poster = new File(Environment.getExternalStorageDirectory(), "youhuiquan/600000000001.jpg");
        // The poster is deleted first, so the later wait for a non-empty file proves that this run
        // wrote it.
        poster.delete();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareProductActivity.class);
        intent.putExtra("tbId", "600000000001");
        intent.putExtra("type", "big");
        ShareProductActivity activity = Robolectric.buildActivity(ShareProductActivity.class, intent).setup().get();
        EditText content = view(activity, R.id.et_content);
        // The text is filled only after the answers arrive, so the test waits for any content.
        waitUntil("the share text", () -> content.length() > 0);
        String text = content.getText().toString();
        assertTrue(text, text.startsWith("【商品】法式碎花连衣裙 夏季新款\n【秘券】30元\n"
                + "【原价】206.91元,领券后【176.91元】包邮\n【优惠地址】http://t.cn/"));
        // (?s) lets .* cross line breaks; the text must end with eleven letters or digits between
        // two ￥ signs.
        assertTrue(text, text.matches("(?s).*【小编推荐】店铺热销，限时领券\n.*可领券并下单￥[A-Za-z0-9]{11}￥"));
        waitUntil("the poster file", () -> poster.length() > 0);

        RecyclerView pictures = view(activity, R.id.rv_list);
        TextView count = view(activity, R.id.tv_select_count);
        // Child 0 is the logo cell, so more than one child means at least one picture has been
        // laid out.
        waitUntil("the gallery", () -> pictures.getChildCount() > 1);
        // One is counted before any tap, since the logo cell starts out selected.
        assertEquals("已选1张", count.getText().toString());
        pictures.getChildAt(1).performClick();
        assertEquals("已选2张", count.getText().toString());
        // the logo stands for the poster, which every share sends: it stays selected
        pictures.getChildAt(0).performClick();
        assertEquals("已选2张", count.getText().toString());

        activity.findViewById(R.id.tv_copy).performClick();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        // Copy must put exactly the field's text into the primary clip, and confirm it with a
        // toast.
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownProductFallsBackToTheIntentData() {
        // The DataBean is built with Gson, so its fields are filled through their JSON names such
        // as taobao_id and juanhou.
        DataBean data = new Gson().fromJson("{\"taobao_id\":\"699999999999\",\"buss_name\":\"旧款\",\"pic\":"
                + "\"//img.shop-backend.example/img/600000000002_1.jpg\",\"shoujia\":\"20\",\"juanhou\":\"15\","
                + "\"quan_fee\":\"5\",\"sales\":\"9\",\"tmall\":\"0\"}", DataBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareProductActivity.class);
        intent.putExtra("type", "all");
        intent.putExtra("data", data);
        ShareProductActivity activity = Robolectric.buildActivity(ShareProductActivity.class, intent).setup().get();
        // The request for this id fails, so the screen toasts and keeps using the data extra.
        waitUntil("the failure toast", () -> ShadowToast.shownToastCount() > 0);
        assertEquals("稍等一下，我马上恢复元气~!", ShadowToast.getTextOfLatestToast());
        // The strip holds the Intent's picture, selected.
        assertEquals(1, ((RecyclerView) view(activity, R.id.rv_list)).getAdapter().getItemCount());
        assertEquals("已选1张", ((TextView) view(activity, R.id.tv_select_count)).getText().toString());
    }

    @Test
    public void aFailedStepFromTheProductPageStopsTheSpinnerAndSaysSo() {
        // the product answer without the product, no product answer, no share page answer
        String[][] failures = {{"/api/tkcms/proinfo", "200", "{\"status\":400}"},
                {"/api/tkcms/proinfo", "500", ""}, {"/api/tkcms/redirecturl", "500", ""}};
        // Each case makes one route fail: the product route answering 200 with status 400, the
        // product route answering 500, and the redirecturl route answering 500.
        for (String[] failure : failures) {
            // Overrides are cleared on each pass, so only this case's failure is in force.
            StubServer.clearOverrides();
            StubServer.override(failure[0], Integer.parseInt(failure[1]), failure[2]);
            // Toasts accumulate across passes, so the count is taken before this pass and the wait
            // is for a newer toast.
            int toasts = ShadowToast.shownToastCount();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareProductActivity.class);
            intent.putExtra("tbId", "600000000001");
            intent.putExtra("type", "big");
            Robolectric.buildActivity(ShareProductActivity.class, intent).setup();
            // Taken right after setup, the latest dialog is this screen's spinner.
            Dialog spinner = ShadowDialog.getLatestDialog();
            waitUntil("the failure toast", () -> ShadowToast.shownToastCount() > toasts);
            assertEquals("稍等一下，我马上恢复元气~!", ShadowToast.getTextOfLatestToast());
            // The route is used as the assertion message, naming the case that left the spinner
            // showing.
            assertFalse(failure[0], spinner.isShowing());
        }
    }
}
