/*
 * Binds one nearby-merchant entry to an item_layout row: thumbnail, name, shopkeeper with phone,
 * sold count and distance. Rows are supplied by QuickAdapter, which calls convert for each item.
 */
package com.fenterix.mondayb2b.ui;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.adapter.QuickAdapter;
import com.fenterix.mondayb2b.models.NearbyShop;

public class MyAdapter extends QuickAdapter<NearbyShop.MerchantsBean.DataBean> {

    private Context context;

    public MyAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getLayoutID(int viewType) {
        return R.layout.item_layout;
    }

    @Override
    public void convert(VH holder, NearbyShop.MerchantsBean.DataBean itemData, int position) {
        ImageView itemImg = holder.getView(R.id.item_img);
        // Glide loads the thumbnail URL with the stored context; if loading fails, the
        // home_shop_one drawable is shown instead.
        Glide.with(context).load(itemData.getThumb()).error(R.drawable.home_shop_one).into(itemImg);
        TextView tv_shopName = holder.getView(R.id.tv_shop_name);
        tv_shopName.setText(itemData.getName());
        TextView tvPhone = holder.getView(R.id.tv_phone);
        // Shopkeeper and phone share one line joined by " · ".
        tvPhone.setText(itemData.getShopkeeper() + " · " + itemData.getPhone());
        TextView tv_sellCount = holder.getView(R.id.tv_sell_count);
        // Example: a sold count of 12 shows as "已售12件"; the distance below is shown exactly as the
        // server sends it.
        tv_sellCount.setText("已售" + itemData.getSaled_count() + "件");
        TextView tvDistance = holder.getView(R.id.tv_distance);
        tvDistance.setText(itemData.getDistance());
    }
}
