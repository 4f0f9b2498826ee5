package com.zalvemex.cms_app.bean.hot_and_video;

import com.zalvemex.cms_app.bean.product.DataBean;

/** One product of the "hot" strip of the JSON answer of /api/tkcms/cachePro. */
public class HotListBean extends DataBean {
}
