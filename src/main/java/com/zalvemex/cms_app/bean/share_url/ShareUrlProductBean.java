package com.zalvemex.cms_app.bean.share_url;

/** The JSON answer of /api/tkcms/redirecturl: the share page URL of one product (status and url, as ShareUrlBean). */
public class ShareUrlProductBean extends ShareUrlBean {
}
