/*
 * Drives the home screen's header and its featured list against the backend. Icon, ad and banner
 * taps must start the right screens with the right extras. The featured list must page through all
 * 48 products and stop, and a failed start must recover. Headline answers that are empty, or that
 * come after the screen is gone, must not crash. page() and ids() are shared with the other screen
 * tests: page() finds a home pager page by its cid argument, and ids() reads the adapter's
 * products until getItem returns null.
 */
package com.zalvemex.cms_app.ui.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalvemex.cms_app.ProductListChecks;
import com.zalvemex.cms_app.R;
import com.zalvemex.cms_app.ScreenTest;
import com.zalvemex.cms_app.bean.product.DataBean;
import com.zalvemex.cms_app.ui.MainActivity;
import com.zalvemex.cms_app.ui.bkb.BkbAndSbkbActivity;
import com.zalvemex.cms_app.ui.good_coupon.GoodCouponActivity;
import com.zalvemex.cms_app.ui.product_info.ProductInfoActivity;
import com.zalvemex.cms_app.ui.search_result.SearchResultActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stub.backend.StubServer;

public class ItemHeaderHomeFragmentTest extends ScreenTest {

    @Test
    public void iconAdAndBannerCodesOpenTheirScreens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView ico0 = view(activity, R.id.tv_ico0);
        // Waits for the icon labels, so the icon answer is in before any tap.
        waitUntil("the icons", () -> ico0.getText().length() > 0);
        view(activity, R.id.iv_ico0).performClick();
        // nextStarted takes the next started intent from Robolectric's record, so each tap is
        // checked against its own intent.
        assertEquals(BkbAndSbkbActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        view(activity, R.id.iv_ico7).performClick();
        Intent intent = nextStarted(activity);
        assertEquals(GoodCouponActivity.class.getName(), intent.getComponent().getClassName());
        // tm is the jumptype extra that the coupon screen's tests also open with.
        assertEquals("tm", intent.getStringExtra("jumptype"));
        view(activity, R.id.iv_ad0).performClick();
        intent = nextStarted(activity);
        assertEquals(SearchResultActivity.class.getName(), intent.getComponent().getClassName());
        // Ad 0 starts a search with this term as its search extra.
        assertEquals("保温杯", intent.getStringExtra("search"));

        // Banner item 0 is "productInfo+600000000003"; its page is one of those the pager holds at item 0.
        ViewPager banner = (ViewPager) ((ViewGroup) view(activity, R.id.banner)).getChildAt(0);
        // The banner has child pages only once its answer is in and laid out.
        waitUntil("the banner pages", () -> banner.getChildCount() > 0);
        // Jumps to item 0 without scrolling; the pager may also hold neighbour pages, so every
        // child is clicked and only the starts of ProductInfoActivity are kept.
        banner.setCurrentItem(0, false);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < banner.getChildCount(); i++) {
            banner.getChildAt(i).performClick();
            intent = nextStarted(activity);
            if (ProductInfoActivity.class.getName().equals(intent.getComponent().getClassName())) {
                // Records id/isVideo, with -1 when isVideo is absent, so 600000000003/0 means the
                // extra is present and is 0.
                opened.add(intent.getStringExtra("id") + "/" + intent.getIntExtra("isVideo", -1));
            }
        }
        assertEquals(List.of("600000000003/0"), opened);
    }

    /** 48 products: pages of 20, 20 and 8, then the empty page 4 ends load-more. */
    @Test
    public void featuredListLoadsEveryPageThenEnds() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = page(activity, 0).getView().findViewById(R.id.rv_list);
        // header + 48 products, and no load-more row once the list has ended
        waitUntil("the end of the list", () -> {
            // Each round scrolls to the last row so the adapter asks for the next page; 49 rows
            // are the header plus the 48 products, with no load-more row.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getAdapter().getItemCount() == 49;
        });
        List<String> expected = new ArrayList<>();
        for (int i = 1; i <= 48; i++) {
            // %02d gives 01 to 48, the two-digit form that ids() returns.
            expected.add(String.format("%02d", i));
        }
        assertEquals(expected, ids(list));
        // Another 500 ms of looper time, then the count is checked again, so a page added after
        // the end would show here.
        idle(500);
        assertEquals(49, list.getAdapter().getItemCount());
    }

    /** Started while product pages fail, then refreshed, sorted and paged. */
    @Test
    public void featuredListRecoversSortsAndPages() {
        // Set before setup so the home screen's first product pages fail; startFailed(2) waits for
        // two toasts.
        StubServer.override(ProductListChecks.PRODUCT, 500, "");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ProductListChecks.startFailed(2);
        Fragment featured = page(activity, 0);
        // 20 is the featured list's page size, and its requests must carry cid=0.
        ProductListChecks.sortsAndPages(featured.getView(), (SwipeRefreshLayout.OnRefreshListener) featured, 20,
                "cid", "0");
    }

    /** No headlines: the headline row goes, and no ticker looks for a first one. */
    @Test
    public void noHeadlinesHideTheirRow() {
        // A 200 answer whose data array is empty.
        StubServer.override("/api/appapi/newslist", 200, "{\"status_code\":200,\"data\":[]}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View notice = view(activity, R.id.ll_notice);
        waitUntil("the headline row to go", () -> notice.getVisibility() == View.GONE);
        // The looper runs half a second more after the row goes, so any ticker work that was
        // posted runs inside this test.
        idle(500);
    }

    /** Headlines that come after the screen has gone start no ticker, which would find no screen. */
    @Test
    public void headlinesAfterTheScreenHasGone() {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Saved so that the finally block can put it back and later tests do not send their
        // crashes into this list.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // The headline answer is held for 3 seconds, so it comes after the destroy below.
            StubServer.delay("/api/appapi/newslist", 3000);
            ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
            screen.pause().stop().destroy();
            // 4000 ms outlasts the 3000 ms delay, so the late answer is handled within the test,
            // and crashes on threads without their own handler land in crashes.
            idle(4000);
            assertEquals(List.of(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** The home pager's page with that cid. */
    static Fragment page(MainActivity activity, int cid) {
        // The pager's pages are child fragments of the fragment tagged home, and the first with a
        // matching cid argument is returned.
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("home");
        for (Fragment fragment : home.getChildFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("cid") == cid) {
                return fragment;
            }
        }
        throw new AssertionError("no page " + cid);
    }

    /** The last two digits of the ids of the products a list holds, in order. */
    public static List<String> ids(RecyclerView list) {
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        List<String> ids = new ArrayList<>();
        // BaseQuickAdapter.getItem returns null past the end of its data, so the loop stops there,
        // and header and footer rows are never read as products.
        for (int i = 0; adapter.getItem(i) != null; i++) {
            // substring(10) keeps what follows the first ten characters, for example 600000000003
            // gives 03.
            ids.add(((DataBean) adapter.getItem(i)).getTaobaoId().substring(10));
        }
        return ids;
    }
}
