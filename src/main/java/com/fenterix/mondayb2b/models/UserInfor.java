/*
 * Maps a login response: err_code and err_msg, plus the access and refresh tokens inside
 * authorization. authorization stays null when the response has no such key.
 */
package com.fenterix.mondayb2b.models;

/**
 * 登录结果（/login/password、/login/oauth）
 */
public class UserInfor {

    private int err_code;
    private String err_msg;
    private AuthorizationBean authorization;

    public int getErr_code() {
        return err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public AuthorizationBean getAuthorization() {
        return authorization;
    }

    /**
     * 微信登录成功后经 EventBus 发出
     */
    public static class AuthorizationBean {
        private String access_token;
        private String refresh_token;

        public String getAccess_token() {
            return access_token;
        }

        public String getRefresh_token() {
            return refresh_token;
        }
    }
}
