/*
 * Shows a read-only review of a credit (loan) record for an order, with a back button that
 * finishes the host activity. onCreate takes the OrderBean from the host activity's intent extra
 * "object", and setUpView reads its loan to fill four rows: order number, borrower, period and
 * amount. Each row is an HTML string with a dark label and a coloured value.
 */
package com.fenterix.mondayb2b.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.models.OrderInfor;
import com.fenterix.mondayb2b.utils.DisplayUtil;

public class CheckPayNongziFragment extends BaseFragment {
    @BindView(R.id.ib_back)
    ImageView ibBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.title_view)
    RelativeLayout titleView;
    @BindView(R.id.tv_order)
    TextView tvOrder;
    @BindView(R.id.tv_people)
    TextView tvPeople;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    /**
     * Must be set by onCreate before setUpView runs; this code expects the "object" extra and its
     * loan to be present.
     */
    private OrderInfor.OrderBean orderBean;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderBean = (OrderInfor.OrderBean) getActivity().getIntent().getSerializableExtra("object");
    }

    @Override
    protected int getInflateLayout() {
        return R.layout.check_pay_nongzi_fragment_layout;
    }

    @Override
    protected void setUpView(View view) {
        tvTitle.setText("农资贷审核");
        OrderInfor.OrderBean.LoanBeen loanBeen = orderBean.loan;
        // Labels are padded with a varying number of em-space entities so the values line up;
        // longer labels get fewer.
        setTextViewColor(tvOrder,"订单号&emsp&emsp&emsp&emsp",loanBeen.getOrder().getOrder_sn());
        setTextViewColor(tvPeople,"赊帐人&emsp&emsp&emsp&emsp",loanBeen.getBorrower().getUsername());
        setTextViewColor(tvTime,"赊帐周期&emsp&emsp&emsp",loanBeen.getStart_date()+"至"+loanBeen.getEnd_date());
        // The amount is formatted by DisplayUtil.double2String, prefixed with ¥ and drawn in red
        // by setTextViewColorRed.
        setTextViewColorRed(tvMoney,"赊账金额&emsp&emsp&emsp","¥"+DisplayUtil.double2String(loanBeen.getAmount()));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this,rootView);
        return rootView;
    }

    @OnClick(R.id.ib_back)
    public void onClick() {
     getActivity().finish();
    }
    /**
     * Label in #333333 and value in #666666, separated by a space. The value is concatenated into
     * the markup as it is.
     */
    private void setTextViewColor(TextView textView, String name, String value){
      textView.setText(Html.fromHtml("<font color= '#333333'>"+name+"</font> <font color= '#666666'>"+value+"</font> "));
    }
    /**
     * Same layout as setTextViewColor, but the value is drawn in #E94C5F to highlight the amount.
     */
    private void setTextViewColorRed(TextView textView, String name, String value){
        textView.setText(Html.fromHtml("<font color= '#333333'>"+name+"</font> <font color= '#E94C5F'>"+value+"</font> "));
    }
}
