/*
 * Shows one product line on an order detail screen and turns taps into navigation: the content
 * area opens the product page in WebActivity, the praise row opens AppraiseActivity. setData fills
 * the labels and stores the goods id, order id and order-goods id that the two handlers read
 * later.
 */
package com.fenterix.mondayb2b.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.models.OrderInfor;
import com.fenterix.mondayb2b.ui.Activities.AppraiseActivity;
import com.fenterix.mondayb2b.ui.WebActivity;
import com.fenterix.mondayb2b.utils.DisplayUtil;
import com.fenterix.mondayb2b.utils.UserInfoUtil;

public class OrderInforGoodView extends AbCustomHeaderView {


    @BindView(R.id.iv_pic)
    ImageView ivPic;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.tv_praise)
    TextView tvPraise;
    @BindView(R.id.rl_content_click)
    RelativeLayout rlContentClick;
    @BindView(R.id.ll_praise)
    LinearLayout llPraise;

    /**
     * Goods id used to build the product-detail link when the content area is tapped.
     */
    private int goodsId;
    private int orderID;
    private int order_goods_id;

    public OrderInforGoodView(Context context) {
        super(context);
    }

    public OrderInforGoodView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderInforGoodView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getInflateLayout() {
        return R.layout.order_detail_good_view;
    }

    @Override
    public void setUpView(View view) {
    }

    /**
     * orderStatus is accepted but not read here, and the praise row is hidden on every call, so
     * the appraise entry stays hidden after setData.
     */
    public void setData(OrderInfor.OrderBean.OrderGoodsBean orderGoodsBean, int ordID, int orderStatus) {
        Glide.with(getContext()).load(orderGoodsBean.getGoods_pic()).
                error(R.drawable.order_merchandiser)
                .into(ivPic);
        tvName.setText(orderGoodsBean.getGoods_name());
        // double2String formats the price for display, matching how the cart view shows prices.
        tvPrice.setText("￥" + DisplayUtil.double2String(orderGoodsBean.getPrice()));
        tvCount.setText("×" + String.valueOf(orderGoodsBean.getQuantity()));
        goodsId = orderGoodsBean.getGoods_id();

        llPraise.setVisibility(GONE);
        orderID = ordID;
        order_goods_id = orderGoodsBean.getOrder_goods_id();

    }


    @OnClick(R.id.rl_content_click)
    public void onViewClicked() {
        // Uses only goods id and area code, unlike the cart view, which also adds the user's
        // latitude and longitude.
        String beginUrl = "productdetail?goods_id=" + goodsId + "&area_id=" + UserInfoUtil.AREA_CODE;
        toWebView(beginUrl);
    }

    /**
     * No task flag is added, so starting WebActivity depends on the view's context being able to
     * start activities.
     */
    private void toWebView(String param) {
        Intent intent = new Intent(getContext(), WebActivity.class);
        intent.putExtra("beginUrl", param);
        getContext().startActivity(intent);
    }

    /**
     * Uses the same extras and keys as OrderGoodView's appraise handler, so AppraiseActivity gets
     * the same data from either view.
     */
    @OnClick(R.id.ll_praise)
    public void onViewClickedTV() {
        Intent intent = new Intent(getContext(), AppraiseActivity.class);
        intent.putExtra("ID", orderID);
        intent.putExtra("order_goods_id", order_goods_id);
        getContext().startActivity(intent);
    }
}
