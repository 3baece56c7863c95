/*
 * Shows each open area as a plain row holding only its name; the adapter keeps no state of its own
 * and attaches no click handling.
 */
package com.fenterix.mondayb2b.adapter;

import android.widget.TextView;

import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.models.OpenAreas;

//城市
public class OpenAreaAdapter extends QuickAdapter<OpenAreas.AreasBean> {

    @Override
    public int getLayoutID(int viewType) {
        return R.layout.open_area_adapter;
    }

    @Override
    public void convert(VH holder, final OpenAreas.AreasBean itemData, final int position) {
        TextView tvName = (TextView) holder.getView(R.id.tv_name);
        tvName.setText(itemData.getName());
    }

}
