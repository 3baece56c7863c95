/*
 * Card for one hot item. setData loads the thumbnail with Glide and falls back to a bundled
 * drawable if loading fails. It shows the type label only for type 1 and sets the name and a price
 * prefixed with ¥.
 */
package com.fenterix.mondayb2b.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.models.HomeBeen;

public class HomeHotGoodsView extends AbCustomHeaderView {
    @BindView(R.id.iv_pic)
    ImageView ivPic;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    public HomeHotGoodsView(Context context) {
        super(context);
    }

    public HomeHotGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeHotGoodsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setUpView(View rootView) {

    }

    @Override
    public int getInflateLayout() {
        return R.layout.home_hot_goods_view;
    }


    public void setData(HomeBeen.HotBean hotBean){
        Glide.with(getContext()).load(hotBean.getThumb()).error(R.drawable.home_special_one).into(ivPic);
        // Any type other than 1 uses GONE, so the label takes no room in the layout.
        if (1==hotBean.getType()){
            tvType.setVisibility(VISIBLE);
        }else {
            tvType.setVisibility(GONE);
        }
        tvName.setText(hotBean.getName());
        // The price is appended as its plain string form, so 12.5 shows as ¥12.5 with no rounding
        // or padding added here.
        tvPrice.setText("¥"+hotBean.getPrice());
    }


}
