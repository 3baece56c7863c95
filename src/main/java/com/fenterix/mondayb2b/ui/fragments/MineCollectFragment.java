/*
 * Lists the user's saved goods or saved merchants under two tabs that share one recycler view. It
 * supports paging, pull-to-refresh, removing an entry, and opening an entry's page in WebActivity.
 * The type field (1 for goods, 2 for merchants) is the shared state. setSelect sets it, swaps in
 * that tab's adapter and reloads from page 1. queryData and cancleCollect copy type when they send
 * a request and ignore any reply whose copy no longer matches the current tab. Item clicks build a
 * relative path from the entry's id plus the area and coordinates in UserInfoUtil and hand it to
 * WebActivity.
 */
package com.fenterix.mondayb2b.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.adapter.MineGoodsAdapter;
import com.fenterix.mondayb2b.adapter.MineShopsAdapter;
import com.fenterix.mondayb2b.adapter.QuickAdapter;
import com.fenterix.mondayb2b.interfaces.ObjectCallBack;
import com.fenterix.mondayb2b.models.Collect;
import com.fenterix.mondayb2b.models.ModelBeen;
import com.fenterix.mondayb2b.ui.WebActivity;
import com.fenterix.mondayb2b.utils.UserInfoUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.leefeng.lfrecyclerview.LFRecyclerView;

import okhttp3.Call;

