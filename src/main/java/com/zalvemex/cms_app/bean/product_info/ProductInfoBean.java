package com.zalvemex.cms_app.bean.product_info;

import com.zalvemex.cms_app.bean.product.DataBean;

/** The JSON answer of /api/tkcms/proinfo: a status and the one product asked for. */
public class ProductInfoBean {
    private int status;
    /**
     * Shares DataBean with the product list answer, so the same getters apply.
     */
    private DataBean proinfo;

    public int getStatus() {
        return status;
    }

    public DataBean getProinfo() {
        return proinfo;
    }
}
