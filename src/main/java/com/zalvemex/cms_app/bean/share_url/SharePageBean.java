package com.zalvemex.cms_app.bean.share_url;

/** The JSON answer of /api/tkcms/wwyredirect: the share page URL of the app. */
public class SharePageBean {
    private int status;
    private String url;

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }
}
