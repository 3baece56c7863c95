/*
 * Models the home page payload as five lists. Special, hot and recommend goods share GoodsBean but
 * are separate subclasses, so the adapters can tell the rows apart with instanceof. HotHomeAdapter
 * picks its layout this way, and MultiplePagerAdapter pages the special offers.
 */
package com.fenterix.mondayb2b.models;

import java.util.List;

/**
 * 首页数据（/member/index）：轮播、附近门店、特价、热门、推荐
 */
public class HomeBeen {

    private int err_code;
    private String err_msg;
    private List<Banner> banners;
    private List<MerchantsBean> merchants;
    private List<SpecialOfferBean> special_offer;
    /**
     * The hot and recommend lists go into one HotHomeAdapter list, which also holds the Integer
     * separators.
     */
    private List<HotBean> hot;
    private List<RecommendBean> recommend;

    public int getErr_code() {
        return err_code;
    }

    public String getErr_msg() {
        return err_msg;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public List<MerchantsBean> getMerchants() {
        return merchants;
    }

    public List<SpecialOfferBean> getSpecial_offer() {
        return special_offer;
    }

    public List<HotBean> getHot() {
        return hot;
    }

    public List<RecommendBean> getRecommend() {
        return recommend;
    }

    public static class Banner {
        private String pic;
        private String url;

        public String getPic() {
            return pic;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * 附近门店：收藏列表里的店铺信息，加上销量和距离
     */
    public static class MerchantsBean extends Collect.CollectBean.DataBean.MerchantBean {
        /**
         * A sales count and a distance kept as text, added on top of the shared merchant fields.
         */
        private int saled_count;
        private String distance;

        public int getSaled_count() {
            return saled_count;
        }

        public String getDistance() {
            return distance;
        }
    }

    /**
     * 特价、热门、推荐商品共有的信息
     */
    public static class GoodsBean {
        private int goods_id;
        private String thumb;
        private String name;
        /**
         * A String, shown as sent with a yuan sign in front by the home adapters.
         */
        private String price;

        public int getGoods_id() {
            return goods_id;
        }

        public String getThumb() {
            return thumb;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }
    }

    /**
     * 特价商品
     */
    public static class SpecialOfferBean extends GoodsBean {
    }

    /**
     * 热门商品；type 为 1 时显示标签
     */
    public static class HotBean extends GoodsBean {
        /**
         * HotHomeAdapter never reads this itself; HomeHotGoodsView receives the whole bean.
         */
        private int type;

        public int getType() {
            return type;
        }
    }

    /**
     * 推荐商品
     */
    public static class RecommendBean extends GoodsBean {
    }
}
