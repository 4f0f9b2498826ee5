package com.zalvemex.cms_app.ui.home;

import android.content.Context;

import com.zalvemex.cms_app.bean.hot_and_video.HotListBean;

import java.util.List;

/** Cell of the home header's horizontal "hot" strip. */
public class HotQuickAdapter extends StripQuickAdapter<HotListBean> {

    /**
     * Only fixes the item type; the layout and binding come from StripQuickAdapter.
     */
    public HotQuickAdapter(List<HotListBean> data, Context context) {
        super(data, context);
    }
}
