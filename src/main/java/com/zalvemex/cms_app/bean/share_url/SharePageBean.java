package com.zalvemex.cms_app.bean.share_url;

/** The JSON answer of /api/tkcms/wwyredirect: the share page URL of the app (status and url, as ShareUrlBean). */
public class SharePageBean extends ShareUrlBean {
}
