/*
 * Maps the pay-order response: err_code and err_msg, plus WechatBean with the strings that a
 * WeChat PayReq is filled from.
 */
package com.fenterix.mondayb2b.models;

/**
 * 微信支付：PayReq 所需的参数
 */
public class WeiChatPayBeen {

    private int err_code;
    private String err_msg;
    private WechatBean wechat;

    public int getErr_code() {
        return err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public WechatBean getWechat() {
        return wechat;
    }

    public static class WechatBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        /**
         * timestamp is kept as a String, not a number. This class only stores the six values as
         * sent, signature included.
         */
        private String timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
