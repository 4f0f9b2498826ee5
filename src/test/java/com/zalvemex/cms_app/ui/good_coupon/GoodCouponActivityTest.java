/*
 * Opens the coupon screen with a jumptype extra and checks the page its pager shows. The tests
 * cover that page's products, how the filter dialog reloads it, the empty view for a filter that
 * matches nothing, and recovery from failed product pages. open() keeps the activity controller in
 * a field so that close() can pause, stop and destroy the screen after each test. Every test must
 * therefore call open() before close() runs.
 */
package com.zalvemex.cms_app.ui.good_coupon;

import static com.zalvemex.cms_app.ui.home.ItemHeaderHomeFragmentTest.ids;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalvemex.cms_app.ProductListChecks;
import com.zalvemex.cms_app.R;
import com.zalvemex.cms_app.ScreenTest;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.backend.StubServer;

public class GoodCouponActivityTest extends ScreenTest {

    /**
     * Set by open() and torn down by close() after each test.
     */
    private ActivityController<GoodCouponActivity> screen;

    @Test
    public void tmallListThenFilterReloadsTheVisiblePage() {
        GoodCouponActivity activity = open("tm");
        // With jumptype tm the pager holds 9 pages.
        assertEquals(9, ((ViewPager) view(activity, R.id.view_pager)).getAdapter().getCount());
        // The page is found by its user-visible hint, so this is the list the pager shows at
        // start.
        RecyclerView list = visiblePage(activity).findViewById(R.id.rv_list);
        waitUntil("the Tmall gold products", () -> ids(list).size() == 8);
        assertEquals(Arrays.asList("06", "12", "18", "24", "30", "36", "42", "48"), ids(list));

        // 天猫 starts checked for "tm": unchecking it and checking 活动 gives activity_type 1 only.
        filter(activity, R.id.cb_tm, R.id.cb_activity);
        // The whole id list is compared, so the wait ends only when the filtered page has replaced
        // the old one, not on a partial list.
        waitUntil("the filtered list", () -> ids(list).equals(Arrays.asList("02", "10", "18", "26", "34")));
    }

    /** A filter that matches nothing shows the empty view; one that matches again hides it. */
    @Test
    public void emptyFirstPageShowsTheEmptyView() {
        GoodCouponActivity activity = open("mrbp");
        View page = visiblePage(activity);
        RecyclerView list = page.findViewById(R.id.rv_list);
        View empty = page.findViewById(R.id.ll_empty);
        // header + 6 products, load-more ended, so no answer is still on its way when the filter changes
        waitUntil("the end of the q 5 list", () -> {
            // Scrolling to the last row on each round makes the list ask for its next page, so the
            // count settles at 7 only once load-more has ended.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getAdapter().getItemCount() == 7;
        });
        assertEquals(Arrays.asList("06", "15", "24", "31", "37", "43"), ids(list));

        // Toggling cb_activity alone makes a filter with no products, so the first page comes back
        // empty.
        filter(activity, R.id.cb_activity);
        waitUntil("the empty view", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, ids(list).size());

        // Toggling the same box back restores the earlier filter, so the 6 products return and the
        // empty view must be hidden again.
        filter(activity, R.id.cb_activity);
        waitUntil("the products again", () -> ids(list).size() == 6);
        assertEquals(View.GONE, empty.getVisibility());
    }

    /** Started while product pages fail, then refreshed, sorted and paged. */
    @Test
    public void pageRecoversSortsAndPages() {
        // Set before open() so the first page fails; startFailed(1) waits for at least one toast
        // and clears the override.
        StubServer.override(ProductListChecks.PRODUCT, 500, "");
        GoodCouponActivity activity = open("mrbp");
        ProductListChecks.startFailed(1);
        Fragment page = visibleFragment(activity);
        // 6 is the number of products the refreshed page must hold, and the page's requests must
        // carry q=5.
        ProductListChecks.sortsAndPages(page.getView(), (SwipeRefreshLayout.OnRefreshListener) page, 6, "q", "5");
    }

    @After
    public void close() {
        // Ends the screen opened by open() so that its lifecycle is finished before the next test.
        screen.pause().stop().destroy();
    }

    private GoodCouponActivity open(String jumptype) {
        Intent intent = new Intent().putExtra("jumptype", jumptype);
        screen = Robolectric.buildActivity(GoodCouponActivity.class, intent).setup();
        return screen.get();
    }

    /** Opens the filter dialog, toggles the boxes and confirms. */
    private static void filter(GoodCouponActivity activity, int... boxes) {
        // The tap shows the filter dialog, and getLatestDialog returns it, so no other dialog may
        // open between these calls.
        view(activity, R.id.tv_filter).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int box : boxes) {
            // Each click toggles one box, in the order given, and the positive button then applies
            // them all.
            dialog.findViewById(box).performClick();
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static View visiblePage(GoodCouponActivity activity) {
        return visibleFragment(activity).getView();
    }

    private static Fragment visibleFragment(GoodCouponActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Takes the first fragment whose user-visible hint is set as the page that is shown.
            if (fragment.getUserVisibleHint()) {
                return fragment;
            }
        }
        throw new AssertionError("no visible page");
    }
}
