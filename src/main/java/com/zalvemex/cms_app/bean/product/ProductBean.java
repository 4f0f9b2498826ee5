package com.zalvemex.cms_app.bean.product;

import java.util.List;

/** The JSON answer of /api/tkcms/product: a status and one page of the product list. */
public class ProductBean {
    private int status;
    private ProListBean pro_list;

    public int getStatus() {
        return status;
    }

    public ProListBean getProList() {
        return pro_list;
    }

    public static class ProListBean {
        /**
         * total counts the whole list, while data holds only the page asked for.
         */
        private int total;
        private List<DataBean> data;

        public int getTotal() {
            return total;
        }

        public List<DataBean> getData() {
            return data;
        }
    }
}
