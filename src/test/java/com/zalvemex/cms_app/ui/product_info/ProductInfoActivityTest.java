/*
 * Robolectric tests of ProductInfoActivity. Each test builds the screen from an Intent carrying an
 * item id and an isVideo flag, then waits on the main looper until the backend answers have filled
 * the views. It then reads or taps views and checks text, icons, started Intents, the clipboard
 * and toasts. The helpers open, text and shows wrap that pattern, while view, waitUntil, idle and
 * nextStarted come from ScreenTest. The last test covers taps that come before any product answer,
 * or after an answer without the product, which is forced through a StubServer override of the
 * product route.
 */
package com.zalvemex.cms_app.ui.product_info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvemex.cms_app.R;
import com.zalvemex.cms_app.ScreenTest;
import com.zalvemex.cms_app.ui.get_coupon.GetCouponNewActivity;
import com.zalvemex.cms_app.ui.share_product.ShareProductActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.StubServer;

public class ProductInfoActivityTest extends ScreenTest {

    /** Opens the item as the video list does, and waits for its product and shop answers. */
    private static ProductInfoActivity open(String id, int isVideo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductInfoActivity.class)
                .putExtra("id", id).putExtra("isVideo", isVideo);
        // setup() runs create, start, resume and visible, so the layout exists on return, but the
        // network answers are handled later on the looper, hence the wait below.
        ProductInfoActivity activity = Robolectric.buildActivity(ProductInfoActivity.class, intent).setup().get();
        // Both views must be non-empty because the title and the shop name are filled from
        // separate answers. Waiting on only one could let the assertions read an empty view.
        waitUntil("the product and its shop", () -> text(activity, R.id.tv_title2).length() > 0
                && text(activity, R.id.tv_shop_name).length() > 0);
        return activity;
    }

    private static String text(ProductInfoActivity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** Whether the image view shows that picture (the same cached drawable). */
    private static boolean shows(ProductInfoActivity activity, int id, int picture) {
        // Compares constant states rather than drawables: getDrawable hands out a new Drawable
        // each call, but drawables loaded from one resource share a ConstantState, so reference
        // equality means the same picture is shown.
        return ((ImageView) view(activity, id)).getDrawable().getConstantState()
                == activity.getDrawable(picture).getConstantState();
    }

    @Test
    public void showsTheProductItsGalleryShopAndReviews() {
        ProductInfoActivity activity = open("600000000003", 1);
        // The banner's first child is taken as its ViewPager; its adapter count is the number of
        // gallery pictures for this item.
        ViewPager gallery = (ViewPager) ((ViewGroup) view(activity, R.id.banner)).getChildAt(0);
        assertEquals("　　玻尿酸补水面膜 20片", text(activity, R.id.tv_title2));
        assertEquals("10", text(activity, R.id.tv_coupon));
        assertEquals("235.93", text(activity, R.id.tv_price_after_coupon));
        assertEquals("销量 1058", text(activity, R.id.tv_sell_count));
        // Item ...03 shows the icon_tm mark, while item ...47 in the test below shows icon_tb.
        assertTrue(shows(activity, R.id.iv_tm_tb, R.mipmap.icon_tm));
        // the stand-in's gallery, shop and first review of this item
        assertEquals(2, gallery.getAdapter().getCount());
        assertEquals("乐购旗舰店", text(activity, R.id.tv_shop_name));
        // Each score row is checked as its label and its value joined with one space, so a
        // mismatch in either part fails the same line.
        assertEquals("描述相符 4.6", text(activity, R.id.tv_title_score0) + " " + text(activity, R.id.tv_score0));
        assertEquals("服务态度 4.9", text(activity, R.id.tv_title_score1) + " " + text(activity, R.id.tv_score1));
        assertEquals("物流服务 4.5", text(activity, R.id.tv_title_score2) + " " + text(activity, R.id.tv_score2));
        assertEquals("宝贝评论(279)", text(activity, R.id.tv_rate_counts));
        assertEquals("t***0", text(activity, R.id.tv_rate_name));
        assertEquals("质量很好，和描述一致", text(activity, R.id.tv_rate_content));
    }

    @Test
    public void getCouponShareAndCopyTheTitle() {
        ProductInfoActivity activity = open("600000000003", 1);
        view(activity, R.id.tv_get_coupon).performClick();
        // The coupon link needs a request, so GetCouponNewActivity starts only after it returns.
        // peekNextStartedActivity leaves the Intent queued for nextStarted to take.
        waitUntil("the coupon page", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent coupon = nextStarted(activity);
        assertEquals(GetCouponNewActivity.class.getName(), coupon.getComponent().getClassName());
        String url = coupon.getStringExtra("url");
        // The activity_id part matches any eight word characters, so only its length and place are
        // fixed, not its value.
        assertTrue(url, url.matches("http://coupon\\.shop-backend\\.example/coupon/edetail\\?activity_id=\\w{8}&item_id=600000000003"));

        // after the looper has run: ButterKnife drops a second click in the same turn
        view(activity, R.id.ll_share).performClick();
        // There is no wait here: the share Intent is expected to be started within the click,
        // carrying the item id as tbId and type "big".
        Intent share = nextStarted(activity);
        assertEquals(ShareProductActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("600000000003", share.getStringExtra("tbId"));
        assertEquals("big", share.getStringExtra("type"));

        // A long click copies the title, and the clipboard holds it without the two full-width
        // spaces that tv_title2 shows before it.
        view(activity, R.id.tv_title2).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("玻尿酸补水面膜 20片", clipboard.getText().toString());
    }

    @Test
    public void anItemWithoutReviewsHidesTheReviewAndShopSections() {
        // Item ...47, opened with isVideo 0, has no reviews; the rate, shop and tv_product_canshu
        // sections must all be GONE.
        ProductInfoActivity activity = open("600000000047", 0);
        assertEquals(View.GONE, view(activity, R.id.ll_rate).getVisibility());
        assertEquals(View.GONE, view(activity, R.id.ll_shop).getVisibility());
        assertEquals(View.GONE, view(activity, R.id.tv_product_canshu).getVisibility());
        assertTrue(shows(activity, R.id.iv_tm_tb, R.mipmap.icon_tb));
    }

    @Test
    public void getCouponAndPlayWithoutTheProductDoNotCrash() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductInfoActivity.class)
                .putExtra("id", "600000000003").putExtra("isVideo", 1);
        // tapped before the product answer has come
        ActivityController<ProductInfoActivity> early = Robolectric.buildActivity(ProductInfoActivity.class, intent).create();
        // create() alone stops before start and resume, so no product answer has been handled when
        // the button is tapped. The finally completes the lifecycle even if the tap throws.
        try {
            view(early.get(), R.id.tv_get_coupon).performClick();
        } finally {
            early.start().resume().visible(); // runs the task that lets ButterKnife take later taps
        }
        // The early tap must end in this toast, not a crash.
        assertEquals("获取优惠券链接失败", ShadowToast.getTextOfLatestToast());
        // tapped after an answer without the product
        StubServer.override("/api/tkcms/proinfo", 200, "{\"status\":400}");
        // With the product route answering status 400, the screen gets an answer but no product.
        // The loading spinner is taken as the latest dialog, and its closing marks that the answer
        // was handled.
        ProductInfoActivity failed = Robolectric.buildActivity(ProductInfoActivity.class, intent).setup().get();
        Dialog spinner = ShadowDialog.getLatestDialog();
        waitUntil("the product answer", () -> !spinner.isShowing());
        view(failed, R.id.tv_get_coupon).performClick();
        // idle(100) lets any work posted by the tap run before the next tap and the final check.
        idle(100);
        view(failed, R.id.play_btn).performClick();
        idle(100);
        // Neither tap may start an activity without a product, so nextStarted must return null.
        assertNull(nextStarted(failed));
    }
}