public class MineCollectFragment extends BaseFragment {
    @BindView(R.id.ib_back)
    ImageView ibBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_goods)
    TextView tvGoods;
    @BindView(R.id.v_goods)
    View vGoods;
    @BindView(R.id.rl_goods)
    RelativeLayout rlGoods;
    @BindView(R.id.tv_shops)
    TextView tvShops;
    @BindView(R.id.v_shops)
    View vShops;
    @BindView(R.id.rl_shops)
    RelativeLayout rlShops;
    @BindView(R.id.recyclerView)
    LFRecyclerView recyclerView;
    @BindView(R.id.progress)
    ProgressBar progress;
    /**
     * Each tab has its own adapter, backed by its own list (goodses or shopses), so switching tabs
     * only swaps which adapter the recycler view shows.
     */
    private MineGoodsAdapter goodsAdapter;
    private MineShopsAdapter shopsAdapter;
    private List<Collect.CollectBean.DataBean.GoodsBean> goodses;
    private List<Collect.CollectBean.DataBean.MerchantBean> shopses;
    /**
     * Sent as the type query parameter and used to pick the removal endpoint: 1 means goods, 2
     * means merchants.
     */
    private int type = 1;
    /**
     * Next page to request. It is reset to 1 on refresh or on a tab switch, and incremented on
     * every successful reply, even one with no items.
     */
    private int page = 1;
    @Override
    protected int getInflateLayout() {
        return R.layout.mine_collect_activity;
    }

    @Override
    protected void setUpView(View view) {
        ibBack.setImageResource(R.mipmap.share_back);
        tvTitle.setText("我的收藏");

        goodsAdapter = new MineGoodsAdapter(getContext());
        goodses = new ArrayList<>();
        goodsAdapter.setData(goodses);
        // The adapter reports the tapped item and its position; the position is used later to
        // remove the entry from goodses once the server confirms.
        goodsAdapter.setOnCancleCollectListener(new MineGoodsAdapter.OnCancleCollectListener() {
            @Override
            public void listener(Collect.CollectBean.DataBean.GoodsBean itemData, int position) {
                cancleCollect(itemData.getGoods_id(), position);
            }
        });
        goodsAdapter.setOnItemClickListener(new QuickAdapter.OnItemClickListener<Collect.CollectBean.DataBean.GoodsBean>() {
            @Override
            public void OnItemClick(Collect.CollectBean.DataBean.GoodsBean data, int postion) {
                // Builds a relative path such as productdetail?goods_id=5&area_id=..., with the
                // current area and coordinates added.
                String params = "productdetail?goods_id=" + data.getGoods_id() + "&area_id=" + UserInfoUtil.AREA_CODE + "&latitude=" + UserInfoUtil.mLatitude + "&longitude=" + UserInfoUtil.mLongitude;
                toWebView(params);
            }
        });

        shopsAdapter = new MineShopsAdapter(getContext());
        shopses = new ArrayList<>();
        shopsAdapter.setData(shopses);
        shopsAdapter.setOnCancleCollectListener(new MineShopsAdapter.OnCancleCollectListener() {
            @Override
            public void listener(Collect.CollectBean.DataBean.MerchantBean itemData, int position) {
                cancleCollect(itemData.getMerchant_id(), position);
            }
        });
        shopsAdapter.setOnItemClickListener(new QuickAdapter.OnItemClickListener<Collect.CollectBean.DataBean.MerchantBean>() {
            @Override
            public void OnItemClick(Collect.CollectBean.DataBean.MerchantBean bean, int postion) {
                // Same pattern as goods, but points to shopinfo with the merchant id.
                String params = "shopinfo?merchant_id=" + bean.getMerchant_id() + "&area_id=" + UserInfoUtil.AREA_CODE + "&latitude=" + UserInfoUtil.mLatitude + "&longitude=" + UserInfoUtil.mLongitude;
                toWebView(params);
            }
        });

        recyclerView.setRefresh(true);
        // Load-more calls queryData(false), which appends the next page for the current tab.
        recyclerView.setLoadMore(true);
        recyclerView.setNoDateShow();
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
        // Selecting the tab also loads its first page
        setSelect(true);

    }

    /**
     * Moves the selected state and underline to the chosen tab, attaches its adapter, and always
     * refreshes. Tapping the tab already shown also reloads from page 1.
     */
    private void setSelect(Boolean isGoods) {
        if (isGoods) {
            tvGoods.setSelected(true);
            tvShops.setSelected(false);
            vGoods.setVisibility(View.VISIBLE);
            vShops.setVisibility(View.GONE);
            recyclerView.setAdapter(goodsAdapter);
            type = 1;
        } else {
            tvGoods.setSelected(false);
            tvShops.setSelected(true);
            vGoods.setVisibility(View.GONE);
            vShops.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(shopsAdapter);
            type = 2;
        }
        queryData(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @OnClick({
            R.id.ib_back,
            R.id.rl_goods,
            R.id.rl_shops,
    })
    public void onClick(View view) {
        // Back closes the host activity; the two tab rows switch the list.
        switch (view.getId()) {
            case R.id.ib_back:
                getActivity().finish();
                break;
            case R.id.rl_goods:
                setSelect(true);
                break;
            case R.id.rl_shops:
                setSelect(false);
                break;
        }
    }

    private void queryData(final Boolean isReflush) {
        // The progress bar is shown only for the first query of this fragment.
        if (isFirstIn) {
            isFirstIn = false;
            progress.setVisibility(View.VISIBLE);
        }
        if (isReflush) {
            page = 1;
        }
        // Records which tab this request belongs to, so onResponse can compare it with the tab
        // shown when the reply arrives.
        final int queryType = type;
        // A request for merchants on page 3 reads collects?type=2&page=3&page_size=10 followed by
        // the token.
        String url = "https://api.shop.example/collects?type=" + type + "&page=" + page + "&page_size=10&access_token=" + UserInfoUtil.getInfoToken(getContext());
        HashMap<String, String> heades = new HashMap<>();
        heades.put("Accept", "*/*");
        OkHttpUtils.get()
                .url(url)
                .headers(heades)
                .build()
                .execute(new ObjectCallBack<Collect>(new TypeToken<Collect>() {
                }) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request only stops the indicators; page is unchanged, so a
                        // retry asks for the same page.
                        if (progress != null) {
                            progress.setVisibility(View.GONE);
                        }
                        if (recyclerView != null) {
                            recyclerView.stopLoadMore();
                            recyclerView.stopRefresh(true);
                        }
                    }

                    @Override
                    public void onResponse(Collect response, int id) {
                        // A late reply for the tab the user has left is not for the list shown now
                        if (queryType != type) return;
                        // A refresh empties both lists, including the hidden tab's list. That tab
                        // reloads when it is selected, because setSelect always refreshes.
                        if (isReflush) {
                            goodses.clear();
                            shopses.clear();
                            goodsAdapter.notifyDataSetChanged();
                            shopsAdapter.notifyDataSetChanged();
                        }
                        if (response != null) {
                            if (response.getErr_code() == 0) {
                                List<Collect.CollectBean.DataBean> dataBeen = response.getCollect().getData();
                                // page moves forward before the items are added, once per
                                // successful reply.
                                page++;
                                if (type == 1) {
                                    for (Collect.CollectBean.DataBean bean : dataBeen) {
                                        // For the goods tab only the goods part of each entry is
                                        // used; for merchants only the merchant part.
                                        Collect.CollectBean.DataBean.GoodsBean goodsBean = bean.getGoods();
                                        goodses.add(goodsBean);
                                    }
                                    goodsAdapter.reflashData(goodses);
                                } else if (type == 2) {
                                    for (Collect.CollectBean.DataBean bean : dataBeen) {
                                        Collect.CollectBean.DataBean.MerchantBean merchant = bean.getMerchant();
                                        shopses.add(merchant);
                                    }
                                    shopsAdapter.reflashData(shopses);
                                }
                            } else {
                                // A non-zero err_code shows the server's message and adds nothing.
                                showMsgToast(response.getErr_msg());
                            }
                        }
                        if (progress != null) {
                            progress.setVisibility(View.GONE);
                        }
                        // Both indicators are stopped regardless of which gesture started the
                        // request.
                        if (recyclerView != null) {
                            recyclerView.stopLoadMore();
                            recyclerView.stopRefresh(true);
                        }
                    }
                });

    }

    /**
     * id is a goods_id or a merchant_id, depending on the current tab, and sets the path of the
     * POST. position is the adapter index to remove once the server confirms.
     */
    private void cancleCollect(int id, final int position) {
        // Same tab snapshot as in queryData, so a confirmation that arrives after a tab switch
        // does not remove from the other tab's list.
        final int queryType = type;
        String url = "";
        if (type == 1) {
            url = "https://api.shop.example/goods/" + id + "/collect/remove?access_token=" + UserInfoUtil.getInfoToken(getContext());
        } else if (type == 2) {
            url = "https://api.shop.example/merchants/" + id + "/collect/remove?access_token=" + UserInfoUtil.getInfoToken(getContext());
        }
        HashMap<String, String> heades = new HashMap<>();
        heades.put("Accept", "*/*");
        OkHttpUtils.post()
                .url(url)
                .headers(heades)
                .build()
                .execute(new ObjectCallBack<ModelBeen>(new TypeToken<ModelBeen>() {
                }) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure the entry stays in the list and a toast is shown.
                        showMsgToast("网络异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(ModelBeen response, int id) {
                        // A reply dropped here still takes effect on the server; the entry
                        // disappears when that tab is loaded again.
                        if (queryType != type) return;
                        if (response.err_code == 0) {
                            // Removes by the position captured at tap time, then redraws that
                            // tab's adapter.
                            if (type == 1) {
                                goodses.remove(position);
                                goodsAdapter.reflashData(goodses);
                            } else if (type == 2) {
                                shopses.remove(position);
                                shopsAdapter.reflashData(shopses);
                            }
                        } else {
                            showMsgToast(response.err_msg);
                        }
                    }
                });
    }

    /**
     * Passes the relative path to WebActivity under the "beginUrl" extra.
     */
    private void toWebView(String param) {
        Intent intent = new Intent(getContext(), WebActivity.class);
        intent.putExtra("beginUrl", param);
        startActivity(intent);
    }

}
