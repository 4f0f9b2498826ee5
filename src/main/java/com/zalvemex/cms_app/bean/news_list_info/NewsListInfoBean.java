/*
 * Maps the headline answer to a status code and a list of items, each with a numeric id, a title
 * and an info string. The list keeps the order of the JSON array.
 */
package com.zalvemex.cms_app.bean.news_list_info;

import java.util.List;

/** The JSON answer of /api/appapi/newslist: the headlines of the home flipper. */
public class NewsListInfoBean {
    private int status_code;
    private List<DataBean> data;

    public int getStatusCode() {
        return status_code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String title;
        private String info;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getInfo() {
            return info;
        }
    }
}
