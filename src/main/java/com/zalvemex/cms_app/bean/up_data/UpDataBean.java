/*
 * Maps the version answer: a status and an "other" block carrying two version strings and the
 * intro text. The versions stay as strings, and comparing them with the installed version is up to
 * the caller.
 */
package com.zalvemex.cms_app.bean.up_data;

/** The JSON answer of /api/tkcms/version: the latest app version and its notes. */
public class UpDataBean {
    private int status;
    private OtherBean other;

    public int getStatus() {
        return status;
    }

    public OtherBean getOther() {
        return other;
    }

    public static class OtherBean {
        private String version;
        private String app_version;
        private String app_intro;

        public String getVersion() {
            return version;
        }

        public String getAppVersion() {
            return app_version;
        }

        public String getAppIntro() {
            return app_intro;
        }
    }
}
