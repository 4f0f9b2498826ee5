/*
 * A flat product record shared by three answers, so one adapter or screen can show a product from
 * any of them. Every value, prices and counts included, is kept as a String, so code that compares
 * or sums them must parse first. Implementing Serializable lets a whole record travel inside an
 * Intent or Bundle extra.
 */
package com.zalvemex.cms_app.bean.product;

import java.io.Serializable;

/**
 * One product record: of /api/tkcms/product (pro_list.data[]), /api/tkcms/proinfo (proinfo) and
 * /api/tkcms/cachePro (hot_list[], video_list[]).
 */
public class DataBean implements Serializable {
    private String taobao_id;
    private String buss_name;
    private String pic;
    private String shoujia;
    private String juanhou;
    private String quan_fee;
    private String sales;
    private String tmall;
    private String coupon_link;
    private String video_url;
    private String guid_content;

    public String getTaobaoId() {
        return taobao_id;
    }

    public String getBussName() {
        return buss_name;
    }

    public String getPic() {
        return pic;
    }

    public String getShoujia() {
        return shoujia;
    }

    public String getJuanhou() {
        return juanhou;
    }

    public String getQuanFee() {
        return quan_fee;
    }

    public String getSales() {
        return sales;
    }

    public String getTmall() {
        return tmall;
    }

    public String getCouponLink() {
        return coupon_link;
    }

    public String getVideoUrl() {
        return video_url;
    }

    public String getGuidContent() {
        return guid_content;
    }
}
