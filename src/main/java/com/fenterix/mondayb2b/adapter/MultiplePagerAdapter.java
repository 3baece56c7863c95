/*
 * Pages the home special-offer goods sideways. For each position, instantiateItem inflates a fresh
 * page, fills picture, name and price, adds the page to the pager and returns the view itself as
 * the page key; destroyItem removes it again. The list is held by reference and swapped by
 * reflushData, and taps on a page go to an optional listener.
 */
package com.fenterix.mondayb2b.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.models.HomeBeen;

import java.util.List;

//首页特价商品，横向翻页
public class MultiplePagerAdapter extends PagerAdapter {
    private List<HomeBeen.SpecialOfferBean> data;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public MultiplePagerAdapter(List<HomeBeen.SpecialOfferBean> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return data == null ? 0 : data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page key is the view added in instantiateItem, so comparing identities is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final HomeBeen.SpecialOfferBean bean = data.get(position);
        // Inflated without attaching, so the layout params come from the container; the view is
        // added explicitly below.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.multiple_pager_adapter_item, container, false);

        ImageView ivPic = (ImageView) view.findViewById(R.id.iv_pic);
        Glide.with(context).load(bean.getThumb()).error(R.drawable.home_special_one).into(ivPic);

        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        tvName.setText(bean.getName());

        TextView tvPrice = (TextView) view.findViewById(R.id.tv_price);
        tvPrice.setText("¥" + bean.getPrice());

        // Each page keeps its own bean, so the listener gets the offer shown on that page.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null)
                    onItemClickListener.listener(bean);
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem returned for this position.
        container.removeView((View) object);
    }

    /**
     * Adopts the given list and redraws the pages.
     */
    public void reflushData(List<HomeBeen.SpecialOfferBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void listener(HomeBeen.SpecialOfferBean specialOfferBean);
    }
}
