/*
 * Shows one offline remittance for order review: its picture, order number, user name and goods
 * count. onCreate reads the order from the activity intent's "object" extra, and setUpView then
 * fills the views from orderBean.remittance and its order and agent. Tapping the picture opens it
 * in a BigPicDialog, and the back button finishes the activity.
 */
package com.fenterix.mondayb2b.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.models.OrderInfor;
import com.fenterix.mondayb2b.widget.BigPicDialog;

public class OffLineDetialFragment extends BaseFragment {
    @BindView(R.id.ib_back)
    ImageView ibBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_nonghu)
    TextView tvNonghu;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.tv_order)
    TextView tvOrder;
    @BindView(R.id.iv_pic)
    ImageView ivPic;
    private OrderInfor.OrderBean orderBean;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so the order is available before setUpView reads it.
        // getSerializableExtra returns null when the extra is absent.
        orderBean = (OrderInfor.OrderBean) getActivity().getIntent().getSerializableExtra("object");
    }

    @Override
    protected int getInflateLayout() {
        return R.layout.offline_detial_fragment_layout;
    }

    @Override
    protected void setUpView(View view) {
        tvTitle.setText("订货审核");
        // Glide loads the remittance picture asynchronously into ivPic, and the same picture
        // string is reused when the image is tapped.
        Glide.with(getActivity()).load(orderBean.remittance.getPic()).into(ivPic);//加载图片
        setTextViewColor(tvOrder, "订单号", orderBean.remittance.getOrder().getOrder_sn());//订单号
        setTextViewColor(tvNonghu, "农户&emsp", orderBean.remittance.getAgent().getUsername());//用户名称
        setTextViewColor(tvCount, "订货量", String.valueOf(orderBean.remittance.getOrder().getGoods_count()));//订货量

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @OnClick({R.id.iv_pic,R.id.ib_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_pic:
                BigPicDialog bigPicDialog = new BigPicDialog();
                // The picture string is passed as the second argument to show.
                bigPicDialog.show(getFragmentManager(), orderBean.remittance.getPic());
                break;
            case R.id.ib_back:
                getActivity().finish();
                break;
        }
    }


    /**
     * Shows the label in #333333 and the value in #666666, separated by a space. The value is
     * escaped, so it shows as the text it is.
     */
    private void setTextViewColor(TextView textView, String name, String value) {

        // name is inserted without escaping, so it is read as HTML. String.valueOf turns a null
        // value into the text null before escaping.
        textView
                .setText(Html.fromHtml("<font color= '#333333'>" + name
                        + "</font> <font color= '#666666'>" + TextUtils.htmlEncode(String.valueOf(value))
                        + "</font> "));
    }
}
