/*
 * Lets the user rate and review one goods line of an order. setUpView adds a hidden
 * AppraiseHeaderView and then starts queryData. That call fetches the order, picks one goods,
 * fills the header with it and stores it in goods. Only after that can commit post the header's
 * star count and text for that goods. A reply with err_code 0, or the back button, finishes the
 * host activity.
 */
package com.fenterix.mondayb2b.ui.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.interfaces.ObjectCallBack;
import com.fenterix.mondayb2b.models.ModelBeen;
import com.fenterix.mondayb2b.models.OrderInfor;
import com.fenterix.mondayb2b.utils.UserInfoUtil;
import com.fenterix.mondayb2b.widget.AppraiseHeaderView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

/**
 * Appraises one goods of an order: intent "ID" = order id, "order_goods_id" = the goods; without
 * order_goods_id the order's first goods not yet appraised.
 */
public class AppraiseFragment extends BaseFragment {
    @BindView(R.id.ib_back)
    ImageView ibBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.tv_commit)
    TextView tvCommit;
    private int orderId;
    /**
     * Zero is the default when the extra is absent. It switches the lookup in onResponse to the
     * first goods whose commented flag is 0.
     */
    private int orderGoodsId;
    private AppraiseHeaderView headerView;
    /**
     * The goods being appraised, once the order has loaded.
     */
    private OrderInfor.OrderBean.OrderGoodsBean goods;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderId = getActivity().getIntent().getIntExtra("ID", 0);
        orderGoodsId = getActivity().getIntent().getIntExtra("order_goods_id", 0);
    }

    @Override
    protected int getInflateLayout() {
        return R.layout.appraise_fragment;
    }

    @Override
    protected void setUpView(View view) {
        tvTitle.setText("评价");
        headerView = new AppraiseHeaderView(getContext());
        // Stays hidden until a goods is found, so an order with no matching goods never shows an
        // empty form.
        headerView.setVisibility(View.GONE);
        llContent.addView(headerView);
        // Called only after headerView exists, because the reply writes into it.
        queryData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // By the time super returns, BaseFragment has already inflated the layout, bound the
        // fields and run setUpView.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    private void queryData() {
        // The order id and the token from UserInfoUtil both go into the URL. An orderId of 0
        // (missing extra) is sent as it is.
        String url = "https://api.shop.example/orders/" + orderId + "?access_token=" + UserInfoUtil.getInfoToken(getContext());
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "*/*");
        TypeToken<OrderInfor> typeToken = new TypeToken<OrderInfor>() {
        };
        OkHttpUtils.get()
                .url(url)
                .headers(headers)
                .build()
                .execute(new ObjectCallBack<OrderInfor>(typeToken) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(OrderInfor response, int id) {
                        if (response == null || response.getOrder() == null || headerView == null) {
                            return;
                        }
                        // Takes the first match and stops. Example: goods 7 has commented 1 and
                        // goods 9 has commented 0. With orderGoodsId 0 it picks 9; with
                        // orderGoodsId 7 it picks 7 even though that goods is already commented.
                        // If nothing matches, goods stays null, the header stays hidden and commit
                        // does nothing.
                        for (OrderInfor.OrderBean.OrderGoodsBean bean : response.getOrder().getOrder_goods()) {
                            boolean match = orderGoodsId != 0 ? bean.getOrder_goods_id() == orderGoodsId : bean.getCommented() == 0;
                            if (match) {
                                goods = bean;
                                headerView.setData(bean);
                                headerView.setVisibility(View.VISIBLE);
                                break;
                            }
                        }
                    }
                });
    }

    @OnClick({R.id.ib_back, R.id.tv_commit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                getActivity().finish();
                break;
            case R.id.tv_commit:
                commit();
                break;
        }
    }

    private void commit() {
        if (goods == null) {// 订单尚未加载
            return;
        }
        // The text and the star count are both read from the header, which holds the form fields.
        String content = headerView.getContentAppraise();
        if (TextUtils.isEmpty(content)) {
            showMsgToast("请输入评价内容");
            return;
        }
        // Only the content goes through Uri.encode, so spaces, ampersands and Chinese text survive
        // in the query. The star count is a number and the token is appended as stored.
        String url = "https://api.shop.example/order/goods/" + goods.getOrder_goods_id() + "/comment?stars=" + headerView.getStarsCount()
                + "&content=" + Uri.encode(content) + "&access_token=" + UserInfoUtil.getInfoToken(getContext());
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "*/*");
        TypeToken<ModelBeen> typeToken = new TypeToken<ModelBeen>() {
        };
        OkHttpUtils.post()
                .url(url)
                .headers(headers)
                .build()
                .execute(new ObjectCallBack<ModelBeen>(typeToken) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(ModelBeen response, int id) {
                        // Every reply's err_msg is toasted, whether it succeeded or not. Only
                        // err_code 0 closes the screen, so a refused comment leaves the form open
                        // for another try.
                        if (response != null) {
                            showMsgToast(response.err_msg);
                            if (response.err_code == 0) {
                                getActivity().finish();
                            }
                        }
                    }
                });
    }
}
