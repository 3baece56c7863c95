/*
 * Shows one order, fetched by the id passed in the "ID" extra, and drives the actions its status
 * allows. onCreate binds the views, sets up the WeChat API and calls queryData. That callback
 * fills the page, keeps the order in orderBean and its status in status, and relabels the two
 * bottom buttons. Button clicks read the stored status and call remindOrder with an action code,
 * which posts to an order endpoint. A pay action branches by payment type into the Alipay, WeChat
 * or UnionPay handoff. Until the order loads, status is 0 and orderBean is null, so the buttons do
 * nothing.
 */
package com.fenterix.mondayb2b.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.interfaces.ObjectCallBack;
import com.fenterix.mondayb2b.models.AliPayBeen;
import com.fenterix.mondayb2b.models.ModelBeen;
import com.fenterix.mondayb2b.models.OrderInfor;
import com.fenterix.mondayb2b.models.UPPayBeen;
import com.fenterix.mondayb2b.models.WeiChatPayBeen;
import com.fenterix.mondayb2b.ui.Activities.AppraiseActivity;
import com.fenterix.mondayb2b.ui.Activities.CheckPayNongziActivity;
import com.fenterix.mondayb2b.ui.Activities.OffLineDetialActivity;
import com.fenterix.mondayb2b.utils.DisplayUtil;
import com.fenterix.mondayb2b.utils.UserInfoUtil;
import com.fenterix.mondayb2b.widget.OrderInforGoodView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * The OkHttpUtils callbacks below update views directly, so they depend on that library delivering
 * results on the main thread. The Alipay call is the one step moved onto its own thread.
 */
public class OrderDetailActivity extends BaseActivity {

