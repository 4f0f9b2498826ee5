package com.zalvemex.cms_app.bean.tao_kou_ling;

/** The JSON answer of /api/tkcms/convertTaoCode: the Taobao password ("tao code") of a coupon URL. */
public class TaoKouLingBean {
    private int status_code;
    /**
     * data is the tao code text itself, not an object.
     */
    private String data;

    public int getStatusCode() {
        return status_code;
    }

    public String getData() {
        return data;
    }
}
