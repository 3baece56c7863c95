/*
 * Shows each SearchHistory as one search_customer_history_adapter row, with its name in tv_name,
 * by overriding QuickAdapter's layout and binding hooks.
 */
package com.fenterix.mondayb2b.ui;

import android.widget.TextView;

import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.adapter.QuickAdapter;
import com.fenterix.mondayb2b.models.SearchHistory;

public class SearchAdapter extends QuickAdapter<SearchHistory> {
    @Override
    public int getLayoutID(int viewType) {
        // Every view type gets this same layout.
        return R.layout.search_customer_history_adapter;
    }

    @Override
    public void convert(QuickAdapter.VH holder, SearchHistory itemData, int position) {
        TextView tv_name = (TextView) holder.getView(R.id.tv_name);
        tv_name.setText(itemData.name);
    }

}
