/*
 * Shows the second-level categories of one top-level category as rows of picture and name.
 */
package com.fenterix.mondayb2b.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.models.Classify;

//二级分类
public class ClassifyTabAdapter extends QuickAdapter<Classify.CategoriesBean.ChildBean> {
    /**
     * Glide ties each image load to this context.
     */
    private Context context;

    public ClassifyTabAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getLayoutID(int viewType) {
        return R.layout.classify_tab_adapter_item;
    }

    @Override
    public void convert(VH holder, final Classify.CategoriesBean.ChildBean itemData, final int position) {
        ImageView ivPic = (ImageView) holder.getView(R.id.iv_pic);
        // If the picture fails to load, the home special placeholder drawable is shown instead.
        Glide.with(context).load(itemData.getPic()).error(R.drawable.home_special_one).into(ivPic);

        TextView tvName = (TextView) holder.getView(R.id.tv_name);
        tvName.setText(itemData.getName());
    }
}
