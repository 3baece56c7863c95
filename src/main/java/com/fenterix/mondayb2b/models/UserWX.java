/*
 * Maps WeChat's user-info response to four strings: nickname, unionid, openid and the avatar
 * address headimgurl.
 */
package com.fenterix.mondayb2b.models;

/**
 * 微信用户信息（api.weixin.qq.com /sns/userinfo）
 */
public class UserWX {

    private String nickname;
    private String unionid;
    private String openid;
    private String headimgurl;

    public String getNickname() {
        return nickname;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getOpenid() {
        return openid;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
