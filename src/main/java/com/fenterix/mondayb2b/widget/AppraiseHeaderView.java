/*
 * Header for rating one ordered item. setData loads the goods picture through Picasso, shows the
 * goods name and empties the comment box. getContentAppraise and getStarsCount then read back the
 * typed comment and the rating widget's star count.
 */
package com.fenterix.mondayb2b.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.models.OrderInfor;
import com.squareup.picasso.Picasso;

public class AppraiseHeaderView extends AbCustomHeaderView {
    @BindView(R.id.iv_good_pic)
    ImageView ivGoodPic;
    @BindView(R.id.tv_goods_message)
    TextView tvGoodsMessage;
    @BindView(R.id.assess_service_ay)
    RatingBar assessServiceAy;
    @BindView(R.id.et_appraise)
    EditText etAppraise;
    public AppraiseHeaderView(Context context) {
        super(context);
    }

    public AppraiseHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AppraiseHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Nothing to wire here, and the bound fields are not yet filled when this runs.
     */
    @Override
    public void setUpView(View rootView) {

    }

    @Override
    public int getInflateLayout() {
        return R.layout.appraise_header_view;
    }

    public void setData(OrderInfor.OrderBean.OrderGoodsBean orderGoodsBean){
        Picasso.with(getContext()).load((orderGoodsBean.getGoods_pic())).into(ivGoodPic);
        tvGoodsMessage.setText(orderGoodsBean.getGoods_name());
        // Clears any earlier text so that a comment never carries over to newly set goods.
        etAppraise.setText("");
    }

    public String getContentAppraise(){
        // Trimming turns a comment made only of spaces into an empty string.
        String content=etAppraise.getText().toString().trim();
        if (TextUtils.isEmpty(content)){
            content="";
        }
        return content;
    }

    /**
     * Returns whatever the rating widget's getCheckStarNum reports, with no range check here.
     */
    public int getStarsCount(){
        return assessServiceAy.getCheckStarNum();
    }
}
