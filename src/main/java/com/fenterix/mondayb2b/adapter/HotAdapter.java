/*
 * Fills one row per hot search keyword with just the keyword text; taps reach the caller through
 * QuickAdapter's item click listener.
 */
package com.fenterix.mondayb2b.adapter;

import android.widget.TextView;

import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.models.HotSearch;

//热门搜索
public class HotAdapter extends QuickAdapter<HotSearch.KeywordsBean> {

    @Override
    public int getLayoutID(int viewType) {
        return R.layout.hot_adapter_item;
    }

    @Override
    public void convert(VH holder, final HotSearch.KeywordsBean itemData, final int position) {
        TextView tvKeyword = (TextView) holder.getView(R.id.tv_keyword);
        tvKeyword.setText(itemData.getKeyword());
    }
}
