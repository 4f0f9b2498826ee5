package com.zalvemex.cms_app.ui.home;

import android.content.Context;

import com.zalvemex.cms_app.bean.hot_and_video.VideoListBean;

import java.util.List;

/** Cell of the home header's horizontal video-product strip. */
public class VideoQuickAdapter extends StripQuickAdapter<VideoListBean> {

    /**
     * Only fixes the item type; the layout and binding come from StripQuickAdapter.
     */
    public VideoQuickAdapter(List<VideoListBean> data, Context context) {
        super(data, context);
    }
}
