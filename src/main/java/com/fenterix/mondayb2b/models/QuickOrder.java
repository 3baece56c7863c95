/*
 * Maps the JSON the H5 page passes for a buy-now. It holds quantity and the shop id as ints, and
 * the goods in the shopping cart's own GoodsBean type.
 */
package com.fenterix.mondayb2b.models;

/**
 * 立即购买的商品（H5 页面交来的 JSON）；goods 与购物车里的商品信息相同
 */
public class QuickOrder {

    private int quantity;
    private int merchant_id;
    private ShoppingCartBeen.MerchantsBean.ShoppingCartsBean.GoodsBean goods;

    public int getQuantity() {
        return quantity;
    }

    public int getMerchant_id() {
        return merchant_id;
    }

    public ShoppingCartBeen.MerchantsBean.ShoppingCartsBean.GoodsBean getGoods() {
        return goods;
    }
}
