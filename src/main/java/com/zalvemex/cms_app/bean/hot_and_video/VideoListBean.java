package com.zalvemex.cms_app.bean.hot_and_video;

import com.zalvemex.cms_app.bean.product.DataBean;

/** One product of the "video" strip of the JSON answer of /api/tkcms/cachePro. */
public class VideoListBean extends DataBean {
}
