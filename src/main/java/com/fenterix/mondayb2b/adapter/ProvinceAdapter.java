/*
 * Lists provinces by name and highlights the one whose isSelector flag is set, giving it a visible
 * indicator view and black text. The selection lives on the beans, so a caller changes the
 * highlight by changing the flags and refreshing the adapter.
 */
package com.fenterix.mondayb2b.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.models.Province;

public class ProvinceAdapter extends QuickAdapter<Province.RegionsBean> {

    @Override
    public int getLayoutID(int viewType) {
        return R.layout.province_item;
    }

    @Override
    public void convert(VH holder, final Province.RegionsBean itemData, final int position) {
        TextView textView = (TextView) holder.getView(R.id.tv_province);
        textView.setText(itemData.getName());

        // Both branches set the indicator and the text colour, so a recycled row never keeps
        // another province's highlight. INVISIBLE keeps the indicator's space, so the text does
        // not shift.
        if (itemData.isSelector) {
            holder.getView(R.id.view).setVisibility(View.VISIBLE);
            textView.setTextColor(Color.BLACK);
        } else {
            holder.getView(R.id.view).setVisibility(View.INVISIBLE);
            textView.setTextColor(0xff999999);
        }
    }
}
