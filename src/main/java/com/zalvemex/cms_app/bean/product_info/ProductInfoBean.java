package com.zalvemex.cms_app.bean.product_info;

/** The JSON answer of /api/tkcms/proinfo: a status and the one product asked for. */
public class ProductInfoBean {
    private int status;
    private ProinfoBean proinfo;

    public int getStatus() {
        return status;
    }

    public ProinfoBean getProinfo() {
        return proinfo;
    }

    public static class ProinfoBean {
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
}
