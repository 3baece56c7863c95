/*
 * Shows one product line of an order in a list with picture, name, price and quantity, and offers
 * an appraise entry only for unreviewed goods in orders with status 5. setData stores the order id
 * and order-goods id that the appraise tap passes on to AppraiseActivity; setLineisVisiable
 * toggles the divider.
 */
package com.fenterix.mondayb2b.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.models.Order;
import com.fenterix.mondayb2b.ui.Activities.AppraiseActivity;

public class OrderGoodView extends AbCustomHeaderView {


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
    @BindView(R.id.line)
    View line;
    @BindView(R.id.ll_praise)
    LinearLayout llPraise;

    /**
     * Order-goods id from the last setData, sent to AppraiseActivity with the order id.
     */
    private int orderGoodsId = 0;
    private int orderID ;

    public OrderGoodView(Context context) {
        super(context);
    }

    public OrderGoodView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderGoodView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getInflateLayout() {
        return R.layout.order_good_view;
    }

    @Override
    public void setUpView(View view) {
    }

    /**
     * The praise row appears only when status is 5 and getCommented() is 0; for any other status,
     * or once commented, both praise views are hidden. Because each branch sets visibility, a
     * recycled view never keeps the previous row's state.
     */
    public void setData(Order.OrdersBean.DataBean.OrderGoodsBean orderGoodsBean, int status, int id) {
        orderID = id;
        Glide.with(getContext()).load(orderGoodsBean.getGoods_pic())
                .error(R.drawable.order_merchandiser)
                .into(ivPic);
        tvName.setText(orderGoodsBean.getGoods_name());
        // The price is shown with String.valueOf, not DisplayUtil.double2String as in the other
        // goods views, so its formatting can differ.
        tvPrice.setText("￥" + String.valueOf(orderGoodsBean.getPrice()));
        tvCount.setText("×" + String.valueOf(orderGoodsBean.getQuantity()));
        Log.e("HQQ", "orderGoodsBean.getCommented():  " + orderGoodsBean.getCommented());
        if (status == 5) {
            if (orderGoodsBean.getCommented() == 0) {
                tvPraise.setVisibility(VISIBLE);
                llPraise.setVisibility(VISIBLE);
            } else {
                tvPraise.setVisibility(GONE);
                llPraise.setVisibility(GONE);
            }
        } else {
            tvPraise.setVisibility(GONE);
            llPraise.setVisibility(GONE);
        }


        orderGoodsId = orderGoodsBean.getOrder_goods_id();
    }

    /**
     * INVISIBLE rather than GONE keeps the divider's space, so row heights stay the same whether
     * or not the line shows.
     */
    public void setLineisVisiable(boolean isVisiable) {
        line.setVisibility(isVisiable ? VISIBLE : INVISIBLE);
    }

    /**
     * Sends the order id under "ID" and the order-goods id under "order_goods_id"; both come from
     * the last setData call.
     */
    @OnClick(R.id.ll_praise)
    public void onViewClicked() {
        Intent intent = new Intent(getContext(), AppraiseActivity.class);
        intent.putExtra("ID", orderID);
        intent.putExtra("order_goods_id", orderGoodsId);
        getContext().startActivity(intent);
    }


}
