package com.zalvemex.cms_app.bean.coupon_link_erheyi;

/** The JSON answer of /api/tkcms/yhqpin_act: the "two-in-one" coupon link of a product. */
public class CouponLinkErheyi {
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
         * Named after the JSON key as the server sends it, so a rename would leave it unset.
         */
        private String coupon_like;

        public String getCouponLike() {
            return coupon_like;
        }
    }
}
