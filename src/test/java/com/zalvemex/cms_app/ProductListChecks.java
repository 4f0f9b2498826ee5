package com.zalvemex.cms_app;

import static com.zalvemex.cms_app.ScreenTest.idle;
import static com.zalvemex.cms_app.ScreenTest.waitUntil;
import static com.zalvemex.cms_app.ui.home.ItemHeaderHomeFragmentTest.ids;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.StubServer;

/**
 * What the product list screens share, checked on one screen's list: a page that fails stops the
 * dialog and the refresh spinner and says so, a second sort tap shows its own page alone, and the
 * end of the list asks for one page at a time, a failed one again.
 */
public final class ProductListChecks {
    /**
     * Every product page request goes to this path. Overrides, delays and request counts in these
     * checks all key on it.
     */
    public static final String PRODUCT = "/api/tkcms/product";
    private static final String FAILED = "稍等一下，我马上恢复元气~";
    /** The text of the list stand-in's load-more row after loadMoreFail(). */
    private static final String RETRY = "加载失败，点击重试";

    private ProductListChecks() {
    }

    /** For a screen opened while every product page fails: no dialog stays up, and a toast says so. */
    public static void startFailed(int screens) {
        // Toast counts start at zero in each test, so reaching screens toasts means every screen
        // has failed its start. Only the latest toast's text is checked.
        waitUntil("the failure toasts", () -> ShadowToast.shownToastCount() >= screens);
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        // The failure override must not outlive this check: the later steps need pages to come
        // back.
        StubServer.clearOverrides();
    }

    /**
     * On a screen's list (rv_list in root): a refresh that fails stops the spinner, and the next one
     * brings the first page. Tapping the price tab and then the newest tab before the price page has
     * come shows the newest page alone. Then the end of the list asks for one page at a time.
     */
    public static void sortsAndPages(View root, SwipeRefreshLayout.OnRefreshListener screen, int pageSize,
            String key, String value) {
        SwipeRefreshLayout swipe = root.findViewById(R.id.swipeLayout);
        RecyclerView list = root.findViewById(R.id.rv_list);
        StubServer.override(PRODUCT, 500, "");
        // onRefresh is called directly, not through a swipe, so the spinner is set by hand to see
        // that the screen stops it.
        swipe.setRefreshing(true);
        screen.onRefresh();
        waitUntil("the failed refresh", () -> !swipe.isRefreshing());
        StubServer.clearOverrides();
        swipe.setRefreshing(true);
        screen.onRefresh();
        // An exact page size shows the refreshed page replaced the list rather than being added to
        // it.
        waitUntil("the refreshed page", () -> !swipe.isRefreshing() && ids(list).size() == pageSize);

        // A one-second delay keeps the price page on its way while the newest tab is tapped.
        StubServer.delay(PRODUCT, 1000);
        root.findViewById(R.id.rb_price).performClick();
        // runs what the tap posted (ButterKnife takes the next tap after it), not the page
        shadowOf(Looper.getMainLooper()).idle();
        root.findViewById(R.id.rb_new).performClick();
        waitUntil("the second tab's page", () -> ids(list).size() >= pageSize);
        // Half a second more gives a late price page time to land. An exact size afterwards shows
        // it was dropped, not appended.
        idle(500);
        assertEquals(pageSize, ids(list).size());
        endAsksForOnePage(list, key, value);
    }

    /**
     * Scrolled to its end while the next page is on its way, the list asks for that page once,
     * though its scroll listener and its adapter both ask; when the page fails, a tap on the
     * load-more row asks for the same page again.
     */
    public static void endAsksForOnePage(RecyclerView list, String key, String value) {
        // Requests made before this point are left out of the counts below.
        int from = StubServer.requests(PRODUCT).size();
        StubServer.override(PRODUCT, 500, "");
        // The two-second delay keeps page 2 on its way while both the scroll listener and the
        // adapter reach the end.
        StubServer.delay(PRODUCT, 2000);
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil("the failed page", () -> RETRY.equals(lastRowText(list)));
        // Exactly one request for page 2, though two callers could have asked.
        assertEquals(List.of("2"), pagesAsked(from, key, value));

        StubServer.clearOverrides();
        // The load-more row is the adapter's last item, and a tap on it asks again.
        list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1).performClick();
        waitUntil("the page asked again", () -> pagesAsked(from, key, value).size() == 2);
        assertEquals(List.of("2", "2"), pagesAsked(from, key, value));
    }

    /** The pages of the product requests since the first {@code from} that carry key=value. */
    private static List<String> pagesAsked(int from, String key, String value) {
        List<Map<String, String>> requests = StubServer.requests(PRODUCT);
        List<String> pages = new ArrayList<>();
        for (Map<String, String> request : requests.subList(from, requests.size())) {
            // key=value tells this list's requests apart from other lists on the same screen, e.g.
            // ba=1 and ba=2 for the two tabs.
            if (value.equals(request.get(key))) {
                pages.add(request.get("page"));
            }
        }
        return pages;
    }

    /** The text of the list's last row as laid out, or "" while it is not. */
    public static String lastRowText(RecyclerView list) {
        // findViewByPosition gives null for a row not laid out. That null is no ViewGroup and no
        // TextView, so it reads as "".
        View row = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
        // Descends through first children down to the row's first leaf view.
        while (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 0) {
            row = ((ViewGroup) row).getChildAt(0);
        }
        return row instanceof TextView ? ((TextView) row).getText().toString() : "";
    }
}
