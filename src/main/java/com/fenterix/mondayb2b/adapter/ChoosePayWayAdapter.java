package com.fenterix.mondayb2b.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.models.Channels;

//支付方式
public class ChoosePayWayAdapter extends QuickAdapter<Channels.PaymentChannelsBean> {
    public ChoosePayWayAdapter(Context context) {
    }

    @Override
    public int getLayoutID(int viewType) {
        return R.layout.choose_pay_way_adapter_item;
    }

    @Override
    public void convert(VH holder, final Channels.PaymentChannelsBean itemData, final int position) {
        TextView tvName = (TextView) holder.getView(R.id.tv_name);
        tvName.setText(itemData.getName());

        // The box is not clickable itself: a tap on the row selects the channel, and the caller
        // sets isChecked and refreshes the list.
        CheckBox cbPayWay = (CheckBox) holder.getView(R.id.cb_pay_way);
        cbPayWay.setChecked(itemData.isChecked);
    }
}
