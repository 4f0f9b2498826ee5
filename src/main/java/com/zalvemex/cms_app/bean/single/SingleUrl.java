package com.zalvemex.cms_app.bean.single;

/** The JSON answer of /api/coupons/exist: the click URL that a coupon URL resolves to. */
public class SingleUrl {
    private int status_code;
    private DataBean data;

    public int getStatusCode() {
        return status_code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The URL the coupon resolves to, null when data is absent.
         */
        private String click_url;

        public String getClickUrl() {
            return click_url;
        }
    }
}
