/*
 * Opens the main screen and checks that the home tab shows what the backend answers: the product
 * total, the grid that holds the total in its header, the banner, icons, headline ticker, hot-sell
 * and video rows and the notice. Only the total is waited on, and the other views are then read at
 * once, so their answers are expected to be in by the time the total is.
 */
package com.zalvemex.cms_app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zalvemex.cms_app.R;
import com.zalvemex.cms_app.ScreenTest;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends ScreenTest {

    @Test
    public void homeTabFillsFromTheBackend() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView total = view(activity, R.id.tv_total);
        // waitUntil runs the main looper in 50 ms steps until this holds and fails after 20
        // seconds, so an empty text means only that the answer has not come yet.
        waitUntil("the product total", () -> total.getText().length() > 0);
        assertEquals("48", total.getText().toString());
        View header = (View) total.getParent();
        // Climbs until header's parent is a RecyclerView, so header ends as the grid's row that
        // holds the total, and the grid is found without its id.
        while (header.getParent() instanceof RecyclerView == false) {
            header = (View) header.getParent();
        }
        RecyclerView grid = (RecyclerView) header.getParent();
        // header + 20 products (+ the load-more row)
        assertTrue(grid.getAdapter().getItemCount() >= 21);
        // The banner's first child is taken as its ViewPager, and 5 is the number of pages its
        // adapter holds.
        ViewPager banner = (ViewPager) ((ViewGroup) view(activity, R.id.banner)).getChildAt(0);
        assertEquals(5, banner.getAdapter().getCount());
        assertEquals("爆款榜", ((TextView) view(activity, R.id.tv_ico0)).getText().toString());
        assertEquals("喵喵说", ((TextView) view(activity, R.id.tv_ico9)).getText().toString());
        View headline = ((ViewFlipper) view(activity, R.id.homepage_notice_vf)).getChildAt(0);
        String title = ((TextView) headline.findViewById(R.id.tv_notice)).getText().toString();
        // The flipper's first child may show any of the four titles, so each is accepted, and the
        // message names the title that was shown.
        assertTrue(title, Arrays.asList("新人专享：喵喵说好物推荐", "全场满99包邮", "数码好物清单", "系统维护通知").contains(title));
        assertEquals(10, ((RecyclerView) view(activity, R.id.rv_hot_sell)).getAdapter().getItemCount());
        assertEquals(7, ((RecyclerView) view(activity, R.id.rv_video_product)).getAdapter().getItemCount());
        assertEquals("全场满99包邮，新人首单立减5元", ((TextView) view(activity, R.id.tv_gong_gao)).getText().toString());
    }
}
