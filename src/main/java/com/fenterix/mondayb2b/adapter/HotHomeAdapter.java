/*
 * Renders the mixed home list by choosing a layout from the runtime class of each item, then
 * filling that layout in convert. HotBean rows are handed whole to HomeHotGoodsView, RecommendBean
 * rows get picture, name and price, and Integer rows stay empty.
 */
package com.fenterix.mondayb2b.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.models.HomeBeen;
import com.fenterix.mondayb2b.widget.HomeHotGoodsView;

import java.util.List;

/**
 * 首页热门推荐：热门商品，一个 Integer 分隔行（占满两列，由调用方的 SpanSizeLookup 决定），然后是推荐商品。
 * 每种行用自己的布局，view type 就是布局的资源 id。
 */
public class HotHomeAdapter extends QuickAdapter<Object> {
    private Context context;

    public HotHomeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        List<Object> data = getListData();
        // Positions past the list, such as QuickAdapter's footer slot, fall back to the base type
        // so the footer keeps its own view.
        if (data == null || position >= data.size()) {
            return super.getItemViewType(position);
        }
        Object item = data.get(position);
        if (item instanceof Integer) {
            return R.layout.hot_home_adapter_item_separator;
        } else if (item instanceof HomeBeen.HotBean) {
            return R.layout.hot_home_adapter_item;
        }
        // Anything that is neither an Integer nor a HotBean gets the recommend layout.
        return R.layout.hot_home_adapter_item_recommend;
    }

    @Override
    public int getLayoutID(int viewType) {
        // The view type already is the layout id, so it is returned unchanged.
        return viewType;
    }

    @Override
    public void convert(VH holder, final Object itemData, final int position) {
        if (itemData instanceof HomeBeen.HotBean) {
            HomeHotGoodsView hotGoodsView = (HomeHotGoodsView) holder.getView(R.id.hot_goods_view);
            hotGoodsView.setData((HomeBeen.HotBean) itemData);
        } else if (itemData instanceof HomeBeen.RecommendBean) {
            HomeBeen.RecommendBean recommendBean = (HomeBeen.RecommendBean) itemData;
            ImageView ivPic = (ImageView) holder.getView(R.id.iv_pic);
            Glide.with(context).load(recommendBean.getThumb()).error(R.drawable.home_special_one).into(ivPic);

            TextView tvName = (TextView) holder.getView(R.id.tv_name);
            tvName.setText(recommendBean.getName());

            TextView tvPrice = (TextView) holder.getView(R.id.tv_price);
            // The price string is shown as sent, with the yuan sign in front, so "12.50" becomes
            // ¥12.50.
            tvPrice.setText("¥" + recommendBean.getPrice());
        }
        // The Integer separator row has nothing to fill in.
    }
}
