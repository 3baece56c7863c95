/*
 * Maps the JSON for one page of nearby shops. err_code and err_msg hold the result, and
 * merchants.data holds the page's shops. Each entry has exactly the fields of the home page's
 * nearby-shop entries, since DataBean adds nothing to them.
 */
package com.fenterix.mondayb2b.models;

import java.util.List;

/**
 * 附近门店分页（/merchants/nearby）
 */
public class NearbyShop {

    private int err_code;
    private String err_msg;
    private MerchantsBean merchants;

    public int getErr_code() {
        return err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public MerchantsBean getMerchants() {
        return merchants;
    }

    public static class MerchantsBean {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * 与首页附近门店相同
         */
        public static class DataBean extends HomeBeen.MerchantsBean {
        }
    }
}
