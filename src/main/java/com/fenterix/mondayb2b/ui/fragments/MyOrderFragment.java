/*
 * Lists orders for the access token stored by UserInfoUtil under six filter tabs, with
 * pull-to-refresh and paging, and lets each row pay, remind, confirm receipt, extend receipt,
 * delete or open a review. setUpView wires the tabs, the adapter and the list gestures, then
 * setChecked turns the chosen tab into a server status code and calls queryData. queryData fetches
 * ten orders a page into the data list that the adapter shares. Row buttons go through
 * remindOrder, which posts to an order endpoint. A successful payment reply is handed to the
 * Alipay, WeChat or UnionPay SDK, and any other successful action reloads page one.
 */
package com.fenterix.mondayb2b.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;
import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.adapter.MyOrderAdapter;
import com.fenterix.mondayb2b.adapter.QuickAdapter;
import com.fenterix.mondayb2b.interfaces.ObjectCallBack;
import com.fenterix.mondayb2b.models.AliPayBeen;
import com.fenterix.mondayb2b.models.ModelBeen;
import com.fenterix.mondayb2b.models.Order;
import com.fenterix.mondayb2b.models.UPPayBeen;
import com.fenterix.mondayb2b.models.WeiChatPayBeen;
import com.fenterix.mondayb2b.ui.Activities.AppraiseActivity;
import com.fenterix.mondayb2b.ui.OrderDetailActivity;
import com.fenterix.mondayb2b.utils.UserInfoUtil;
import com.fenterix.mondayb2b.widget.OrderTabView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.leefeng.lfrecyclerview.LFRecyclerView;

import okhttp3.Call;

/**
 * 我的订单界面
 */
public class MyOrderFragment extends BaseFragment {

    /**
     * Tab views in display order. A tab's position in this list is the index that setChecked
     * takes, so changing the order of the adds in setUpView changes which status each tab
     * requests.
     */
    private List<OrderTabView> mTabViewList;
    private OrderTabView mTabView1;
    private OrderTabView mTabView2;
    private OrderTabView mTabView3;
    private OrderTabView mTabView4;
    private OrderTabView mTabView5;
    private OrderTabView mTabView6;

    @BindView(R.id.recyclerView)
    LFRecyclerView recyclerView;

    /**
     * Next page to request. A refresh resets it to 1, and each successful reply sets it to the
     * requested page plus one.
     */
    private int page = 1;
    /**
     * Server status filter sent with every list request and compared in queryData's reply to drop
     * replies for a tab the user has left. 0 means all orders.
     */
    private int status = 0;
    /**
     * One list instance shared with the adapter. queryData clears it and appends to it in place
     * rather than replacing it, so the adapter's reference stays valid.
     */
    private List<Order.OrdersBean.DataBean> data;
    private MyOrderAdapter adapter;
    private TextView topbar_center;
    private ImageView tobar_left;
    @BindView(R.id.loading)
    ProgressBar loading;
    //微信支付
    private IWXAPI iwxapi;
    /**
     * Tab to select first, taken from the hosting activity's intent extra "index" (default 0) and
     * applied by setChecked at the end of setUpView.
     */
    private int index = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here because onCreate runs before setUpView, which uses the value to choose the
        // starting tab.
        index = getActivity().getIntent().getIntExtra("index", 0);
        // The WeChat API object is created once per fragment and reused by wxPay to send payment
        // requests.
        iwxapi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID");
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    protected int getInflateLayout() {
        return R.layout.fragment_order;
    }

