/*
 * Maps the two keys read from WeChat's token exchange, access_token and openid; other keys are not
 * mapped.
 */
package com.fenterix.mondayb2b.models;

/**
 * 微信授权码换来的 access_token（api.weixin.qq.com /sns/oauth2/access_token）
 */
public class WXAccessToken {

    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
