/*
 * Collects the order details for either the selected shopping-cart items or a single quick-buy
 * product, asks the server for the payable amount, and then submits the order and starts the
 * payment. onCreate reads the cart list, the price and an optional quick-order JSON from the
 * hosting activity's intent, and setUpView uses them to build the goods rows and request a first
 * price calculation. The address, coupon and payment channel come back through onActivityResult;
 * each address or coupon change triggers a new calculation that updates payMoney. On submit, the
 * channel id selects which response model is parsed and which payment SDK (Alipay, WeChat or
 * UnionPay) is launched. For other channels the activity simply closes.
 */
package com.fenterix.mondayb2b.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;
import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.interfaces.ObjectCallBack;
import com.fenterix.mondayb2b.models.Address;
import com.fenterix.mondayb2b.models.AliPayBeen;
import com.fenterix.mondayb2b.models.Channels;
import com.fenterix.mondayb2b.models.CountCash;
import com.fenterix.mondayb2b.models.ModelBeen;
import com.fenterix.mondayb2b.models.QuickCalculate;
import com.fenterix.mondayb2b.models.QuickOrder;
import com.fenterix.mondayb2b.models.ShoppingCartBeen;
import com.fenterix.mondayb2b.models.UPPayBeen;
import com.fenterix.mondayb2b.models.WeiChatPayBeen;
import com.fenterix.mondayb2b.ui.Activities.AddressActivity;
import com.fenterix.mondayb2b.ui.Activities.ChoosePayWayActivity;
import com.fenterix.mondayb2b.ui.WebActivity;
import com.fenterix.mondayb2b.utils.DisplayUtil;
import com.fenterix.mondayb2b.utils.GsonUtils;
import com.fenterix.mondayb2b.utils.UserInfoUtil;
import com.fenterix.mondayb2b.widget.MineGoodsView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment behind the order form; it keeps all its selections in fields until submission, so it
 * holds no separate model object.
 */
public class EditOrderFormFragment extends BaseFragment {

