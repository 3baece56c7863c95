/*
 * Shows one nearby merchant as a card with thumbnail, name, shopkeeper and phone, sold count and
 * distance. setData fills the card and keeps the bean, which the tap handler later reads to open
 * the shop page in WebActivity.
 */
package com.fenterix.mondayb2b.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.models.HomeBeen;
import com.fenterix.mondayb2b.ui.WebActivity;
import com.fenterix.mondayb2b.utils.UserInfoUtil;

public class NearbyStoreView extends AbCustomHeaderView {


    @BindView(R.id.item_img)
    ImageView itemImg;
    @BindView(R.id.tv_shop_name)
    TextView tvShopName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_sell_count)
    TextView tvSellCount;
    @BindView(R.id.tv_distance)
    TextView tvDistance;
    @BindView(R.id.rl_goods)
    RelativeLayout rlGoods;
    /**
     * Kept so the tap handler can build the shop link; it is null until setData runs.
     */
    private HomeBeen.MerchantsBean bean;

    public NearbyStoreView(Context context) {
        super(context);
    }

    public NearbyStoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NearbyStoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getInflateLayout() {
        return R.layout.nearby_store_view;
    }

    @Override
    public void setUpView(View view) {

    }

    public void setData(HomeBeen.MerchantsBean bean) {
        this.bean = bean;

        // When the thumbnail fails to load, the bundled shop image is shown instead.
        Glide.with(getContext()).load(bean.getThumb())
                .error(R.drawable.home_shop_one)
                .into(itemImg);


        tvShopName.setText(bean.getName());
        // Shopkeeper and phone are joined with a colon into one label, e.g. a shopkeeper "Li" and
        // phone "123" show as "Li:123".
        tvPhone.setText(bean.getShopkeeper() + ":" + bean.getPhone());
        tvSellCount.setText("已售" + bean.getSaled_count() + "件");
        tvDistance.setText(bean.getDistance());

    }

    @OnClick(R.id.rl_goods)
    public void onClick() {
        // Requires setData to have run; the link uses the merchant id and the current area code,
        // with no location parameters.
        String beginUrl = "shopinfo?merchant_id=" + bean.getMerchant_id() + "&area_id=" + UserInfoUtil.AREA_CODE;
        toWebView(beginUrl);
    }


    private void toWebView(String param) {
        Intent intent = new Intent(getContext(), WebActivity.class);
        intent.putExtra("beginUrl", param);
        // FLAG_ACTIVITY_NEW_TASK lets the activity start even when the view's context is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }
}
