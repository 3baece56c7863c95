/*
 * Models the collection list. Each entry holds a goods part and a merchant part: the goods part
 * reuses the cart's goods fields, and the merchant part is a small record that the home page
 * extends.
 */
package com.fenterix.mondayb2b.models;

import java.util.List;

/**
 * 我的收藏（/collects）：type 1 商品，type 2 店铺
 */
public class Collect {

    private int err_code;
    private String err_msg;
    private CollectBean collect;

    public int getErr_code() {
        return err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public CollectBean getCollect() {
        return collect;
    }

    public static class CollectBean {
        /**
         * The entries under collect.data; the outer CollectBean only wraps this list.
         */
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            /**
             * MineGoodsAdapter binds this part; its thumb, name and sale price come from the
             * inherited cart goods class.
             */
            private GoodsBean goods;
            private MerchantBean merchant;

            public GoodsBean getGoods() {
                return goods;
            }

            public MerchantBean getMerchant() {
                return merchant;
            }

            /**
             * 与购物车里的商品信息相同
             */
            public static class GoodsBean extends ShoppingCartBeen.MerchantsBean.ShoppingCartsBean.GoodsBean {
            }

            /**
             * 店铺信息；首页和附近门店的店铺在此之上加销量和距离
             */
            public static class MerchantBean {
                /**
                 * HomeBeen.MerchantsBean extends this class, so the home page's nearby stores
                 * share its id, thumb, name, shopkeeper and phone.
                 */
                private int merchant_id;
                private String thumb;
                private String name;
                private String shopkeeper;
                private String phone;

                public int getMerchant_id() {
                    return merchant_id;
                }

                public String getThumb() {
                    return thumb;
                }

                public String getName() {
                    return name;
                }

                public String getShopkeeper() {
                    return shopkeeper;
                }

                public String getPhone() {
                    return phone;
                }
            }
        }
    }
}
