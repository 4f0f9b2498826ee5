/*
 * Opens the screen with two product tabs and checks each tab's list through its own fragment. With
 * normal answers each tab holds its 8 products. When the product pages fail at start, both tabs
 * recover, sort and page through the ProductListChecks steps. Fragments are found by class in the
 * activity's fragment manager, so both must be attached once setup() returns.
 */
package com.zalvemex.cms_app.ui.bkb;

import static com.zalvemex.cms_app.ui.home.ItemHeaderHomeFragmentTest.ids;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.zalvemex.cms_app.ProductListChecks;
import com.zalvemex.cms_app.R;
import com.zalvemex.cms_app.ScreenTest;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import stub.backend.StubServer;

public class BkbAndSbkbActivityTest extends ScreenTest {

    @Test
    public void bothTabsListTheirBaProducts() {
        BkbAndSbkbActivity activity = Robolectric.buildActivity(BkbAndSbkbActivity.class).setup().get();
        RecyclerView bkb = list(activity, BkbFragment.class);
        RecyclerView sbkb = list(activity, SbkbFragment.class);
        // Both lists are read on each check, so the wait ends only once both answers are in,
        // whichever comes first.
        waitUntil("both lists", () -> ids(bkb).size() == 8 && ids(sbkb).size() == 8);
        assertEquals(Arrays.asList("01", "04", "07", "10", "13", "16", "19", "22"), ids(bkb));
        assertEquals(Arrays.asList("02", "11", "17", "25", "29", "35", "40", "44"), ids(sbkb));
    }

    /** Both tabs started while product pages fail, then refreshed, sorted and paged. */
    @Test
    public void bothTabsRecoverSortAndPage() {
        // Set before setup so that the first page of both tabs fails; startFailed(2) waits for two
        // toasts, one for each tab, and then clears the override.
        StubServer.override(ProductListChecks.PRODUCT, 500, "");
        BkbAndSbkbActivity activity = Robolectric.buildActivity(BkbAndSbkbActivity.class).setup().get();
        ProductListChecks.startFailed(2);
        for (Class<?> type : List.of(BkbFragment.class, SbkbFragment.class)) {
            Fragment fragment = fragment(activity, type);
            // Each fragment is cast to the refresh listener that sortsAndPages drives; ba is 1 for
            // the first tab and 2 for the second, the value its product requests must carry.
            ProductListChecks.sortsAndPages(fragment.getView(), (SwipeRefreshLayout.OnRefreshListener) fragment, 8,
                    "ba", type == BkbFragment.class ? "1" : "2");
        }
    }

    private static RecyclerView list(BkbAndSbkbActivity activity, Class<?> type) {
        return fragment(activity, type).getView().findViewById(R.id.rv_list);
    }

    /**
     * Returns the first attached fragment of that class and fails the test when there is none.
     */
    private static Fragment fragment(BkbAndSbkbActivity activity, Class<?> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