    /**
     * Set to the newest instance in onCreate and never cleared in this class, so it keeps
     * referring to this activity after it finishes.
     */
    public static OrderDetailActivity instance;
    @BindView(R.id.ib_back)
    ImageView ibBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_shop_header)
    ImageView ivShopHeader;
    @BindView(R.id.tv_shop_name)
    TextView tvShopName;
    @BindView(R.id.ll_goods_content)
    LinearLayout llGoodsContent;
    @BindView(R.id.tv_pay_way)
    TextView tvPayWay;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_coupon)
    TextView tvCoupon;
    @BindView(R.id.tv_total_money)
    TextView tvTotalMoney;
    @BindView(R.id.tv_status_1)
    TextView tvStatus1;
    @BindView(R.id.tv_status_2)
    TextView tvStatus2;
    @BindView(R.id.ll_bottom_bt)
    LinearLayout llBottomBt;
    @BindView(R.id.tv_order_NO)
    TextView tvOrderNO;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_pay_time)
    TextView tvPayTime;
    @BindView(R.id.line)
    View line;

    /**
     * Order id from the "ID" intent extra. It defaults to 0 when the extra is missing, and order 0
     * is then requested.
     */
    private int id = 0;
    private int goods_id = 0;
    /**
     * Order status copied from the last successful query; it is 0 until then, which matches no
     * case in the click switches. Status 1 offers cancel and pay, 3 a delivery reminder, 4 receipt
     * confirmation, 5 a review and 6 delete, while -2, -1 and 2 hide the buttons.
     */
    private int status;
    /**
     * Null until queryData succeeds. remindOrder's pay branch dereferences it, and that branch is
     * reachable only after status has been set to 1 from this same object.
     */
    private OrderInfor.OrderBean orderBean;
    private IWXAPI iwxapi; //微信支付api

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_detail);
        ButterKnife.bind(this);
        // Created once here and reused by wxPay for every payment request.
        iwxapi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID");
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        ibBack.setImageResource(R.mipmap.share_back);
        tvTitle.setText("订单详情");
        id = getIntent().getIntExtra("ID", 0);
        // The request is asynchronous, so the views show their layout defaults until the response
        // arrives.
        queryData(id);

        // Left button: status 1 cancels (action 7) and status 6 deletes (action 6). Statuses 3, 4
        // and 5 only rearrange the buttons locally and send no request.
        tvStatus1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (status) {
                    case 1:
                        //7.取消订单
                        remindOrder(id, 7);
                        break;
                    case 3:
                        tvStatus1.setVisibility(View.INVISIBLE);
                        tvStatus2.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        tvStatus1.setVisibility(View.INVISIBLE);
                        tvStatus2.setText("确认收货");
                        tvStatus2.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        tvStatus1.setVisibility(View.INVISIBLE);
                        tvStatus2.setText("立即评价");
                        tvStatus2.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        tvStatus1.setText("删除订单");
                        //6.删除
                        remindOrder(id, 6);
                        break;
                }
            }
        });

        // Right button: maps the stored status to a remindOrder action code. For example, status 4
        // calls remindOrder(id, 4), which posts to the receipt endpoint. Status 5 opens the review
        // screen with the same order id instead of sending a request.
        tvStatus2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (status) {
                    case 1:
                        //1.付款
                        remindOrder(id, 1);
                        break;
                    case 3:
                        //3.提醒发货
                        remindOrder(id, 3);
                        break;
                    case 4:
                        //4.确认收货
                        remindOrder(id, 4);
                        break;
                    case 5:
                        //5.立即评价
                        Intent intent = new Intent(getBaseContext(), AppraiseActivity.class);
                        intent.putExtra("ID", id);
                        startActivity(intent);
                        break;
                    case 6:
                        tvStatus1.setVisibility(View.INVISIBLE);
                        tvStatus2.setText("删除订单");
                        //6.删除
                        remindOrder(id, 6);
                        break;
                }
            }
        });

        // Only payment types 5 and 6 open a detail screen, the same types for which queryData
        // shows the right arrow. The order goes in the "object" extra, so OrderBean must be
        // Serializable or Parcelable for putExtra to accept it.
        tvPayWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderBean != null) {
                    if (orderBean.getPayment_type() == 5) {
                        Intent intent = new Intent(getApplication(), OffLineDetialActivity.class);
                        intent.putExtra("object", orderBean);
                        startActivity(intent);
                    } else if (orderBean.getPayment_type() == 6) {
                        Intent intent = new Intent(getApplication(), CheckPayNongziActivity.class);
                        intent.putExtra("object", orderBean);
                        startActivity(intent);
                    }
                }
            }
        });

        llGoodsContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    @OnClick(R.id.ib_back)
    public void onClick() {
        finish();
    }

    /**
     * Fetches the order with a GET, sending the access token in the query string, and on success
     * renders every section of the page from the returned order.
     */
    private void queryData(int id) {
        String url = "https://api.shop.example/orders/" + id + "?&access_token=" + UserInfoUtil.getInfoToken(this);
        HashMap<String, String> heades = new HashMap<>();
        heades.put("Accept", "*/*");
        TypeToken<OrderInfor> typeToken = new TypeToken<OrderInfor>() {
        };
        OkHttpUtils
                .get()
                .url(url)
                .headers(heades)
                .build()
                .execute(new ObjectCallBack<OrderInfor>(typeToken) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network or parse failure only shows a toast; orderBean and status keep
                        // their previous values.
                        showToast("加载失败，请检查网络");
                    }

                    @Override
                    public void onResponse(OrderInfor response, int id) {
                        // A null body or a missing order leaves the page untouched.
                        if (response != null && response.getOrder() != null) {
                            orderBean = response.getOrder();
                            tvOrderNO.setText("订单号：" + orderBean.getOrder_sn());
                            tvTime.setText("提交时间：" + orderBean.getCreated_time());
                            tvState.setText(orderBean.getStatus_name());
                            tvName.setText(orderBean.getAddress().getConsignee() + " " + orderBean.getAddress().getPhone());
                            tvAddress.setText(orderBean.getAddress().getProvince_name() + orderBean.getAddress().getCity_name() +
                                    orderBean.getAddress().getCounty_name() + orderBean.getAddress().getStreet());
                            // Removes existing goods rows first, so a repeated response does not
                            // stack duplicate rows.
                            if (llGoodsContent.getChildCount() > 0) {
                                llGoodsContent.removeAllViews();
                            }
                            Glide.with(OrderDetailActivity.this).load(orderBean.getMerchant().getThumb()).error(R.drawable.shipping_shop).into(ivShopHeader);
                            tvShopName.setText(orderBean.getMerchant().getName());
                            List<OrderInfor.OrderBean.OrderGoodsBean> orderGoodsBeen = orderBean.getOrder_goods();
                            for (OrderInfor.OrderBean.OrderGoodsBean orderGoodsBean : orderGoodsBeen) {
                                OrderInforGoodView orderInforGoodView = new OrderInforGoodView(OrderDetailActivity.this);
                                // OrderDetailActivity.this.id is needed here because the
                                // callback's own int id parameter shadows the field.
                                orderInforGoodView.setData(orderGoodsBean, OrderDetailActivity.this.id, orderBean.getStatus());
                                llGoodsContent.addView(orderInforGoodView);
                            }
                            tvPayWay.setText("支付方式: " + orderBean.getPayment_type_name());
                            llBottomBt.setVisibility(View.VISIBLE);
                            // Stored so that the click listeners act on the latest status.
                            status = orderBean.getStatus();
                            tvPayTime.setVisibility(View.GONE);
                            line.setVisibility(View.GONE);
                            // Reset before the switch because only status 6 sets a different text
                            // color.
                            tvStatus2.setTextColor(getResources().getColor(R.color.white));
                            // A value not listed here leaves the bottom bar visible with whatever
                            // labels it already has.
                            switch (status) {
                                case -2:
                                    llBottomBt.setVisibility(View.GONE);
                                    break;
                                case -1:
                                    llBottomBt.setVisibility(View.GONE);
                                    break;
                                case 1:
                                    tvStatus1.setText("取消订单");
                                    tvStatus1.setVisibility(View.VISIBLE);
                                    tvStatus2.setText("立即付款");
                                    tvStatus2.setVisibility(View.VISIBLE);
                                    break;
                                case 2:
                                    llBottomBt.setVisibility(View.GONE);
                                    break;
                                case 3:
                                    tvStatus1.setVisibility(View.INVISIBLE);
                                    tvStatus2.setText("提醒发货");
                                    tvStatus2.setVisibility(View.VISIBLE);
                                    break;
                                case 4:
                                    tvStatus1.setVisibility(View.INVISIBLE);
                                    tvStatus2.setText("确认收货");
                                    tvStatus2.setVisibility(View.VISIBLE);
                                    break;
                                case 5:
                                    tvStatus1.setVisibility(View.INVISIBLE);
                                    tvStatus2.setText("立即评价");
                                    tvStatus2.setVisibility(View.VISIBLE);
                                    break;
                                // Both labels read delete, but only the right button is visible,
                                // and it alone gets its own background and text color.
                                case 6:
                                    tvStatus1.setVisibility(View.INVISIBLE);
                                    tvStatus1.setText("删除订单");
                                    tvStatus2.setText("删除订单");
                                    tvStatus2.setVisibility(View.VISIBLE);
                                    tvStatus2.setBackgroundResource(R.drawable.delete_rectangle_shap_bg);
                                    tvStatus2.setTextColor(getResources().getColor(R.color.common_text_3));
                                    break;
                            }

                            //总金额
                            tvPrice.setText("￥" + DisplayUtil.double2String(orderBean.getTotal_money()));
                            //优惠券
                            tvCoupon.setText("￥" + DisplayUtil.double2String(orderBean.getCoupon_free_money()));
                            //实际金额
                            tvTotalMoney.setText("￥" + DisplayUtil.double2String(orderBean.getPay_money()));
                            // Shows the arrow only for payment types 5 and 6, the types the
                            // pay-way click handler opens.
                            if (orderBean.getPayment_type() == 5 || orderBean.getPayment_type() == 6) {
                                ivRight.setVisibility(View.VISIBLE);
                            } else {
                                ivRight.setVisibility(View.GONE);
                            }
                        }
                    }
                });

    }

    //1.付款  3.提醒发货  4.确认收货  6.删除  7.取消订单
    private void remindOrder(int id, int status) {
        // Here the status parameter is an action code, and it shadows the status field. An action
        // code not listed below leaves url empty.
        String url = "";
        switch (status) {
            case 1:
                //1.付款
                url = "https://api.shop.example/orders/" + id + "/" + "pay?&access_token=" + UserInfoUtil.getInfoToken(getApplicationContext());
                break;
            case 3:
                //3.提醒发货
                url = "https://api.shop.example/orders/" + id + "/" + "remind/delivery?&access_token=" + UserInfoUtil.getInfoToken(this);
                break;
            case 4:
                //4.确认收货
                url = "https://api.shop.example/orders/" + id + "/" + "receipt?&access_token=" + UserInfoUtil.getInfoToken(this);
                break;
            case 6:
                //6.删除
                url = "https://api.shop.example/orders/" + id + "/" + "delete?&access_token=" + UserInfoUtil.getInfoToken(this);
                break;
            case 7:
                //7.取消订单
                url = "https://api.shop.example/orders/" + id + "/" + "cancel?&access_token=" + UserInfoUtil.getInfoToken(this);
                break;
        }
        HashMap<String, String> heades = new HashMap<>();
        heades.put("Accept", "*/*");
        // Paying posts to the pay endpoint and decodes a response shaped for the payment type.
        // Type 1 yields an Alipay order string, type 2 WeChat signing fields and type 3 a UnionPay
        // transaction number. Any other type, such as 5 or 6, sends nothing.
        if (status == 1) {
            int payment_type = orderBean.getPayment_type();
            switch (payment_type) {
                case 1:
                    TypeToken<AliPayBeen> typeToken = new TypeToken<AliPayBeen>() {
                    };
                    OkHttpUtils
                            .post()
                            .url(url)
                            .headers(heades)
                            .build()
                            .execute(new ObjectCallBack<AliPayBeen>(typeToken) {

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                }

                                @Override
                                public void onResponse(AliPayBeen response, int id) {
                                    // err_code 0 means the server prepared the payment; any other
                                    // code shows err_msg and launches nothing. The WeChat and
                                    // UnionPay branches below follow the same rule.
                                    if (response.getErr_code() == 0) {
                                        doZFBzf(response.getAlipay());
                                    } else {
                                        showToast(response.getErr_msg());
                                    }
                                }
                            });

                    break;
                case 2:
                    TypeToken<WeiChatPayBeen> wechatTypeToken = new TypeToken<WeiChatPayBeen>() {
                    };
                    OkHttpUtils
                            .post()
                            .url(url)
                            .headers(heades)
                            .build()
                            .execute(new ObjectCallBack<WeiChatPayBeen>(wechatTypeToken) {

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                }

                                @Override
                                public void onResponse(WeiChatPayBeen response, int id) {
                                    if (response.getErr_code() == 0) {
                                        wxPay(response.getWechat());
                                    } else {
                                        showToast(response.getErr_msg());
                                    }
                                }
                            });
                    break;
                case 3:
                    TypeToken<UPPayBeen> unionpayTypeToken = new TypeToken<UPPayBeen>() {
                    };
                    OkHttpUtils
                            .post()
                            .url(url)
                            .headers(heades)
                            .build()
                            .execute(new ObjectCallBack<UPPayBeen>(unionpayTypeToken) {

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                }

                                @Override
                                public void onResponse(UPPayBeen response, int id) {
                                    if (response.getErr_code() == 0) {
                                        doUPPay(response.getUnionpay());
                                    } else {
                                        showToast(response.getErr_msg());
                                    }
                                }
                            });
                    break;
            }
        } else {
            // Remind, receipt, delete and cancel all use the same generic response model.
            TypeToken<ModelBeen> typeToken = new TypeToken<ModelBeen>() {
            };
            OkHttpUtils
                    .post()
                    .url(url)
                    .headers(heades)
                    .build()
                    .execute(new ObjectCallBack<ModelBeen>(typeToken) {

                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(ModelBeen response, int id) {
                            // On success the server message is shown and the activity closes. On
                            // failure only the message is shown and the screen stays open.
                            if (response.err_code == 0) {
                                showToast(response.err_msg);
                                if (status != 1) {
                                    finish();
                                }
                            } else {
                                showToast(response.err_msg);
                            }
                        }
                    });
        }
    }


    /**
     * Runs Alipay's payV2 on a new thread because it blocks until the Alipay flow returns. The
     * second argument asks the SDK to show its loading indicator. The result map is logged and
     * then shown back on the UI thread.
     */
    private void doZFBzf(final String orderSN) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(OrderDetailActivity.this);
                Map<String, String> result = alipay.payV2(orderSN, true);
                Log.i("msp", result.toString());
                // showToast touches views, so it has to be posted to the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("result: " + result.toString());
                    }
                });
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Copies the server-signed fields into a PayReq and hands it to the WeChat app through iwxapi.
     * packageValue is the fixed string that WeChat's app-pay request expects.
     */
    private void wxPay(WeiChatPayBeen.WechatBean wXpayResult) {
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
     * Launches UnionPay's payment with the transaction number tn from the server, using this
     * activity as the context.
     */
    private void doUPPay(String tn) {
        UPPayAssistEx.startPay(this, null, null, tn, "00");

    }

}
