package com.zalvemex.cms_app.bean.hot_and_video;

import java.util.List;

/** The JSON answer of /api/tkcms/cachePro: the home "hot" and "video" product strips. */
public class HotAndVideoBean {
    private int status;
    /**
     * Both lists hold full product records as DataBean, and either is null when its key is
     * missing.
     */
    private List<HotListBean> hot_list;
    private List<VideoListBean> video_list;

    public int getStatus() {
        return status;
    }

    public List<HotListBean> getHotList() {
        return hot_list;
    }

    public List<VideoListBean> getVideoList() {
        return video_list;
    }
}
