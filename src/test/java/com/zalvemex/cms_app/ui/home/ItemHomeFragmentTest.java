package com.zalvemex.cms_app.ui.home;

import static com.zalvemex.cms_app.ProductListChecks.lastRowText;
import static com.zalvemex.cms_app.ui.home.ItemHeaderHomeFragmentTest.ids;
import static com.zalvemex.cms_app.ui.home.ItemHeaderHomeFragmentTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import com.zalvemex.cms_app.ProductListChecks;
import com.zalvemex.cms_app.R;
import com.zalvemex.cms_app.ScreenTest;
import com.zalvemex.cms_app.ui.MainActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import stub.backend.StubServer;

public class ItemHomeFragmentTest extends ScreenTest {

    @Test
    public void categoryTabListsSortsAndEnds() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) view(activity, R.id.view_pager)).setCurrentItem(1);
        // Page 1 is the category tab the pager was just moved to.
        View page = page(activity, 1).getView();
        RecyclerView list = page.findViewById(R.id.rv_list);
        waitUntil("the 女装 products", () -> ids(list).size() == 6);
        assertEquals(Arrays.asList("01", "09", "17", "25", "33", "41"), ids(list));

        // 6 products are less than a page: page 2 comes back empty and the end footer replaces load-more.
        scrollToEnd(list);
        assertEquals(7, list.getAdapter().getItemCount());

        // Price: the first tap low to high, the second high to low.
        page.findViewById(R.id.rb_price).performClick();
        // Exact orders, so the wait ends only when the resorted page has replaced the old one.
        waitUntil("price low to high", () -> ids(list).equals(Arrays.asList("41", "25", "09", "01", "17", "33")));
        // A second tap on the already checked price tab flips the order.
        page.findViewById(R.id.rb_price).performClick();
        waitUntil("price high to low", () -> ids(list).equals(Arrays.asList("33", "17", "01", "09", "25", "41")));

        // At its end, three tabs away and back: the page keeps its list, its sort and the sort's arrow.
        scrollToEnd(list);
        ViewPager pager = view(activity, R.id.view_pager);
        // Four is three tabs from page 1, far enough that the pager may let page 1's view go.
        pager.setCurrentItem(4, false);
        idle(500);
        pager.setCurrentItem(1, false);
        idle(500);
        // Looked up again, since the page's view may have been rebuilt.
        RecyclerView shown = page(activity, 1).getView().findViewById(R.id.rv_list);
        assertEquals(Arrays.asList("33", "17", "01", "09", "25", "41"), ids(shown));
        RadioButton price = page(activity, 1).getView().findViewById(R.id.rb_price);
        assertTrue(price.isChecked());
        // getDrawable gives a new Drawable each time, so constant states are compared. Index 2 is
        // the right-hand drawable, where the arrow sits.
        assertSame(activity.getResources().getDrawable(R.mipmap.px_desc).getConstantState(),
                price.getCompoundDrawables()[2].getConstantState());
    }

    /** A category tab started while product pages fail, then refreshed, sorted and paged. */
    @Test
    public void categoryTabRecoversSortsAndPages() {
        StubServer.override(ProductListChecks.PRODUCT, 500, "");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ProductListChecks.startFailed(2);
        Fragment category = page(activity, 1);
        ProductListChecks.sortsAndPages(category.getView(), (SwipeRefreshLayout.OnRefreshListener) category, 6,
                "cid", "1");
    }

    /** Scrolls the list down until its last row is the end footer. */
    private static void scrollToEnd(RecyclerView list) {
        // The footer's text is the item_no_more string, read the way lastRowText reads a row.
        String noMore = list.getContext().getString(R.string.item_no_more);
        waitUntil("the end footer", () -> {
            // Scrolls each round so load-more keeps asking until the footer appears.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return noMore.equals(lastRowText(list));
        });
    }
}
