package com.zalvemex.cms_app.ui.bkb;

import static com.zalvemex.cms_app.ui.home.ItemHeaderHomeFragmentTest.ids;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.zalvemex.cms_app.R;
import com.zalvemex.cms_app.ScreenTest;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BkbAndSbkbActivityTest extends ScreenTest {

    @Test
    public void bothTabsListTheirBaProducts() {
        BkbAndSbkbActivity activity = Robolectric.buildActivity(BkbAndSbkbActivity.class).setup().get();
        RecyclerView bkb = list(activity, BkbFragment.class);
        RecyclerView sbkb = list(activity, SbkbFragment.class);
        waitUntil("both lists", () -> ids(bkb).size() == 8 && ids(sbkb).size() == 8);
        assertEquals(Arrays.asList("01", "04", "07", "10", "13", "16", "19", "22"), ids(bkb));
        assertEquals(Arrays.asList("02", "11", "17", "25", "29", "35", "40", "44"), ids(sbkb));
    }

    private static RecyclerView list(BkbAndSbkbActivity activity, Class<?> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.rv_list);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
