package com.zalvemex.cms_app.bean.gong_gao;

/** The JSON answer of /api/tkcms/notice: a status and the scrolling notice text. */
public class GongGao {
    private int status;
    /**
     * The text the notice bar scrolls, under the same name as its JSON key.
     */
    private String notice;

    public int getStatus() {
        return status;
    }

    public String getNotice() {
        return notice;
    }
}
