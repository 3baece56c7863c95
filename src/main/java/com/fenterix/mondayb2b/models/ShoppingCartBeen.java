/*
 * Maps the cart JSON into shops, each shop with its cart lines and each line with its goods. All
 * nested classes are Serializable so the list can go into an Intent. Beside the server fields,
 * public booleans hold screen state (selection, editing, hidden controls); parsing leaves them
 * false and the screen sets them. quantity is the one server field with a setter, so an edit can
 * be kept locally.
 */
package com.fenterix.mondayb2b.models;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车（/shopping/carts），按店铺分组
 */
public class ShoppingCartBeen {

    private int err_code;
    private String err_msg;
    private List<MerchantsBean> merchants;

    public int getErr_code() {
        return err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public List<MerchantsBean> getMerchants() {
        return merchants;
    }

    /**
     * 一个店铺及其购物车商品；整个列表连同选中状态经 Intent 传给填写订单页
     */
    public static class MerchantsBean implements Serializable {
        private String name;
        private List<ShoppingCartsBean> shopping_carts;
        /**
         * 界面用：店铺是否全选
         */
        public boolean isSelect;
        /**
         * 界面用：是否在编辑状态
         */
        public boolean isEditabe;

        public String getName() {
            return name;
        }

        public List<ShoppingCartsBean> getShopping_carts() {
            return shopping_carts;
        }

        public static class ShoppingCartsBean implements Serializable {
            /**
             * shopping_cart_id and goods.goods_id are separate keys.
             */
            private int shopping_cart_id;
            private int quantity;
            /**
             * buy_limit is only stored and returned; nothing in this class checks quantity against
             * it.
             */
            private int buy_limit;
            private GoodsBean goods;
            /**
             * 界面用：是否选中
             */
            public boolean isSelect;
            /**
             * 界面用：是否在编辑状态
             */
            public boolean isEditabe;
            /**
             * 界面用：隐藏选择框和数量修改（填写订单页）
             */
            public boolean inVisiableCheckView;

            public int getShopping_cart_id() {
                return shopping_cart_id;
            }

            public int getQuantity() {
                return quantity;
            }

            /**
             * Changes only this object's quantity; the server's copy is not touched here.
             */
            public void setQuantity(int quantity) {
                this.quantity = quantity;
            }

            public int getBuy_limit() {
                return buy_limit;
            }

            public GoodsBean getGoods() {
                return goods;
            }

            /**
             * QuickOrder reuses this same GoodsBean type, so buy-now goods and cart goods carry
             * the same fields.
             */
            public static class GoodsBean implements Serializable {
                private int goods_id;
                private String name;
                private double sale_price;
                private String thumb;

                public int getGoods_id() {
                    return goods_id;
                }

                public String getName() {
                    return name;
                }

                public double getSale_price() {
                    return sale_price;
                }

                public String getThumb() {
                    return thumb;
                }
            }
        }
    }
}
