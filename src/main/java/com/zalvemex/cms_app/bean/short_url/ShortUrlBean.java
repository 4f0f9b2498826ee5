package com.zalvemex.cms_app.bean.short_url;

import java.util.List;

/** The JSON answer of the Weibo /2/short_url/shorten.json: the short URL of a long one. */
public class ShortUrlBean {
    private List<UrlsBean> urls;

    public List<UrlsBean> getUrls() {
        return urls;
    }

    public static class UrlsBean {
        /**
         * One entry per long URL sent, and url_short is its shortened form.
         */
        private String url_short;

        public String getUrlShort() {
            return url_short;
        }
    }
}
