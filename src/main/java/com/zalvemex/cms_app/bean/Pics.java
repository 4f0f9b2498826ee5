/*
 * Holds the parsed gallery answer as a chain of nested beans: results, then n_tbk_item, then
 * small_images, then the string list of picture URLs. A level the parser does not fill stays null,
 * so readers check every step.
 */
package com.zalvemex.cms_app.bean;

import java.util.List;

/** The JSON answer of /api/getTbProductInfo: the gallery pictures of one item. */
public class Pics {
    private ResultsBean results;

    public ResultsBean getResults() {
        return results;
    }

    public static class ResultsBean {
        private NTbkItemBean n_tbk_item;

        public NTbkItemBean getN_tbk_item() {
            return n_tbk_item;
        }
    }

    public static class NTbkItemBean {
        private SmallImagesBean small_images;

        public SmallImagesBean getSmall_images() {
            return small_images;
        }
    }

    public static class SmallImagesBean {
        private List<String> string;

        public List<String> getString() {
            return string;
        }
    }
}
