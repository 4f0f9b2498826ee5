package com.zalvemex.cms_app.bean.product_img_info;

import java.util.List;

/** The JSON answer of Taobao's getItemDescx: the description images of one item. */
public class ProductImgInfoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Image URLs in description order, null when the answer has no images key.
         */
        private List<String> images;

        public List<String> getImages() {
            return images;
        }
    }
}
