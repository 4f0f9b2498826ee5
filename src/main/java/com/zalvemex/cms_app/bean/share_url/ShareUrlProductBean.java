package com.zalvemex.cms_app.bean.share_url;

/** The JSON answer of /api/tkcms/redirecturl: the share page URL of one product. */
public class ShareUrlProductBean {
    private int status;
    private String url;

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }
}
