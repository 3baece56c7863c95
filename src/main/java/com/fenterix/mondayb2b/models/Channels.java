/*
 * Models the payment channel list. Each channel also carries two public fields set by the screens,
 * and ChoosePayWayAdapter ticks a row from isChecked.
 */
package com.fenterix.mondayb2b.models;

import java.io.Serializable;
import java.util.List;

/**
 * 支付方式列表（/payment/channels）
 */
public class Channels {

    private int err_code;
    private String err_msg;
    private List<PaymentChannelsBean> payment_channels;

    public int getErr_code() {
        return err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public List<PaymentChannelsBean> getPayment_channels() {
        return payment_channels;
    }

    /**
     * 一种支付方式；选中的一条经 Intent 传回填写订单页
     */
    public static class PaymentChannelsBean implements Serializable {
        /**
         * Because the class is Serializable, isChecked and value travel with the channel when it
         * is put into an Intent.
         */
        private int payment_channel_id;
        private String name;
        /**
         * 界面用：是否选中
         */
        public boolean isChecked;
        /**
         * 界面用：线下汇款的汇款凭证图片，或农资贷的结束日期
         */
        public String value;

        public int getPayment_channel_id() {
            return payment_channel_id;
        }

        public String getName() {
            return name;
        }
    }
}
