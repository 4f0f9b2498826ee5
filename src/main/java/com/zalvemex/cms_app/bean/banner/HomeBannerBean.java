package com.zalvemex.cms_app.bean.banner;

import java.util.List;

/** The JSON answer of /api/appapi/homebanner: the home banner images and their link codes. */
public class HomeBannerBean {
    private int status_code;
    private List<DataBean> data;

    public int getStatusCode() {
        return status_code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One banner, with content as the image and url as its link code.
     */
    public static class DataBean {
        private String content;
        private String url;

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }
    }
}