    @Override
    protected void setUpView(View view) {

        topbar_center = (TextView) view.findViewById(R.id.topbar_title);
        topbar_center.setText("我的订单");
        tobar_left = (ImageView) view.findViewById(R.id.topbar_left);
        tobar_left.setImageResource(R.mipmap.share_back);
        tobar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mTabView1 = (OrderTabView) view.findViewById(R.id.tab_order_1);
        mTabView2 = (OrderTabView) view.findViewById(R.id.tab_order_2);
        mTabView3 = (OrderTabView) view.findViewById(R.id.tab_order_3);
        mTabView4 = (OrderTabView) view.findViewById(R.id.tab_order_4);
        mTabView5 = (OrderTabView) view.findViewById(R.id.tab_order_5);
        mTabView6 = (OrderTabView) view.findViewById(R.id.tab_order_6);

        mTabView1.setText("全部");
        mTabView2.setText("待付款");
        mTabView3.setText("待发货");
        mTabView4.setText("待收货");
        mTabView5.setText("待评价");
        mTabView6.setText("待审核");

        mTabViewList = new ArrayList<>();
        mTabViewList.add(mTabView1);
        mTabViewList.add(mTabView2);
        mTabViewList.add(mTabView3);
        mTabViewList.add(mTabView4);
        mTabViewList.add(mTabView5);
        mTabViewList.add(mTabView6);
        for (OrderTabView tabView : mTabViewList) {
            tabView.setOnClickListener(mOnClickListener);
        }
        // The adapter gets the same list object that queryData later fills, and reflashData is
        // what tells it to redraw.
        adapter = new MyOrderAdapter(getContext());
        data = new ArrayList<>();
        adapter.setData(data);
        recyclerView.setAdapter(adapter);
        // Row buttons dispatch on the order's own status. 1, 3, 4 and 6 are passed unchanged to
        // remindOrder as the action code, 5 opens the review screen with the order id, and any
        // other status does nothing.
        adapter.setOnOrderHandler(new MyOrderAdapter.OnOrderHandler() {
            @Override
            public void litener(Order.OrdersBean.DataBean itemData, int position) {
                int st = itemData.getStatus();
                switch (st) {
                    case 1:
                        //继续支付
                        remindOrder(itemData.getId(), st, itemData);
                        break;
                    case 3:
                        //提醒发货
                        remindOrder(itemData.getId(), st, itemData);
                        break;
                    case 4:
                        //确认收货
                        remindOrder(itemData.getId(), st, itemData);

                        break;
                    case 5:
                        //点击评价
                        Intent intent = new Intent(getContext(), AppraiseActivity.class);
                        intent.putExtra("ID", itemData.getId());
                        startActivity(intent);
                        break;
                    case 6:
                        //删除
                        remindOrder(itemData.getId(), st, itemData);
                        break;
                }
            }

            // The extend-receipt button uses action code 10, a value the status switch above never
            // passes, so remindOrder can tell it apart and pick the /exten endpoint.
            @Override
            public void litenerExten(Order.OrdersBean.DataBean itemData, int position) {
                //延长收货
                remindOrder(itemData.getId(), 10, itemData);
            }
        });
        adapter.setOnItemClickListener(new QuickAdapter.OnItemClickListener<Order.OrdersBean.DataBean>() {
            @Override
            public void OnItemClick(Order.OrdersBean.DataBean data, int postion) {
                Intent intent = new Intent(getContext(), OrderDetailActivity.class);
                intent.putExtra("ID", data.getId());
                startActivity(intent);
            }
        });

        // Enabling both gestures routes pull-down to queryData(true), which restarts at page 1,
        // and scroll-to-end to queryData(false), which requests the stored next page.
        recyclerView.setRefresh(true);
        recyclerView.setLoadMore(true);
        recyclerView.setLFRecyclerViewListener(new LFRecyclerView.LFRecyclerViewListener() {
            @Override
            public void onRefresh() {
                queryData(true);
            }

            @Override
            public void onLoadMore() {
                queryData(false);
            }
        });
        // Runs the first query for the starting tab. onResume also requests page 1 when the
        // fragment first comes into view.
        setChecked(index);
    }

