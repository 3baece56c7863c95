/*
 * Shows the user's shopping cart grouped by merchant. The user can select goods, switch an edit
 * mode, and go to checkout with the selected goods and their total price. setUpView wires the
 * header, the select-all box, the adapter and pull-to-refresh, then fetches the cart; each fetch
 * refills the shared data list, pushes it into the adapter and recounts totals. reflushTotalCount
 * walks every merchant's goods to rebuild totalPrice, totalCount and the select-all state, updates
 * the footer, and posts the count on EventBus. Integer events received over EventBus start a
 * refetch, a recount, or a refetch that opens the delete view.
 */
package com.fenterix.mondayb2b.ui.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.adapter.ShoppingCartAdapter;
import com.fenterix.mondayb2b.interfaces.ObjectCallBack;
import com.fenterix.mondayb2b.models.ShoppingCartBeen;
import com.fenterix.mondayb2b.models.ShoppingCartMessage;
import com.fenterix.mondayb2b.ui.Activities.EditOrderFormActivity;
import com.fenterix.mondayb2b.utils.DisplayUtil;
import com.fenterix.mondayb2b.utils.UserInfoUtil;
import com.fenterix.mondayb2b.widget.MineGoodsView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.leefeng.lfrecyclerview.LFRecyclerView;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShoppingCartFragment extends BaseFragment {

    /**
     * Integer event that makes onMessageEvent fetch the cart again through queryData.
     */
    public static final int REFLUSH_COUNT = 65575;

    @BindView(R.id.ib_back)
    ImageView ibBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_accounts)
    TextView tvAccounts;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.rl_accounts)
    RelativeLayout rlAccounts;
    @BindView(R.id.recyclerView)
    LFRecyclerView recyclerView;
    /**
     * Merchants of the last cart response, each holding its cart lines; it is null until setUpView
     * creates it, after which queryData and queryDeleteData clear and refill this same instance.
     */
    private List<ShoppingCartBeen.MerchantsBean> data = null;
    /**
     * Flipped by each tap on tvRight and copied onto every merchant and line as isEditabe.
     */
    private Boolean editStatus = false;//是否是编辑状态，默认为否
    /**
     * Rebuilt from zero by reflushTotalCount as the sum of quantity times sale price over selected
     * lines, and sent to checkout as the price extra.
     */
    private double totalPrice = 0;//选中商品总价
    /**
     * Counts selected lines, not their quantities: two selected lines with quantities 3 and 5 give
     * 2.
     */
    private int totalCount = 0;//选中商品数
    private ShoppingCartAdapter adapter;
    @BindView(R.id.check_all)
    CheckBox checkAll;
    @BindView(R.id.loading)
    ProgressBar loading;
    @BindView(R.id.tv_empty_view)
    TextView tvEmptyView;
    /**
     * Number of all cart lines across merchants; reflushTotalCount compares it with
     * shopCartGoodsCountSelect to set the select-all box.
     */
    private int shopCartGoodsCount = 0;
    /**
     * Number of selected lines, counted alongside totalCount in the same loop, so the two are
     * equal after each recount.
     */
    private int shopCartGoodsCountSelect = 0;
    private Boolean isFromGoodsMsg = false;//是否来自于商品详情界面
    private Boolean isShowBackKey = false;//是否显示返回键
    /**
     * Set when event code 12123 arrives while the cart holds merchants, and cleared when edit mode
     * is left through tvRight.
     */
    private Boolean isDeleteView = false;//是否是删除界面
    /**
     * Used by reflushTotalCount when no activity is attached; handleMessage applies the same
     * footer text, count event and select-all state as the runOnUiThread path. With no Looper
     * argument it binds to the thread that builds the fragment.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            tvMoney.setText("合计：¥ " + DisplayUtil.double2String(totalPrice));
            tvAccounts.setText("去结算(" + totalCount + ")");
            ShoppingCartMessage shoppingCartMessage = new ShoppingCartMessage();
            shoppingCartMessage.count = totalCount;
            EventBus.getDefault().post(shoppingCartMessage);
            // An empty cart gives 0 == 0, so the select-all box ends up checked.
            if (shopCartGoodsCount == shopCartGoodsCountSelect){
                checkAll.setChecked(true);
            }else {
                checkAll.setChecked(false);
            }
        }
    };
    /**
     * Integer event that makes onMessageEvent only recount totals from the current data, with no
     * network call.
     */
    public static final int REFLUSH_SELECT_COUNT = 65574;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events are received across the
        // fragment's whole lifetime.
        EventBus.getDefault().register(this);
        // Read from the hosting activity's intent; setUpView uses it to show or hide ibBack.
        isShowBackKey = getActivity().getIntent().getBooleanExtra("isShowBackKey", false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the cases here can touch views and data directly;
     * non-Integer events are ignored and unknown codes match no case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object resp) {
        if (resp instanceof Integer) {//购物车界面
            int code = (Integer) resp;
            switch (code) {
                case REFLUSH_COUNT:
                    queryData();
                    break;
                case REFLUSH_SELECT_COUNT:
                    reflushTotalCount();
                    break;
                case 12123:
                    // Only a cart that already holds merchants enters the delete view; the
                    // follow-up fetch then marks every line editable.
                    if (data != null && !data.isEmpty() && data.size() > 0){
                        isDeleteView = true;
                        tvRight.setText("完成");
                        queryDeleteData();
                    }
                    break;
            }
        }
    }

    @Override
    protected int getInflateLayout() {
        return R.layout.shopping_cart_fragment;
    }

    @Override
    protected void setUpView(View view) {
        ibBack.setImageResource(R.mipmap.share_back);
        ibBack.setVisibility(isShowBackKey ? View.VISIBLE : View.GONE);
        tvTitle.setText("购物车");
        tvRight.setText("编辑");
        tvRight.setTextColor(0xff999999);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering edit mode hides the checkout footer and recounts; leaving it clears the
                // delete view, restores the footer, posts MineGoodsView.FINISH_EDITOR and
                // refetches the cart.
                editStatus = !editStatus;
                if (editStatus) {
                    tvRight.setText("完成");
                    rlAccounts.setVisibility(View.GONE);
                    reflushTotalCount();
                } else {
                    tvRight.setText("编辑");
                    isDeleteView = false;
                    rlAccounts.setVisibility(View.VISIBLE);
                    EventBus.getDefault().post(MineGoodsView.FINISH_EDITOR);
                    queryData();
                }
                // The flag is copied onto every merchant and line before the adapter is refreshed;
                // on leaving edit mode this runs on the current list, and the asynchronous refetch
                // later replaces its contents.
                if (!data.isEmpty()) {
                    for (ShoppingCartBeen.MerchantsBean merchantsBean : data) {
                        merchantsBean.isEditabe = editStatus;
                        List<ShoppingCartBeen.MerchantsBean.ShoppingCartsBean> goods = merchantsBean.getShopping_carts();
                        if (goods != null && !goods.isEmpty()) {
                            for (ShoppingCartBeen.MerchantsBean.ShoppingCartsBean shoppingCartsBean : goods) {
                                shoppingCartsBean.isEditabe = editStatus;
                            }
                        }
                    }
                    adapter.reflashData(data);
                }
            }
        });
        checkAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box's state after the click goes to every merchant and every line, then
                // totals are recounted; with an empty list nothing changes and no recount runs.
                Boolean isChecked = checkAll.isChecked();
                if (!data.isEmpty()) {
                    for (ShoppingCartBeen.MerchantsBean merchantsBean : data) {
                        merchantsBean.isSelect = isChecked;
                        List<ShoppingCartBeen.MerchantsBean.ShoppingCartsBean> goods = merchantsBean.getShopping_carts();
                        if (goods != null && !goods.isEmpty()) {
                            for (ShoppingCartBeen.MerchantsBean.ShoppingCartsBean shoppingCartsBean : goods) {
                                shoppingCartsBean.isSelect = isChecked;
                            }
                        }
                    }
                    adapter.reflashData(data);
                    reflushTotalCount();
                }
            }
        });
        // data is created here, and later fetches mutate this same instance instead of assigning a
        // new list.
        adapter = new ShoppingCartAdapter(getContext());
        data = new ArrayList<>();
        adapter.setData(data);
        // Tapping delete on a merchant row opens the confirmation dialog from showDialog.
        adapter.setOnDeleteListener(new ShoppingCartAdapter.OnDeleteListener() {
            @Override
            public void listener(ShoppingCartBeen.MerchantsBean itemData, int position) {
                Log.e("ShoppingCart","  aaa  position");
                showDialog();
            }
        });
        adapter.setOnDeleteGoodListener(new ShoppingCartAdapter.OnDeleteGoodListener() {
            @Override
            public void deleteGood(ShoppingCartBeen.MerchantsBean.ShoppingCartsBean shoppingCartsBean, int position) {
            }
        });
        recyclerView.setAdapter(adapter);
        // Only pull-to-refresh is used; load-more is switched off, so onLoadMore does nothing.
        recyclerView.setLoadMore(false);
        recyclerView.setLFRecyclerViewListener(new LFRecyclerView.LFRecyclerViewListener() {
            @Override
            public void onRefresh() {
                queryData();
            }

            @Override
            public void onLoadMore() {

            }
        });
        // The adapter calls this when a shop's selection changes, so the footer totals follow the
        // row checkboxes.
        adapter.setOnShopSelectAllorNot(new ShoppingCartAdapter.OnShopSelectAllorNot() {
            @Override
            public void listener() {
                reflushTotalCount();
            }
        });
        // First fetch; until its response arrives, data is empty and the totals stay at zero.
        queryData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the @BindView fields and @OnClick methods to the root view returned by the base
        // class.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @OnClick(R.id.ib_back)
    public void onClick() {
        // Closes the hosting activity, not just this fragment.
        getActivity().finish();
    }
    /**
     * Each selected line is first checked against its minimum purchase quantity; the first one
     * below it shows a toast naming the goods and stops checkout. Example: buy_limit 10 with
     * quantity 6 blocks checkout.
     */
    @OnClick(R.id.rl_accounts)
    public void onClickAccounts() {
        for (ShoppingCartBeen.MerchantsBean merchantsBean : data) {
            List<ShoppingCartBeen.MerchantsBean.ShoppingCartsBean> shoppingCartsBeans = merchantsBean.getShopping_carts();
            for (ShoppingCartBeen.MerchantsBean.ShoppingCartsBean shoppingCartsBean : shoppingCartsBeans) {
                if (shoppingCartsBean.isSelect) {//选中商品的数量不能少于起购数量
                    if (shoppingCartsBean.getBuy_limit() > shoppingCartsBean.getQuantity()) {
                        showMsgToast(shoppingCartsBean.getGoods().getName() + "起购数量为: " + shoppingCartsBean.getBuy_limit());
                        return;
                    }
                }
            }
        }
        // totalCount comes from the last recount, so checkout needs at least one selected line;
        // the Serializable cast lets the adapter's list travel as an intent extra.
        if (totalCount == 0){
            showMsgToast("您还没有选择要结算的商品");
        }else {
            Intent intent = new Intent(getContext(), EditOrderFormActivity.class);
            intent.putExtra("goods", (Serializable) adapter.getListData());//获取已经选中的商品
            intent.putExtra("price", totalPrice);//商品总价格
            startActivity(intent);
        }
    }
    /**
     * 获取购物车列表的数据
     */
    private void queryData() {
        // isFirstIn comes from the base class and is cleared by the first fetch.
        if (isFirstIn) {
            isFirstIn = false;
        }
        // The stored access token and UserInfoUtil.AREA_CODE are sent as query parameters.
        String url = "https://api.shop.example/shopping/carts?access_token=" + UserInfoUtil.getInfoToken(getContext()) + "&area_id=" + UserInfoUtil.AREA_CODE;
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "*/*");
        TypeToken<ShoppingCartBeen> typeToken = new TypeToken<ShoppingCartBeen>() {
        };
        // The request runs asynchronously; both callbacks null-check loading and recyclerView
        // before using them.
        OkHttpUtils.get().url(url).headers(headers).build().execute(new ObjectCallBack<ShoppingCartBeen>(typeToken) {
            @Override
            public void onError(Call call, Exception e, int i) {
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
                if (recyclerView != null) {
                    recyclerView.stopRefresh(false);
                }

            }

            @Override
            public void onResponse(ShoppingCartBeen response, int i) {
                // data is cleared before the response is examined, so a null response or an error
                // code leaves an empty list in the adapter.
                data.clear();
                if (response != null) {
                    // err_code 0 means success; an empty merchant list hides the footer and the
                    // title button and shows the empty view. Token-expiry codes send the user to
                    // login, and any other code shows the server's message.
                    if (response.getErr_code() == 0) {
                    List<ShoppingCartBeen.MerchantsBean> merchantsBeans = response.getMerchants();
                    if (merchantsBeans != null && !merchantsBeans.isEmpty()) {
                        data.addAll(merchantsBeans);
                        rlAccounts.setVisibility(View.VISIBLE);
                        tvEmptyView.setVisibility(View.GONE);
                        tvRight.setVisibility(View.VISIBLE);
                    }else {
                        rlAccounts.setVisibility(View.GONE);
                        tvEmptyView.setVisibility(View.VISIBLE);
                        tvRight.setVisibility(View.GONE);
                    }
                }else if (response.getErr_code() == UserInfoUtil.TOKEN_OUT_TIME || response.getErr_code() == UserInfoUtil.TOKEN_OUT_TIME_ERROR){
                    UserInfoUtil.intoLogin(getActivity());
                }else {
                    showMsgToast(response.getErr_msg());
                }

                }
                // The adapter and totals are refreshed for every response, so the footer and the
                // select-all box match the new list.
                adapter.reflashData(data);
                reflushTotalCount();
                if (recyclerView != null) {
                    recyclerView.stopRefresh(true);
                }
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
            }
        });
    }
    /**
     * Sends the same request with the same result handling as queryData, then marks every merchant
     * and line editable for the delete view; unlike queryData it does not recount totals.
     */
    private void queryDeleteData() {
        if (isFirstIn) {
            isFirstIn = false;
        }
        String url = "https://api.shop.example/shopping/carts?access_token=" + UserInfoUtil.getInfoToken(getContext()) + "&area_id=" + UserInfoUtil.AREA_CODE;
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "*/*");
        TypeToken<ShoppingCartBeen> typeToken = new TypeToken<ShoppingCartBeen>() {
        };
        OkHttpUtils.get().url(url).headers(headers).build().execute(new ObjectCallBack<ShoppingCartBeen>(typeToken) {
            @Override
            public void onError(Call call, Exception e, int i) {
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
                if (recyclerView != null) {
                    recyclerView.stopRefresh(false);
                }

            }

            @Override
            public void onResponse(ShoppingCartBeen response, int i) {
                data.clear();
                if (response != null) {
                    if (response.getErr_code() == 0) {
                        List<ShoppingCartBeen.MerchantsBean> merchantsBeans = response.getMerchants();
                        if (merchantsBeans != null && !merchantsBeans.isEmpty()) {
                            data.addAll(merchantsBeans);
                            rlAccounts.setVisibility(View.VISIBLE);
                            tvEmptyView.setVisibility(View.GONE);
                            tvRight.setVisibility(View.VISIBLE);
                        }else {
                            rlAccounts.setVisibility(View.GONE);
                            tvEmptyView.setVisibility(View.VISIBLE);
                            tvRight.setVisibility(View.GONE);
                        }
                    }else if (response.getErr_code() == UserInfoUtil.TOKEN_OUT_TIME || response.getErr_code() == UserInfoUtil.TOKEN_OUT_TIME_ERROR){
                        UserInfoUtil.intoLogin(getActivity());
                    }else {
                        showMsgToast(response.getErr_msg());
                    }

                }

                if (data != null && !data.isEmpty() && data.size() > 0) {
                for (ShoppingCartBeen.MerchantsBean merchantsBean : data) {
                    merchantsBean.isEditabe = true;
                    List<ShoppingCartBeen.MerchantsBean.ShoppingCartsBean> goods = merchantsBean.getShopping_carts();
                    if (goods != null && !goods.isEmpty()) {
                        for (ShoppingCartBeen.MerchantsBean.ShoppingCartsBean shoppingCartsBean : goods) {
                            shoppingCartsBean.isEditabe = true;
                        }
                    }
                }
                adapter.reflashData(data);
            }
                else {
                    // An empty list still reaches the adapter, so old rows are cleared.
                    adapter.reflashData(data);
                }
                if (recyclerView != null) {
                    recyclerView.stopRefresh(true);
                }
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
            }
        });
    }
    /**
     * Shows a modal asking the user to confirm deleting an item; the adapter's merchant delete
     * callback opens it.
     */
    private void showDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle("提示")
                .setMessage("您确定要删除这个商品吗？")
                .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
        dialog.show();
    }
    /**
     * Every line adds one to shopCartGoodsCount; a selected line also adds quantity times sale
     * price to totalPrice and one to totalCount. Example: selected lines of 3 at 2.50 and 2 at
     * 10.00 give totalPrice 27.5 and totalCount 2.
     */
    private void reflushTotalCount() {
        // Counted on the main thread, which also refills data when a cart response arrives.
        new Runnable() {
            @Override
            public void run() {
                // All four counters restart at zero, so repeated calls do not add up.
                totalPrice = 0;
                totalCount = 0;
                shopCartGoodsCount = 0;
                shopCartGoodsCountSelect = 0;
                for (ShoppingCartBeen.MerchantsBean merchantsBean : data) {
                    List<ShoppingCartBeen.MerchantsBean.ShoppingCartsBean> shoppingCartsBeen = merchantsBean.getShopping_carts();
                    for (ShoppingCartBeen.MerchantsBean.ShoppingCartsBean shoppingCartsBean : shoppingCartsBeen) {
                        if (shoppingCartsBean.isSelect) {
                            int count = shoppingCartsBean.getQuantity();
                            double price = shoppingCartsBean.getGoods().getSale_price();
                            totalPrice += count * price;
                            totalCount++;
                            shopCartGoodsCountSelect ++;
                        }
                        shopCartGoodsCount ++;
                    }
                }
                // With an activity attached, the view update goes through runOnUiThread, which
                // runs at once when already on the UI thread; without one it falls back to
                // handler.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvMoney.setText("合计：¥ " + DisplayUtil.double2String(totalPrice));
                            tvAccounts.setText("去结算(" + totalCount + ")");
                            ShoppingCartMessage shoppingCartMessage = new ShoppingCartMessage();
                            shoppingCartMessage.count = totalCount;
                            // Other subscribers learn the selected line count from the posted
                            // ShoppingCartMessage.
                            EventBus.getDefault().post(shoppingCartMessage);
                            if (shopCartGoodsCount == shopCartGoodsCountSelect){
                                checkAll.setChecked(true);
                            }else {
                                checkAll.setChecked(false);
                            }
                        }
                    });
                }else {
                    handler.sendEmptyMessage(1);
                }
            }
        }.run();

    }
}
