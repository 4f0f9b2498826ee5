/*
 * Robolectric tests of VideoProductActivity. open sets the active network to Wi-Fi or mobile
 * through the ConnectivityManager shadow, builds the screen and waits for the first row. It keeps
 * the activity and its list in fields that adapter, player and tapPlay read, so open must run
 * before them. The tests check the listed ids, that play shows the player on Wi-Fi until back, and
 * that mobile data asks first. Through ProductListChecks, they also check recovery from a failed
 * first page, sorting and paging.
 */
package com.zalvemex.cms_app.ui.video_product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalvemex.cms_app.ProductListChecks;
import com.zalvemex.cms_app.R;
import com.zalvemex.cms_app.ScreenTest;
import com.zalvemex.cms_app.bean.product.DataBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stub.backend.StubServer;

public class VideoProductActivityTest extends ScreenTest {

    /**
     * Set by open and read by the helpers below; the recovery test sets the activity itself.
     */
    private VideoProductActivity activity;
    private RecyclerView list;

    /** Opens the screen on that network and waits for its first page. */
    private void open(int networkType) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is set before the activity is built, so the screen sees this type from the
        // start.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                networkType, 0, true, NetworkInfo.State.CONNECTED));
        activity = Robolectric.buildActivity(VideoProductActivity.class).setup().get();
        list = view(activity, R.id.rv_list);
        waitUntil("the first row", () -> list.findViewHolderForAdapterPosition(0) != null);
    }

    private BaseQuickAdapter adapter() {
        return (BaseQuickAdapter) list.getAdapter();
    }

    private View player() {
        return view(activity, R.id.video_player);
    }

    private void tapPlay() {
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.play_btn).performClick();
    }

    @Test
    public void listsTheVideosAndPlaysOnWifiUntilBack() {
        open(ConnectivityManager.TYPE_WIFI);
        List<String> ids = new ArrayList<>();
        // getItem returns null past the data, which ends the loop after the last product; the
        // load-more row is never a data item.
        for (int i = 0; adapter().getItem(i) != null; i++) {
            ids.add(((DataBean) adapter().getItem(i)).getTaobaoId());
        }
        assertEquals(Arrays.asList("600000000003", "600000000009", "600000000014", "600000000020",
                "600000000027", "600000000033", "600000000041"), ids);
        tapPlay();
        assertEquals(View.VISIBLE, player().getVisibility());
        // onKeyDown is called directly with a back key; the first back must close the player and
        // leave the screen open.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, player().getVisibility());
        assertFalse(activity.isFinishing());
    }

    /** Started while product pages fail, then refreshed, sorted and paged. */
    @Test
    public void listRecoversSortsAndPages() {
        // The product route answers 500 before the screen is built, so its first page fails.
        StubServer.override(ProductListChecks.PRODUCT, 500, "");
        activity = Robolectric.buildActivity(VideoProductActivity.class).setup().get();
        ProductListChecks.startFailed(1);
        // The decor view, the activity, the count of 7 rows listed in the first test and the
        // video/1 pair are passed on to the shared checks.
        ProductListChecks.sortsAndPages(activity.getWindow().getDecorView(), activity, 7, "video", "1");
    }

    @Test
    public void onMobileDataAsksBeforePlaying() {
        open(ConnectivityManager.TYPE_MOBILE);
        tapPlay();
        // On mobile data the tap alone leaves the player hidden and shows a dialog.
        assertEquals(View.GONE, player().getVisibility());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Choosing tv_play in the dialog must show the player and dismiss the dialog.
        dialog.findViewById(R.id.tv_play).performClick();
        assertEquals(View.VISIBLE, player().getVisibility());
        assertFalse(dialog.isShowing());
    }
}
