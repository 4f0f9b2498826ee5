/*
 * Robolectric tests of the big search path. search types into SearchDataActivity's field, taps
 * search and returns the Intent it starts. openFirstResult feeds that Intent to
 * SearchAllResultActivity, waits for its grid and taps the first row, and the tests then check the
 * ProductInfoAllActivity that opens. The results come from the backend answers for each keyword.
 * One test hands the grid to ProductListChecks for a failed result page, and one checks that a
 * blank search only toasts.
 */
package com.zalvemex.cms_app.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvemex.cms_app.ProductListChecks;
import com.zalvemex.cms_app.R;
import com.zalvemex.cms_app.ScreenTest;
import com.zalvemex.cms_app.bean.product.DataBean;
import com.zalvemex.cms_app.ui.get_coupon.GetCouponNewActivity;
import com.zalvemex.cms_app.ui.product_info.ProductInfoAllActivity;
import com.zalvemex.cms_app.ui.search_result.SearchAllResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SearchDataActivityTest extends ScreenTest {

    /** Searches as the product pages' menu does ("type" "big"), and returns what it starts. */
    private static Intent search(String text) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchDataActivity.class)
                .putExtra("type", "big").putExtra("temp", "");
        SearchDataActivity activity = Robolectric.buildActivity(SearchDataActivity.class, intent).setup().get();
        ((EditText) view(activity, R.id.et_search)).setText(text);
        // The returned Intent can be null when the search starts nothing, which the blank search
        // test relies on.
        view(activity, R.id.btn_search).performClick();
        return nextStarted(activity);
    }

    /** Opens the result list of that search, waits for its rows, and taps the first. */
    private static ProductInfoAllActivity openFirstResult(Intent results, int rows) {
        // The Intent from search is passed on as it stands, so its search extra reaches the list.
        SearchAllResultActivity list = Robolectric.buildActivity(SearchAllResultActivity.class, results).setup().get();
        RecyclerView grid = view(list, R.id.rv_list);
        // page 1 brings the rows and a load-more row, page 2 ends the list
        waitUntil("the results", () -> grid.getAdapter().getItemCount() == rows
                && grid.findViewHolderForAdapterPosition(0) != null);
        // The count is awaited together with a holder at position 0, since a row can be counted
        // before it is laid out. Once page 2 ends the list, the adapter drops the load-more row,
        // so rows is the number of products.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The row tap must start ProductInfoAllActivity, and its Intent then builds the product
        // screen.
        Intent product = nextStarted(list);
        assertEquals(ProductInfoAllActivity.class.getName(), product.getComponent().getClassName());
        return Robolectric.buildActivity(ProductInfoAllActivity.class, product).setup().get();
    }

    /** A page of the results that fails is asked for again from the load-more row. */
    @Test
    public void aFailedResultPageIsAskedForAgain() {
        SearchAllResultActivity list = Robolectric.buildActivity(SearchAllResultActivity.class, search("男")).setup().get();
        RecyclerView grid = view(list, R.id.rv_list);
        // 9 products and the load-more row, which is out of sight
        waitUntil("the results", () -> grid.getAdapter().getItemCount() == 10);
        // The load-more row is out of sight and never bound, so no second page has been requested
        // when the grid is handed over.
        ProductListChecks.endAsksForOnePage(grid, "keyword", "男");
    }

    private static String text(ProductInfoAllActivity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /**
     * Same ConstantState comparison as in the product screen test: drawables loaded from one id
     * share their constant state, so reference equality means icon_tb is shown.
     */
    private static boolean showsTaobaoMark(ProductInfoAllActivity activity) {
        return ((ImageView) view(activity, R.id.iv_tm_tb)).getDrawable().getConstantState()
                == activity.getDrawable(R.mipmap.icon_tb).getConstantState();
    }

    @Test
    public void aBigSearchOpensTheResultsAndAResultOpensItsPage() {
        Intent results = search("usb");
        assertEquals(SearchAllResultActivity.class.getName(), results.getComponent().getClassName());
        // The typed keyword travels in the search extra.
        assertEquals("usb", results.getStringExtra("search"));
        ProductInfoAllActivity product = openFirstResult(results, 1);
        Intent started = product.getIntent();
        // The list passes the tapped row's DataBean as product_info, with isYouhui "yes" for an
        // item with a coupon. The next test gets an empty isYouhui for an item without one.
        assertEquals("600000000014", ((DataBean) started.getSerializableExtra("product_info")).getTaobaoId());
        assertEquals("yes", started.getStringExtra("isYouhui"));
        // The title is shown after two full-width spaces.
        assertEquals("　　USB-C 快充数据线 2m", text(product, R.id.tv_title2));
        assertEquals("280.90", text(product, R.id.tv_price_after_coupon));
        assertEquals("10", text(product, R.id.tv_coupon));
        assertEquals(View.VISIBLE, view(product, R.id.ll_coupon).getVisibility());
        assertTrue(showsTaobaoMark(product));
        // no guid_content: the 推荐 row is hidden
        assertEquals(View.GONE, view(product, R.id.rl_guid).getVisibility());
    }

    @Test
    public void anItemWithoutCouponHidesTheCoupon() {
        // Two rows here means this search yields two products, and the first of them has no
        // coupon.
        ProductInfoAllActivity product = openFirstResult(search("保温杯"), 2);
        assertEquals("600000000005", ((DataBean) product.getIntent().getSerializableExtra("product_info")).getTaobaoId());
        assertEquals("", product.getIntent().getStringExtra("isYouhui"));
        assertEquals(View.GONE, view(product, R.id.ll_coupon).getVisibility());
        assertEquals(View.GONE, view(product, R.id.tv_word).getVisibility());
        // The guid text is shown after three full-width spaces.
        assertEquals("　　　好评如潮，回购率高", text(product, R.id.tv_guid));

        // 领券 without a coupon: the item's own link, resolved by coupons/exist, opens the click page.
        view(product, R.id.tv_get_coupon).performClick();
        // A one-slot array lets the lambda hand out the Intent it read, since a lambda cannot
        // assign to a local variable.
        Intent[] coupon = new Intent[1];
        waitUntil("the coupon page", () -> (coupon[0] = nextStarted(product)) != null);
        assertEquals(GetCouponNewActivity.class.getName(), coupon[0].getComponent().getClassName());
        assertTrue(coupon[0].getStringExtra("url"),
                coupon[0].getStringExtra("url").startsWith("http://click.shop-backend.example/t?item_id=600000000005&e="));
    }

    @Test
    public void anEmptySearchOnlyToasts() {
        // Two spaces count as an empty search: no Intent is started and only the search_empty
        // toast shows.
        assertNull(search("  "));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.search_empty),
                ShadowToast.getTextOfLatestToast());
    }
}