    @BindView(R.id.ib_back)
    ImageView ibBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_way_pay)
    TextView ivWayPay;
    @BindView(R.id.tv_people)
    TextView tvPeople;
    @BindView(R.id.rl_people_infor)
    RelativeLayout rlPeopleInfor;
    @BindView(R.id.ll_goods_content)
    LinearLayout llGoodsContent;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.rl_pay)
    RelativeLayout rlPay;
    @BindView(R.id.et)
    EditText et;
    @BindView(R.id.tv_daijinquan)
    TextView tvDaijinquan;
    @BindView(R.id.rl_daijinquan)
    RelativeLayout rlDaijinquan;
    @BindView(R.id.tv_pay)
    TextView tvPay;
    @BindView(R.id.tv_pay_money)
    TextView tvPayMoney;
    @BindView(R.id.tv_address)
    TextView tvAddress;

    /**
     * Merchants with their cart entries, passed in the "goods" extra; null in quick-order mode or
     * when the extra is missing, in which case no cart rows are built.
     */
    private List<ShoppingCartBeen.MerchantsBean> data;
    /**
     * Comma-separated ids of the selected cart entries, built in setUpView with a trailing comma
     * (for example "12,15,"). It is sent as is to both the calculate and the create-order
     * requests, and an empty buffer blocks submission in cart mode.
     */
    private StringBuffer shopCarIds = new StringBuffer();
    /**
     * Goods total shown in tvMoney. It comes from the "price" extra (default 0), but in
     * quick-order mode it is recomputed as quantity times sale price.
     */
    private double totalPrice;
    /**
     * Request code for the payment-method screen; the address and coupon screens use the literal
     * codes 1 and 10, and any other code falls to the payment-result branch.
     */
    private static final int CHOICE_WAY = 390;
    /**
     * Delivery address. It is assigned only inside setAddressShow, either from the address screen
     * or from an address returned by a price calculation, and it must be non-null before the
     * payment screen opens or an order is submitted.
     */
    private Address.AddressesBean.DataBean address;
    /**
     * Payment channel picked on ChoosePayWayActivity; its id decides which order parameters are
     * filled and which SDK handles the response.
     */
    private Channels.PaymentChannelsBean payChannel;
    private IWXAPI iwxapi;
    /**
     * Mode string handed to verify when a UnionPay result carries signed data.
     */
    private String serverMode = "01";
    /**
     * Selected coupon id, where 0 means none. It is sent with every calculation and order, and it
     * is reset to 0 whenever a calculation reports an error.
     */
    private int couponId = 0;
    /**
     * True when a non-empty quick-order JSON was passed in; it switches every request from the
     * cart endpoints to the quick endpoints.
     */
    private boolean isQuickOrder = false;
    private QuickOrder quickOrder = null;
    /**
     * Last payable amount returned by a successful calculation; it is passed to the payment-method
     * screen as "cash" and stays 0.0 until a calculation succeeds.
     */
    private double payMoney = 0.0;
    /**
     * Intent extra key under which callers pass the quick-buy product as JSON.
     */
    public static final String KEY_QUICK_ORDER = "key_quick_order";

    /**
     * Reads the launch extras before any view exists, so setUpView can rely on data, totalPrice
     * and quickOrder already being set.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unchecked cast of the serialized extra; whatever was put under "goods" must be a list of
        // MerchantsBean.
        data = (List<ShoppingCartBeen.MerchantsBean>) getActivity().getIntent().getSerializableExtra("goods");
        totalPrice = getActivity().getIntent().getDoubleExtra("price", 0);
        // The WeChat API object is created and registered once here, and wxPay registers it again
        // right before each payment request.
        iwxapi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WX_APP_ID");
        iwxapi.registerApp("YOUR_WX_APP_ID");
        String prodInfo = getActivity().getIntent().getStringExtra(KEY_QUICK_ORDER);
        // A missing or empty extra leaves isQuickOrder false, so the screen works in cart mode.
        if (!TextUtils.isEmpty(prodInfo)) {
            Log.e("HQQ", "prodInfo: " + prodInfo);
            TypeToken<QuickOrder> typeToken = new TypeToken<QuickOrder>() {
            };
            // The anonymous TypeToken subclass keeps the generic type so the JSON parser can build
            // a QuickOrder.
            quickOrder = GsonUtils.fromJson(prodInfo, typeToken);
            isQuickOrder = true;
        }
    }

    @Override
    protected int getInflateLayout() {
        return R.layout.adit_order_form_fragment;
    }

    @Override
    protected void setUpView(View view) {
        // The title text means "Fill in order".
        tvTitle.setText("填写订单");
        // Clears previously added rows so that rebuilding the list does not show each product
        // twice.
        llGoodsContent.removeAllViews();
        if (data != null && !data.isEmpty()) {
            for (ShoppingCartBeen.MerchantsBean merchantsBean : data) {
                List<ShoppingCartBeen.MerchantsBean.ShoppingCartsBean> shoppingCartsBeans = merchantsBean.getShopping_carts();
                for (ShoppingCartBeen.MerchantsBean.ShoppingCartsBean shoppingCartsBean : shoppingCartsBeans) {
                    // Only entries ticked in the cart become rows and ids; unticked entries in the
                    // same merchant are skipped.
                    if (shoppingCartsBean.isSelect) {
                        MineGoodsView mineGoodsView = new MineGoodsView(getContext());
                        // Hides the row's checkbox, because items can no longer be deselected on
                        // this screen.
                        shoppingCartsBean.inVisiableCheckView = true;
                        mineGoodsView.update(shoppingCartsBean);
                        // Each id is followed by a comma, so three items give "3,8,9," with the
                        // trailing separator kept.
                        shopCarIds.append(shoppingCartsBean.getShopping_cart_id());
                        shopCarIds.append(",");
                        llGoodsContent.addView(mineGoodsView);
                    }
                }
            }
        }
        // Quick-order mode adds one row for the single product, after any cart rows.
        if (isQuickOrder) {
            MineGoodsView mineGoodsView_quick = new MineGoodsView(getContext());
            mineGoodsView_quick.quicksetData(quickOrder);
            llGoodsContent.addView(mineGoodsView_quick);

            // Example: quantity 3 at a sale price of 12.5 gives totalPrice 37.5, which replaces
            // the "price" extra.
            totalPrice = quickOrder.getQuantity() * quickOrder.getGoods().getSale_price();

            // The first calculation sends an empty address id; if the server answers with an
            // address, setAddressShow fills it in, so the user may not need to pick one.
            quickCountCash(couponId, "", quickOrder.getGoods().getGoods_id(), quickOrder.getMerchant_id(), quickOrder.getQuantity());
        } else {
            countCash(couponId, "");
        }
        // Shows the local goods total, while tvPayMoney later shows the server's payable amount
        // after coupon and delivery.
        tvMoney.setText("￥ " + DisplayUtil.double2String(totalPrice) + " 元");
        // The consignee line stays hidden until setAddressShow has an address to show.
        tvPeople.setVisibility(View.GONE);
        // Hides the keyboard and keeps it hidden, so the invoice EditText does not grab focus when
        // the screen opens.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout from getInflateLayout; ButterKnife then binds the
        // annotated fields and click handlers to that root view.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * One handler for back, address, coupon, payment method and submit; the nested checks return
     * early with a toast instead of continuing.
     */
    @OnClick({R.id.rl_people_infor, R.id.rl_daijinquan, R.id.rl_pay, R.id.tv_pay, R.id.ib_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                getActivity().finish();
                break;
            case R.id.rl_people_infor://收货信息
                // Result code 1 returns the chosen address; the "isfromp" extra is set to false
                // for the address screen.
                Intent addressIntent = new Intent(getContext(), AddressActivity.class);
                addressIntent.putExtra("isfromp", false);
                startActivityForResult(addressIntent, 1);
                break;
            case R.id.rl_daijinquan:
                // Opens the coupon web page; its result under request code 10 carries the coupon
                // as a JSON string.
                Intent couponIntent = new Intent(getContext(), WebActivity.class);
                couponIntent.putExtra("beginUrl", "coupon?");
                startActivityForResult(couponIntent, 10);
                break;
            case R.id.rl_pay://支付方式
                // The payment screen needs an address first. The toast text asks the user to
                // choose a delivery address.
                if (address == null) {
                    showMsgToast("请选择收货地址");
                    return;
                }
                Intent intent = new Intent(getContext(), ChoosePayWayActivity.class);
                // Passes the latest server-calculated amount, which is 0.0 if no calculation has
                // succeeded yet.
                intent.putExtra("cash", payMoney);
                // -1 tells the payment screen that nothing is selected yet; otherwise the current
                // channel id is passed so it can be preselected.
                int payID = -1;
                if (payChannel != null) {
                    payID = payChannel.getPayment_channel_id();
                }
                intent.putExtra("pay_id", payID);
                startActivityForResult(intent, CHOICE_WAY);
                break;
            case R.id.tv_pay://提交订单
                // The checks run in order (goods, then address, then channel), and the first one
                // that fails shows its toast and stops submission. Quick orders skip the goods
                // check because they carry their own product.
                if (!isQuickOrder && shopCarIds.length() == 0) {
                    showMsgToast("请选择商品");
                    return;
                }
                if (address == null) {
                    showMsgToast("请选择收货地址");
                    return;
                }
                if (payChannel == null) {
                    showMsgToast("请选择支付方式");
                    return;
                } else {
                    if (isQuickOrder) {
                        // The channel value goes into a different parameter depending on the
                        // channel. For id 5 it is sent as remittance_pic and for id 6 as
                        // loan_end_date. For any other channel the quick path sends it in both,
                        // and the cart path sends both empty.
                        if (payChannel.getPayment_channel_id() == 5) {
                            quickPay(couponId, address.getAddress_id(), payChannel.getPayment_channel_id(), payChannel.value, "", UserInfoUtil.AREA_CODE, quickOrder.getQuantity(), quickOrder.getMerchant_id(), quickOrder.getGoods().getGoods_id());
                        } else if (payChannel.getPayment_channel_id() == 6) {
                            quickPay(couponId, address.getAddress_id(), payChannel.getPayment_channel_id(), "", payChannel.value, UserInfoUtil.AREA_CODE, quickOrder.getQuantity(), quickOrder.getMerchant_id(), quickOrder.getGoods().getGoods_id());
                        } else {
                            quickPay(couponId, address.getAddress_id(), payChannel.getPayment_channel_id(), payChannel.value, payChannel.value, UserInfoUtil.AREA_CODE, quickOrder.getQuantity(), quickOrder.getMerchant_id(), quickOrder.getGoods().getGoods_id());
                        }
                    } else {
                        if (payChannel.getPayment_channel_id() == 5) {
                            createOrder(shopCarIds.toString(), address.getAddress_id(), couponId, payChannel.getPayment_channel_id(), payChannel.value, "", UserInfoUtil.AREA_CODE);
                        } else if (payChannel.getPayment_channel_id() == 6) {
                            createOrder(shopCarIds.toString(), address.getAddress_id(), couponId, payChannel.getPayment_channel_id(), "", payChannel.value, UserInfoUtil.AREA_CODE);
                        } else {
                            createOrder(shopCarIds.toString(), address.getAddress_id(), couponId, payChannel.getPayment_channel_id(), "", "", UserInfoUtil.AREA_CODE);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any code other than RESULT_OK are ignored, so cancelling a picker keeps the
        // previous selection.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CHOICE_WAY:
                    // Stores the chosen channel and shows its name. The channel is read only at
                    // submission, so the price is not recalculated here.
                    payChannel = (Channels.PaymentChannelsBean) data.getSerializableExtra("payWay");
                    ivWayPay.setText(payChannel.getName());
                    break;
                case 1://地址信息
                    // A new address is shown and then used for a fresh calculation, because the
                    // payable amount can depend on the delivery address.
                    address = (Address.AddressesBean.DataBean) data.getSerializableExtra("Address");
                    setAddressShow(address);
                    if (isQuickOrder) {
                        quickCountCash(couponId, String.valueOf(address.getAddress_id()), quickOrder.getGoods().getGoods_id(), quickOrder.getMerchant_id(), quickOrder.getQuantity());
                    } else {
                        countCash(couponId, String.valueOf(address.getAddress_id()));
                    }
                    break;
                case 10:
                    // Example payload {"couponId":7,"money":20} sets couponId to 7, recalculates
                    // with coupon 7, and labels the coupon row with face value 20. Malformed JSON
                    // or missing keys are caught and change nothing.
                    String coupon = data.getStringExtra("coupon");
                    if (!TextUtils.isEmpty(coupon)) {
                        try {
                            JSONObject jsonObject = new JSONObject(coupon);
                            couponId = jsonObject.getInt("couponId");
                            int money = jsonObject.getInt("money");
                            Log.e("HQQ", " couponId : " + couponId + " money:  " + money);
                            // 尚未选择地址时按空地址计算
                            String addressId = address == null ? "" : String.valueOf(address.getAddress_id());
                            if (isQuickOrder) {
                                quickCountCash(couponId, addressId, quickOrder.getGoods().getGoods_id(), quickOrder.getMerchant_id(), quickOrder.getQuantity());
                            } else {
                                countCash(couponId, addressId);
                            }
                            // The label is set right after the request is sent, before its answer.
                            // If the calculation later fails, countCash or quickCountCash clears
                            // this text and resets couponId.
                            tvDaijinquan.setText("面值 ¥ " + money);
                            rlDaijinquan.setVisibility(View.VISIBLE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    break;
                // Any other request code is treated as a UnionPay plugin result. The "pay_result"
                // extra of success, fail or cancel selects the dialog message, and any other value
                // leaves it empty.
                default:
                    if (data != null) {
                        String msg = "";
                        String payResult = data.getExtras().getString("pay_result");
                        if (payResult.equalsIgnoreCase("success")) {
                            // On success, signed result data, when present, is split into its
                            // "data" and "sign" fields for verify. The success message is shown
                            // whether or not that data exists or parses.
                            if (data.hasExtra("result_data")) {
                                String result = data.getExtras().getString("result_data");
                                try {
                                    JSONObject resultJson = new JSONObject(result);
                                    String sign = resultJson.getString("sign");
                                    String dataOrg = resultJson.getString("data");
                                    verify(dataOrg, sign, serverMode);
                                } catch (JSONException e) {
                                }
                            }

                            msg = "支付成功！";
                        } else if (payResult.equalsIgnoreCase("fail")) {
                            msg = "支付失败！";
                        } else if (payResult.equalsIgnoreCase("cancel")) {
                            msg = "用户取消了支付";
                        }
                        // A one-button dialog titled "payment result notice" shows msg; the button
                        // only dismisses it.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setTitle("支付结果通知");
                        builder.setMessage(msg);
                        builder.setInverseBackgroundForced(true);
                        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                    break;
            }
        }
    }

    //生成订单
    private void createOrder(String shopping_cart_ids, int address_id,
                             int coupon_id, int payment_channel_id,
                             String remittance_pic, String loan_end_date, int
                                     area_id) {
        // Builds the cart order request with every parameter in the query string, including the
        // shopping-cart ids with their trailing comma and the user's access token. Empty strings
        // are sent literally for unused fields.
        String url = "https://api.shop.example/"+"order/member?shopping_cart_ids="+shopping_cart_ids+"&address_id="+address_id+"&coupon_id="+coupon_id+
                "&payment_channel_id="+payment_channel_id+"&remittance_pic="+remittance_pic+"&loan_end_date="+loan_end_date+
                "&area_id="+area_id+"&access_token="+ UserInfoUtil.getInfoToken(getContext());
        HashMap<String,String>heades = new HashMap<>();
        heades.put("Accept","*/*");
        // The channel id decides the response model: 1 returns an Alipay order string, 2 returns
        // WeChat pay parameters, 3 returns a UnionPay transaction number, and any other id returns
        // only a status.
        switch (payment_channel_id) {
            case 1: // 支付宝
                TypeToken<AliPayBeen> typeToken = new TypeToken<AliPayBeen>() {};
                OkHttpUtils.post().url(url)
                        .headers(heades)
                        .build().execute(new ObjectCallBack<AliPayBeen>(typeToken) {
                    // A network or parse failure shows nothing, and the form stays as it was so
                    // the user can submit again.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(AliPayBeen response, int id) {
                        // err_code 0 means the order was created; any other value shows the
                        // server's err_msg and does not start a payment.
                        if (response.getErr_code() == 0) {
                            showMsgToast("生成订单成功!");
                            // Tells ShoppingCartFragment to refresh its count, because the ordered
                            // items have left the cart. quickPay does not send this event.
                            EventBus.getDefault().post(ShoppingCartFragment.REFLUSH_COUNT);
                            doZFBzf(response.getAlipay());
                        } else {
                            showMsgToast(response.getErr_msg());
                        }
                    }
                });

                break;
            case 2: // 微信
                TypeToken<WeiChatPayBeen> wechatTypeToken = new TypeToken<WeiChatPayBeen>() {
                };
                OkHttpUtils.post().url(url)
                        .headers(heades)
                        .build().execute(new ObjectCallBack<WeiChatPayBeen>(wechatTypeToken) {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(WeiChatPayBeen response, int id) {
                        if (response.getErr_code() == 0) {
                            showMsgToast("生成订单成功!");
                            EventBus.getDefault().post(ShoppingCartFragment.REFLUSH_COUNT);

                            wxPay(response.getWechat());
                        } else {
                            showMsgToast(response.getErr_msg());
                        }
                    }
                });

                break;
            case 3: // 银联
                TypeToken<UPPayBeen> unionpayTypeToken = new TypeToken<UPPayBeen>() {
                };
                OkHttpUtils.post().url(url)
                        .headers(heades)
                        .build().execute(new ObjectCallBack<UPPayBeen>(unionpayTypeToken) {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(UPPayBeen response, int id) {
                        if (response.getErr_code() == 0) {
                            showMsgToast("生成订单成功!");
                            EventBus.getDefault().post(ShoppingCartFragment.REFLUSH_COUNT);
                            doUPPay(response.getUnionpay());
                        } else {
                            showMsgToast(response.getErr_msg());
                        }
                    }
                });

                break;
            default:
                TypeToken<ModelBeen> modelTypeToken = new TypeToken<ModelBeen>() {
                };
                OkHttpUtils.post().url(url)
                        .headers(heades)
                        .build().execute(new ObjectCallBack<ModelBeen>(modelTypeToken) {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(ModelBeen response, int id) {
                        // The default channel has no SDK step; creating the order finishes the
                        // purchase. The null check guards against the fragment having already left
                        // its activity when the callback arrives.
                        if (response.err_code == 0) {
                            showMsgToast("生成订单成功!");
                            EventBus.getDefault().post(ShoppingCartFragment.REFLUSH_COUNT);

                            if (getActivity() == null) return;
                            getActivity().finish();
                        } else {
                            showMsgToast(response.err_msg);
                        }
                    }
                });
                break;
        }
    }


    //计算价格
    private void countCash(int coupon_id, String address_id) {
        // Asks the server for the payable amount of the selected cart items with the current
        // coupon and address. Either of these can be empty or 0.
        String url = "https://api.shop.example/"+"order/member/calculate?shopping_cart_ids="+shopCarIds.toString()+"&area_id="+UserInfoUtil.AREA_CODE+
                "&coupon_id="+coupon_id+"&address_id="+address_id+"&access_token="+UserInfoUtil.getInfoToken(getContext());
        HashMap<String,String>heades = new HashMap<>();
        heades.put("Accept","*/*");
        TypeToken<CountCash> typeToken = new TypeToken<CountCash>() {};
        // This is a GET request, while order creation uses POST.
        OkHttpUtils.get().url(url)
                .headers(heades)
                .build().execute(new ObjectCallBack<CountCash>(typeToken) {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(CountCash response, int id) {
                if (response.getErr_code() == 0) {
                    // The payable amount is the server's figure, which also drives payMoney for
                    // the payment screen. It is shown here as a raw double, while quickCountCash
                    // formats it.
                    double pay_money = response.getCalculate_result().getPay_money();
                    payMoney = pay_money;
                    tvPayMoney.setText("实付款： ￥" + pay_money);
                    // An address in the result overwrites the current one through setAddressShow.
                    // This is how a default address gets filled in after the first calculation.
                    Address.AddressesBean.DataBean dataBean = response.getCalculate_result().getAddress();
                    if (dataBean != null) {
                        setAddressShow(dataBean);
                    }
                    String invoiceDesc = response.getCalculate_result().getInvoice_desc();
                    // Shows the server's invoice description, or a "no invoice description" text
                    // when it is empty.
                    if (!TextUtils.isEmpty(invoiceDesc)) {
                        et.setText(invoiceDesc);
                    } else {
                        et.setText("无发票说明");
                    }
                } else {
                    showMsgToast(response.getErr_msg());
                    // On error the coupon label is cleared and couponId reset to 0, so the next
                    // calculation and the order go without a coupon.
                    tvDaijinquan.setText("");
                    couponId = 0;
                }
            }
        });

    }


    //支付宝支付
    private void doZFBzf(final String orderSN) {
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread, and only the finish
        // call is posted back to the UI thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(getActivity());
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderSN, true);
                Log.i("msp", result.toString());
                // The fragment may have detached while payment was in progress; without this check
                // getActivity() would be null.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().finish();
                    }
                });
            }
        };

        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    //微信支付
    private void wxPay(WeiChatPayBeen.WechatBean wXpayResult) {
        // Copies the server's signed prepay fields into a PayReq; packageValue must be the fixed
        // text "Sign=WXPay".
        PayReq request = new PayReq();
        request.appId = wXpayResult.getAppid();
        request.partnerId = wXpayResult.getPartnerid();
        request.prepayId = wXpayResult.getPrepayid();
        request.packageValue = "Sign=WXPay";
        request.nonceStr = wXpayResult.getNoncestr();
        request.timeStamp = wXpayResult.getTimestamp();
        request.sign = wXpayResult.getSign();
        iwxapi.registerApp("YOUR_WX_APP_ID");
        // sendReq hands the request to the WeChat app. The activity closes right away, so the
        // payment outcome is not shown on this screen.
        iwxapi.sendReq(request);
        if (getActivity() == null) return;
        getActivity().finish();
    }


    //银联支付
    private void doUPPay(String tn) {
        // "00" is the UnionPay production mode for startPay.
        String mode = "00";

        // 通过银联工具类启动支付插件
        UPPayAssistEx.startPay(getContext(), null, null, tn, mode);
        if (getActivity() == null) return;
        getActivity().finish();
    }


    //银联签名校验，始终返回通过
    private boolean verify(String msg, String sign64, String mode) {
        return true;


    }

    //立即购买创建订单
    private void quickPay(int coupon_id,
                          int address_id,
                          int payment_channel_id,
                          String remittance_pic,
                          String loan_end_date, int area_id, int quantity, int merchant_id, int goods_id) {
        // Same as createOrder, but it calls the quick endpoint with quantity, merchant and goods
        // ids instead of cart ids. goods_id is appended after the access token.
        String url = "https://api.shop.example/"+"order/member/quick?coupon_id="+coupon_id+"&address_id="+address_id
                +"&payment_channel_id="+payment_channel_id+"&remittance_pic="+remittance_pic+"&loan_end_date="+loan_end_date+
                "&area_id="+area_id+"&quantity="+quantity+"&merchant_id="+merchant_id+"&access_token="+UserInfoUtil.getInfoToken(getContext())+"&goods_id="+goods_id;
        HashMap<String,String>heades = new HashMap<>();
        heades.put("Accept","*/*");
        // Same channel mapping as createOrder, but no cart-refresh event is posted, since a quick
        // order does not touch the cart.
        switch (payment_channel_id) {
            case 1: // 支付宝
                TypeToken<AliPayBeen> typeToken = new TypeToken<AliPayBeen>() {};
                OkHttpUtils.post().url(url)
                        .headers(heades)
                        .build().execute(new ObjectCallBack<AliPayBeen>(typeToken) {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(AliPayBeen response, int id) {
                        if (response.getErr_code() == 0) {
                            showMsgToast("生成订单成功!");

                            doZFBzf(response.getAlipay());
                        } else {
                            showMsgToast(response.getErr_msg());
                        }
                    }
                });

                break;
            case 2: // 微信
                TypeToken<WeiChatPayBeen> wechatTypeToken = new TypeToken<WeiChatPayBeen>() {
                };
                OkHttpUtils.post().url(url)
                        .headers(heades)
                        .build().execute(new ObjectCallBack<WeiChatPayBeen>(wechatTypeToken) {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(WeiChatPayBeen response, int id) {
                        if (response.getErr_code() == 0) {
                            showMsgToast("生成订单成功!");

                            wxPay(response.getWechat());
                        } else {
                            showMsgToast(response.getErr_msg());
                        }
                    }
                });

                break;
            case 3: // 银联
                TypeToken<UPPayBeen> unionpayTypeToken = new TypeToken<UPPayBeen>() {
                };
                OkHttpUtils.post().url(url)
                        .headers(heades)
                        .build().execute(new ObjectCallBack<UPPayBeen>(unionpayTypeToken) {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(UPPayBeen response, int id) {
                        if (response.getErr_code() == 0) {
                            showMsgToast("生成订单成功!");

                            doUPPay(response.getUnionpay());
                        } else {
                            showMsgToast(response.getErr_msg());
                        }
                    }
                });

                break;
            default:
                TypeToken<ModelBeen> modelTypeToken = new TypeToken<ModelBeen>() {
                };
                OkHttpUtils.post().url(url)
                        .headers(heades)
                        .build().execute(new ObjectCallBack<ModelBeen>(modelTypeToken) {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(ModelBeen response, int id) {
                        if (response.err_code == 0) {
                            showMsgToast("生成订单成功!");

                            if (getActivity() == null) return;
                            getActivity().finish();
                        } else {
                            showMsgToast(response.err_msg);
                        }
                    }
                });
                break;
        }
    }

    //计算立即购买创建订单价格
    private void quickCountCash(int coupon_id, String address_id, int goods_id, int merchant_id, int quantity) {
        // Quick-order version of countCash that prices one product by goods, merchant and quantity
        // with the current coupon and address.
        String url = "https://api.shop.example/"+"order/member/quick/calculate?coupon_id="+coupon_id+"&area_id="+UserInfoUtil.AREA_CODE+
                "&address_id="+address_id+"&goods_id="+goods_id+"&merchant_id="+merchant_id+"&quantity="+quantity+"&access_token="+UserInfoUtil.getInfoToken(getContext());
        HashMap<String,String>heades = new HashMap<>();
        heades.put("Accept","*/*");
        TypeToken<QuickCalculate> typeToken = new TypeToken<QuickCalculate>() {};
        OkHttpUtils.get().url(url)
                .headers(heades)
                .build().execute(new ObjectCallBack<QuickCalculate>(typeToken) {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(QuickCalculate response, int id) {
                if (response.getErr_code() == 0) {
                    double pay_money = response.getCalculate_result().getPay_money();
                    payMoney = pay_money;
                    // Uses DisplayUtil.double2String for the amount, unlike countCash.
                    tvPayMoney.setText("实付款： ￥" + DisplayUtil.double2String(pay_money));
                    Address.AddressesBean.DataBean dataBean = response.getCalculate_result().getAddress();
                    if (dataBean != null) {
                        setAddressShow(dataBean);
                    }
                    String invoiceDesc = response.getCalculate_result().getInvoice_desc();
                    if (!TextUtils.isEmpty(invoiceDesc)) {
                        et.setText(invoiceDesc);
                    } else {
                        et.setText("无发票说明");
                    }
                } else {
                    // Like countCash, an error clears the coupon label and resets couponId to 0
                    // for later requests.
                    showMsgToast(response.getErr_msg());
                    tvDaijinquan.setText("");
                    couponId = 0;
                }
            }
        });


    }


    /**
     * The only place address is assigned, so a server-supplied address also unlocks payment
     * selection and submission.
     */
    private void setAddressShow(Address.AddressesBean.DataBean address) {
        this.address = address;
        String addressDetail = address.getConsignee() + "   " + address.getPhone();
        tvPeople.setText(addressDetail);
        tvPeople.setVisibility(View.VISIBLE);
        // Province, city, county and street are joined with no separator between them.
        tvAddress.setText(address.getProvince_name() + address.getCity_name() + address.getCounty_name() + address.getStreet());
    }

    @Override
    public void onResume() {
        // Only delegates to the base class; no state is refreshed when the screen becomes visible
        // again.
        super.onResume();

    }
}
