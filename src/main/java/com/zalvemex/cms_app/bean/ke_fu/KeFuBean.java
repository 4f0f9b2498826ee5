/*
 * Wraps the customer-service answer: a status code plus a nested userinfo record holding two QQ
 * number strings. Callers read userinfo and then the number they need, and either may be null when
 * absent.
 */
package com.zalvemex.cms_app.bean.ke_fu;

/** The JSON answer of /api/tkcms/userinfo: the customer-service QQ numbers. */
public class KeFuBean {
    private int status;
    private UserinfoBean userinfo;

    public int getStatus() {
        return status;
    }

    public UserinfoBean getUserinfo() {
        return userinfo;
    }

    public static class UserinfoBean {
        private String qq;
        private String official_qq;

        public String getQq() {
            return qq;
        }

        public String getOfficialQq() {
            return official_qq;
        }
    }
}
