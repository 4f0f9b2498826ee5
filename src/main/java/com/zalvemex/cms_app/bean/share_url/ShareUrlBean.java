package com.zalvemex.cms_app.bean.share_url;

/** The JSON answer of /api/tkcms/weburl: the base URL of the product share pages. */
public class ShareUrlBean {
    private int status;
    /**
     * Also the base of SharePageBean and ShareUrlProductBean, which reuse status and url.
     */
    private String url;

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }
}
