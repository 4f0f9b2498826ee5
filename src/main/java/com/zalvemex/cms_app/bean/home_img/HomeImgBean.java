/*
 * Maps the home image answer onto two lists of plain link records, one per section. Each record
 * pairs a content string with a url, and data1 entries also carry a name. Nothing is checked here,
 * so a list the answer lacks stays null.
 */
package com.zalvemex.cms_app.bean.home_img;

import java.util.List;

/** The JSON answer of /api/appapi/homeimg: the home icon grid (data1) and the four ad tiles (data2). */
public class HomeImgBean {
    /**
     * The status code as the server sent it; callers compare it themselves.
     */
    private int status_code;
    private List<Data1Bean> data1;
    private List<Data2Bean> data2;

    public int getStatusCode() {
        return status_code;
    }

    public List<Data1Bean> getData1() {
        return data1;
    }

    public List<Data2Bean> getData2() {
        return data2;
    }

    public static class Data1Bean {
        private String name;
        private String content;
        private String url;

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class Data2Bean {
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
