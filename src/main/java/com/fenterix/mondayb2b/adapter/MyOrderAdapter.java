/*
 * Renders one order per row: its number, its status name, one OrderGoodView per purchased item,
 * and up to three buttons whose labels and visibility depend on the numeric status. The logistics
 * button opens TransportLookActivity itself with the order id. The main and secondary action
 * buttons pass the order and its position to an OnOrderHandler set by the screen. Every button's
 * visibility is reset before the status switch, so a recycled row never keeps buttons left over
 * from another order.
 */
package com.fenterix.mondayb2b.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.models.Order;
import com.fenterix.mondayb2b.ui.TransportLookActivity;
import com.fenterix.mondayb2b.widget.OrderGoodView;

import java.util.List;

//我的订单
public class MyOrderAdapter extends QuickAdapter<Order.OrdersBean.DataBean> {
    private Context context;
    private OnOrderHandler onOrderHandler;

    public MyOrderAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getLayoutID(int viewType) {
        return R.layout.my_order_adapter_item;
    }

    @Override
    public void convert(VH holder, final Order.OrdersBean.DataBean itemData, final int position) {

        TextView tvOrderNO = (TextView) holder.getView(R.id.tv_order_NO);
        tvOrderNO.setText("订单编号：" + itemData.getOrder_sn());

        TextView tvStatus = (TextView) holder.getView(R.id.tv_status);
        tvStatus.setText(itemData.getStatus_name());

        LinearLayout llGoodsCount = (LinearLayout) holder.getView(R.id.ll_goods_count);
        // Rows are recycled, so the previous order's goods views are cleared first; without this,
        // items from earlier orders would pile up in the list.
        llGoodsCount.removeAllViews();
        List<Order.OrdersBean.DataBean.OrderGoodsBean> orderGoodsBeen = itemData.getOrder_goods();

        // count stays 0 for a null or empty list and is used only to decide whether the goods show
        // their divider lines.
        int count = 0;
        if (orderGoodsBeen != null && !orderGoodsBeen.isEmpty()) {
            count = orderGoodsBeen.size();
        }
        if (orderGoodsBeen != null) {
            for (Order.OrdersBean.DataBean.OrderGoodsBean orderGoodsBean : orderGoodsBeen) {
                OrderGoodView orderGoodView = new OrderGoodView(context);
                orderGoodView.setData(orderGoodsBean, itemData.getStatus(), itemData.getId());
                // A single item hides its divider line, while two or more show it on every item,
                // the last one included; for example, 3 items give 3 visible lines.
                if (count == 1) {
                    orderGoodView.setLineisVisiable(false);
                } else {
                    orderGoodView.setLineisVisiable(true);
                }
                llGoodsCount.addView(orderGoodView);
            }
        }
        TextView tv_ship_click = (TextView) holder.getView(R.id.tv_ship_click);
        TextView tvStatusClick = (TextView) holder.getView(R.id.tv_status_click);
        TextView tvStatusClick2 = (TextView) holder.getView(R.id.tv_status_click_2);
        // Defaults for every row: logistics hidden, main action visible, secondary action hidden.
        // The switch below only changes these.
        tv_ship_click.setVisibility(View.GONE);
        tvStatusClick.setVisibility(View.VISIBLE);
        tvStatusClick2.setVisibility(View.GONE);


        String statusName = "";
        int status = itemData.getStatus();
        Log.e("HQQ", "status:  " + status);
        // Status values not listed here, such as 2, leave statusName empty, so the check after the
        // switch hides the main button.
        switch (status) {
            //-2没显示确认收货
            case -2:
                statusName = "";
                tvStatusClick.setVisibility(View.INVISIBLE);
                break;
            case 1:
                statusName = "立即付款";
                break;
            case 3:
                statusName = "提醒发货";
                break;
            case 4:
                statusName = "确认收货";
                tv_ship_click.setVisibility(View.VISIBLE);
                // The secondary button appears only for status 4, and only when getAotuCloseFlag()
                // returns 0.
                if (itemData.getAotuCloseFlag() == 0) {
                    tvStatusClick2.setVisibility(View.VISIBLE);
                }
                break;
            case 5:
                statusName = "去评价";
                break;
            case 6:
                statusName = "删除订单";
                break;
        }

        // This final check overrides the switch: an empty label makes the main button GONE, so the
        // INVISIBLE set for -2 ends up GONE too. Status 5 has a label but its button is hidden all
        // the same.
        if (TextUtils.isEmpty(statusName)) {
            tvStatusClick.setVisibility(View.GONE);
        } else {
            if (status == 5) {
                tvStatusClick.setVisibility(View.GONE);
            } else {
                tvStatusClick.setText(statusName);
                tvStatusClick.setVisibility(View.VISIBLE);
            }
        }

        tv_ship_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The order id travels under the extra key "order_id", which the logistics screen
                // reads.
                Intent it = new Intent(context, TransportLookActivity.class);
                it.putExtra("order_id", itemData.getId());
                context.startActivity(it);
            }
        });

        // The handler is looked up at tap time, so registering it after binding still takes
        // effect.
        tvStatusClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOrderHandler != null)
                    onOrderHandler.litener(itemData, position);
            }
        });

        tvStatusClick2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOrderHandler != null)
                    onOrderHandler.litenerExten(itemData, position);
            }
        });

    }

    public void setOnOrderHandler(OnOrderHandler onOrderHandler) {
        this.onOrderHandler = onOrderHandler;
    }

    /**
     * litener receives taps on the main status button and litenerExten receives taps on the
     * secondary button; both get the order and its row position.
     */
    public interface OnOrderHandler {
        void litener(Order.OrdersBean.DataBean itemData, int position);

        void litenerExten(Order.OrdersBean.DataBean itemData, int position);
    }
}