    /**
     * Shared by all six tabs. It maps each tab's view id to that tab's position in mTabViewList.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tab_order_1:
                    setChecked(0);
                    break;
                case R.id.tab_order_2:
                    setChecked(1);
                    break;
                case R.id.tab_order_3:
                    setChecked(2);
                    break;
                case R.id.tab_order_4:
                    setChecked(3);
                    break;
                case R.id.tab_order_5:
                    setChecked(4);
                    break;
                case R.id.tab_order_6:
                    setChecked(5);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Checks only the tab at index, turns the index into the server status code and reloads from
     * page 1. The mapping is not positional: indexes 0 to 5 give status 0, 1, 3, 4, 5 and 2, so
     * tab 5 (待审核) asks for status 2 and tab 2 (待发货) for status 3. An index outside 0 to 5 unchecks
     * every tab, keeps the previous status and still reloads.
     */
    private void setChecked(int index) {
        for (int i = 0; i < mTabViewList.size(); i++) {
            mTabViewList.get(i).setChecked(index == i);
        }
        //状态
        switch (index) {
            case 0:
                // 全部
                status = 0;
                break;
            case 1:
                // 待付款
                status = 1;
                break;
            case 2:
                // 待发货
                status = 3;
                break;
            case 3:
                // 待收货
                status = 4;
                break;
            case 4:
                // 待评价
                status = 5;
                break;
            case 5:
                // 待审核
                status = 2;
                break;
        }
        queryData(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * 网络请求
     */
    private void queryData(final Boolean isReflush) {
        // isFirstIn is a flag from the base class. Only the first query shows the centre progress
        // bar; later queries rely on the list's own refresh and load-more indicators.
        if (isFirstIn) {
            isFirstIn = false;
            loading.setVisibility(View.VISIBLE);
        }
        if (isReflush) {
            page = 1;
        }
        // Page and filter are captured before the asynchronous request, so the reply can be
        // matched to what was asked even if page or status change in the meantime.
        final int asked = page;
        final int filter = status;
        // The query string carries the page, a fixed page size of 10, the status filter and the
        // stored access token. For example, the second page of the 待收货 tab sends
        // page=2&page_size=10&status=4.
        String url = "https://api.shop.example/" + "orders?"
                + "page="
                + page
                + "&page_size="
                + 10
                + "&status="
                + status
                + "&access_token="
                + UserInfoUtil.getInfoToken(getContext());
        HashMap<String, String> heades = new HashMap<>();
        heades.put("Accept", "*/*");
        TypeToken<Order> typeToken = new TypeToken<Order>() {
        };
        OkHttpUtils.get()
                .url(url)
                .headers(heades)
                .build()
                .execute(new ObjectCallBack<Order>(typeToken) {
                    // A network or parse failure only stops the indicators. page and the list stay
                    // as they were, so the next load-more asks for the same page again.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (loading != null) loading.setVisibility(View.GONE);
                        if (recyclerView != null) {
                            recyclerView.stopLoadMore();
                            recyclerView.stopRefresh(true);
                        }
                    }

                    @Override
                    public void onResponse(Order response, int id) {
                        // A reply for a filter that the user has left since is dropped.
                        if (filter != status) {
                            return;
                        }
                        // A refresh clears the shared list before the new page is appended, so
                        // page 1 replaces what is shown instead of extending it.
                        if (isReflush) {
                            data.clear();
                        }
                        if (response != null) {
                            if (response.getErr_code() == 0) {
                                List<Order.OrdersBean.DataBean> dataBeen = response.getOrders().getData();
                                // A null or empty page adds nothing but still counts as success,
                                // so page still advances. For example, a refresh asks page 1 and
                                // gets 10 orders, so page becomes 2; a load-more then asks page 2
                                // and gets 3 orders, so page becomes 3.
                                if (dataBeen != null && !dataBeen.isEmpty()) {
                                    data.addAll(dataBeen);
                                }
                                adapter.reflashData(data);
                                // page advances only when err_code is 0, to the one after the page
                                // asked (the first load and onResume both ask for page 1). A failed
                                // or rejected load-more therefore asks for the same page again.
                                page = asked + 1;
                            } else {
                                showMsgToast(response.getErr_msg());
                            }
                        }
                        // Indicators are stopped both after success and after a nonzero err_code.
                        // The null checks guard the bound views.
                        if (loading != null) {
                            loading.setVisibility(View.GONE);
                        }
                        if (recyclerView != null) {
                            recyclerView.stopLoadMore();
                            recyclerView.stopRefresh(true);
                        }
                    }
                });
    }

    /**
     * @param id       订单id
     * @param status   操作状态
     * @param itemData
     */
    private void remindOrder(int id, final int status, final Order.OrdersBean.DataBean itemData) {
        // The action code picks the endpoint under orders/{id}: 1 pay, 3 remind/delivery, 4
        // receipt, 10 exten, 6 delete. The callers in setUpView pass only these five codes, so url
        // is always set. The status parameter hides the field of the same name, so inside this
        // method it is the action code, not the list filter.
        String url = "";
        //判断状态选择连接
        switch (status) {
            case 1:
                //继续支付
                url = "https://api.shop.example/" + "orders/" + id + "/pay?&access_token=" + UserInfoUtil.getInfoToken(getContext());
                break;
            case 3:
                //提醒发货
                url = "https://api.shop.example/" + "orders/" + id + "/remind/delivery?&access_token=" + UserInfoUtil.getInfoToken(getContext());
                break;
            case 4:
                //确认收货
                url = "https://api.shop.example/" + "orders/" + id + "/receipt?&access_token=" + UserInfoUtil.getInfoToken(getContext());
                break;
            case 10:
                //延长收货
                url = "https://api.shop.example/" + "orders/" + id + "/exten?&access_token=" + UserInfoUtil.getInfoToken(getContext());
                break;
            case 6:
                //删除
                url = "https://api.shop.example/" + "orders/" + id + "/delete?&access_token=" + UserInfoUtil.getInfoToken(getContext());
                break;
        }

        HashMap<String, String> heades = new HashMap<>();
        heades.put("Accept", "*/*");
        // Paying asks the server to prepare a payment and routes the reply by the order's
        // payment_type: 1 Alipay, 2 WeChat, 3 UnionPay. Any other type sends no request.
        if (status == 1) {
            //支付
            int payment_type = itemData.getPayment_type();
            //第三方支付
            switch (payment_type) {
                case 1:
                    //支付宝支付
                    TypeToken<AliPayBeen> typeToken = new TypeToken<AliPayBeen>() {
                    };
                    OkHttpUtils.post()
                            .url(url)
                            .headers(heades)
                            .build()
                            .execute(new ObjectCallBack<AliPayBeen>(typeToken) {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                }

                                @Override
                                public void onResponse(AliPayBeen response, int id) {
                                    // err_code 0 means the server prepared the payment, and its
                                    // alipay field is the order string for the Alipay SDK. Any
                                    // other code shows the server's err_msg as a toast.
                                    if (response.getErr_code() == 0) {
                                        doZFBzf(response.getAlipay());
                                    } else {
                                        showMsgToast(response.getErr_msg());
                                    }
                                }
                            });
                    break;
                case 2:
                    //微信支付
                    TypeToken<WeiChatPayBeen> wechatTypeToken = new TypeToken<WeiChatPayBeen>() {
                    };
                    OkHttpUtils.post()
                            .url(url)
                            .headers(heades)
                            .build()
                            .execute(new ObjectCallBack<WeiChatPayBeen>(wechatTypeToken) {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                }

                                @Override
                                public void onResponse(WeiChatPayBeen response, int id) {
                                    // On success, the wechat object carries the fields that wxPay
                                    // copies into a PayReq.
                                    if (response.getErr_code() == 0) {
                                        wxPay(response.getWechat());
                                    } else {
                                        showMsgToast(response.getErr_msg());
                                    }
                                }
                            });
                    break;
                case 3:
                    //银联
                    TypeToken<UPPayBeen> unionpayTypeToken = new TypeToken<UPPayBeen>() {
                    };
                    OkHttpUtils.post()
                            .url(url)
                            .headers(heades)
                            .build()
                            .execute(new ObjectCallBack<UPPayBeen>(unionpayTypeToken) {
                                @Override
                                public void onError(Call call, Exception e, int id) {

                                }

                                @Override
                                public void onResponse(UPPayBeen response, int id) {
                                    // On success, the unionpay field is the transaction number
                                    // passed to doUPPay, which also closes the hosting activity.
                                    if (response.getErr_code() == 0) {
//银联支付
                                        doUPPay(response.getUnionpay());
                                    } else {
                                        showMsgToast(response.getErr_msg());
                                    }
                                }
                            });
                    break;
            }

        } else {
            //其他状态点击无返回数据
            TypeToken<ModelBeen> typeToken = new TypeToken<ModelBeen>() {
            };
            // Actions other than paying read only err_code and err_msg from the reply.
            OkHttpUtils.post()
                    .url(url)
                    .headers(heades)
                    .build()
                    .execute(new ObjectCallBack<ModelBeen>(typeToken) {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                        }

                        @Override
                        public void onResponse(ModelBeen response, int id) {
                            // On success, remind, receipt and extension each show a fixed message,
                            // and delete (6) shows the server's err_msg. The list is then reloaded
                            // from page 1 under the current tab so the order's new state shows.
                            if (response.err_code == 0) {
                                if (status == 3) {
                                    showMsgToast("提醒发货成功！");
                                } else if (status == 4) {
                                    showMsgToast("收货成功!");
                                } else if (status == 10) {
                                    showMsgToast("您已延长收货成功!");
                                } else {
                                    showMsgToast(response.err_msg);
                                }

                                queryData(true);
                            } else {
                                showMsgToast(response.err_msg);
                            }
                        }
                    });
        }

    }

    /**
     * Runs the Alipay payment on a new thread because PayTask.payV2 blocks until the payment
     * screen returns. The result is only written to the log.
     */
    private void doZFBzf(final String orderSN) {
        // 支付宝支付
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(getActivity());
                // 调用支付接口获取支付结果
                String result = alipay.payV2(orderSN, true).toString();
                Log.i("msp", result);

                // getActivity() may be null if the fragment detached while the payment was open.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });


            }


        };
        // 在子线程中调起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 微信支付
     *
     * @param wXpayResult
     */
    private void wxPay(WeiChatPayBeen.WechatBean wXpayResult) {
        // Copies the server-signed WeChat fields into a PayReq. packageValue is the fixed value
        // WeChat app payment uses, and the signature was computed by the server over these fields,
        // so they are passed through unchanged.
        PayReq request = new PayReq();
        request.appId = wXpayResult.getAppid();
        request.partnerId = wXpayResult.getPartnerid();
        request.prepayId = wXpayResult.getPrepayid();
        request.packageValue = "Sign=WXPay";
        request.nonceStr = wXpayResult.getNoncestr();
        request.timeStamp = wXpayResult.getTimestamp();
        request.sign = wXpayResult.getSign();
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        iwxapi.sendReq(request);
    }

    /**
     * Starts the UnionPay payment with the transaction number tn, then finishes the hosting
     * activity at once, so this order list closes as the UnionPay screen opens.
     */
    private void doUPPay(String tn) {
        // tn是从商户服务器端获取的流水号
        String mode = "00";
        // 打开银联sdk
        UPPayAssistEx.startPay(getContext(), null, null, tn, mode);
        if (getActivity() == null) return;
        getActivity().finish();
    }

    /**
     * Reloads page 1 each time the fragment returns to the foreground, such as after the detail or
     * review screen closes. On first display this request is sent in addition to the one from
     * setChecked.
     */
    @Override
    public void onResume() {
        super.onResume();
        queryData(true);
    }
}
