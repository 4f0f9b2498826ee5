package com.zalvemex.cms_app.bean.down_load;

/** The JSON answer of /api/tkcms/other: the app logo and its download URL. */
public class DownLoadBean {
    private int status;
    private OtherBean other;

    public int getStatus() {
        return status;
    }

    public OtherBean getOther() {
        return other;
    }

    /**
     * Both fields come from the answer's other object, and either is null when the server leaves
     * it out.
     */
    public static class OtherBean {
        private String logo;
        private String downurl;

        public String getLogo() {
            return logo;
        }

        public String getDownurl() {
            return downurl;
        }
    }
}
