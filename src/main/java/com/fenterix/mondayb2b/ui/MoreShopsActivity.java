/*
 * Shows a paged, pull-to-refresh list of nearby merchants fetched from a remote endpoint,
 * optionally filtered by a keyword. The keyword comes from the launching intent or from a search
 * screen opened in WebActivity that returns result code 3. The activity owns the dataBeans list
 * and the page counter. Each response appends to or replaces the list, then hands it to MyAdapter.
 * Tapping a row opens that merchant's info page in WebActivity.
 */
package com.fenterix.mondayb2b.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.adapter.QuickAdapter;
import com.fenterix.mondayb2b.interfaces.ObjectCallBack;
import com.fenterix.mondayb2b.models.NearbyShop;
import com.fenterix.mondayb2b.utils.UserInfoUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.leefeng.lfrecyclerview.LFRecyclerView;

import okhttp3.Call;

public class MoreShopsActivity extends BaseActivity {

    @BindView(R.id.ib_back)
    ImageView ibBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ib_setting)
    ImageView ibSetting;
    @BindView(R.id.recyclerView)
    LFRecyclerView recyclerView;
    @BindView(R.id.loading)
    ProgressBar loading;
    private MyAdapter myAdapter;
    private List<NearbyShop.MerchantsBean.DataBean> dataBeans;
    /**
     * Next page number to request, starting at 1; it is incremented only when a response brings at
     * least one merchant.
     */
    private int page = 1;
    /**
     * Empty or null means the unfiltered list; TextUtils.isEmpty treats both the same, so a
     * missing intent extra is harmless.
     */
    private String keyword = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_fragment_layout);
        ButterKnife.bind(this);
        keyword = getIntent().getStringExtra("keyword");
        tvTitle.setText("附近门店");
        ibSetting.setImageResource(R.drawable.home_search);
        ibSetting.setVisibility(View.VISIBLE);
        ibSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relative path for the web search page, carrying the current area and
                // coordinates; WebActivity receives it as "beginUrl".
                String parms = "shopsearch?" + "&area_id=" + UserInfoUtil.AREA_CODE + "&latitude=" + UserInfoUtil.mLatitude + "&longitude=" + UserInfoUtil.mLongitude;
                toWebView(parms);
            }
        });
        myAdapter = new MyAdapter(this);
        dataBeans = new ArrayList<>();
        // The same dataBeans instance is passed again through reflashData after each response, so
        // the activity's list is the source of truth.
        myAdapter.setData(dataBeans);
        recyclerView.setLoadMore(true);
        recyclerView.setRefresh(true);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setOnItemClickListener(new QuickAdapter.OnItemClickListener<NearbyShop.MerchantsBean.DataBean>() {
            @Override
            public void OnItemClick(NearbyShop.MerchantsBean.DataBean bean, int postion) {
                String params = "shopinfo?merchant_id=" + bean.getMerchant_id() + "&area_id=" + UserInfoUtil.AREA_CODE;
                toWebView(params);
            }
        });
        recyclerView.setLFRecyclerViewListener(new LFRecyclerView.LFRecyclerViewListener() {
            @Override
            public void onRefresh() {
                // Refresh and load-more check the current keyword each time, so a keyword set
                // later in onActivityResult keeps applying to later pages.
                if (TextUtils.isEmpty(keyword)) queryData(true); else queryKeyWordData(keyword, true);
            }

            @Override
            public void onLoadMore() {
                if (TextUtils.isEmpty(keyword)) queryData(false); else queryKeyWordData(keyword, false);
            }
        });
        if (!TextUtils.isEmpty(keyword)) {
            queryKeyWordData(keyword, true);
        } else {
            queryData(true);
        }

    }

    @OnClick(R.id.ib_back)
    public void onViewClicked() {
        finish();
    }

    /**
     * 查询门店数据
     */
    private void queryData(final boolean isReflush) {
        // A refresh restarts paging at 1, but the list itself is cleared only when the response
        // arrives, so old rows stay visible meanwhile.
        if (isReflush) {
            page = 1;
        }
        loading.setVisibility(View.VISIBLE);
        String url = "https://api.mall.example/merchants/nearby?page=" + page + "&page_size=10&area_id=" + UserInfoUtil.AREA_CODE + "&latitude=" + UserInfoUtil.mLatitude + "&longitude=" + UserInfoUtil.mLongitude + "&token=" + UserInfoUtil.getInfoToken(getApplication());
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "*/*");
        TypeToken<NearbyShop> dataBeanTypeToken = new TypeToken<NearbyShop>() {
        };
        OkHttpUtils.get().url(url).headers(headers).build().execute(new ObjectCallBack<NearbyShop>(dataBeanTypeToken) {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
                if (recyclerView != null) {
                    // On failure the list and page are left untouched; stopRefresh gets false here
                    // and true in onResponse, so the list can tell a failed refresh from a
                    // successful one.
                    recyclerView.stopRefresh(false);
                    recyclerView.stopLoadMore();
                }
            }

            @Override
            public void onResponse(NearbyShop response, int id) {
                // Clearing happens before the error checks, so a refresh whose response is null or
                // has a nonzero err_code leaves the list empty.
                if (isReflush) {
                    dataBeans.clear();
                }
                if (response != null) {
                    if (response.getErr_code() == 0) {
                        List<NearbyShop.MerchantsBean.DataBean> merchantsBeans = response.getMerchants().getData();
                        if (merchantsBeans != null && !merchantsBeans.isEmpty()) {
                            dataBeans.addAll(merchantsBeans);
                            // Example: a refresh requests page 1 and gets 10 shops, so page
                            // becomes 2 and the next load-more asks for page 2. An empty page
                            // leaves page unchanged, so further load-more calls repeat that page.
                            page++;
                        }
                    } else {
                        showToast(response.getErr_msg());
                    }
                }
                // Runs on success, error code or null response alike, so the visible list always
                // matches dataBeans.
                myAdapter.reflashData(dataBeans);
                if (recyclerView != null) {
                    recyclerView.stopRefresh(true);
                    recyclerView.stopLoadMore();
                }
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Same flow as queryData, plus a URL-encoded keywords parameter; for example, a space in the
     * keyword is sent as %20.
     */
    private void queryKeyWordData(String keyword, final boolean isReflush) {
        if (isReflush) {
            page = 1;
        }
        loading.setVisibility(View.VISIBLE);
        String url = "https://api.mall.example/merchants/nearby?page=" + page + "&page_size=10&area_id=" + UserInfoUtil.AREA_CODE + "&latitude=" + UserInfoUtil.mLatitude + "&longitude=" + UserInfoUtil.mLongitude + "&keywords=" + Uri.encode(keyword) + "&token=" + UserInfoUtil.getInfoToken(getApplication());
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "*/*");
        TypeToken<NearbyShop> dataBeanTypeToken = new TypeToken<NearbyShop>() {
        };
        OkHttpUtils.get().url(url).headers(headers).build().execute(new ObjectCallBack<NearbyShop>(dataBeanTypeToken) {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
                if (recyclerView != null) {
                    recyclerView.stopRefresh(false);
                    recyclerView.stopLoadMore();
                }
            }

            @Override
            public void onResponse(NearbyShop response, int id) {
                if (isReflush) {
                    dataBeans.clear();
                }
                if (response != null) {
                    if (response.getErr_code() == 0) {
                        List<NearbyShop.MerchantsBean.DataBean> merchantsBeans = response.getMerchants().getData();
                        if (merchantsBeans != null && !merchantsBeans.isEmpty()) {
                            dataBeans.addAll(merchantsBeans);
                            page++;
                        }
                    } else {
                        showToast(response.getErr_msg());
                    }
                }
                myAdapter.reflashData(dataBeans);
                if (recyclerView != null) {
                    recyclerView.stopRefresh(true);
                    recyclerView.stopLoadMore();
                }
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
            }
        });
    }

    private void toWebView(String param) {
        Intent intent = new Intent(getBaseContext(), WebActivity.class);
        intent.putExtra("beginUrl", param);
        // Opened for result with request code 2; onActivityResult does not check the request code
        // and reacts only to the result code.
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 3 carries a new keyword. It replaces the field, so later refresh and
        // load-more stay filtered, and the list reloads from page 1.
        if (resultCode == 3) {
            keyword = data.getStringExtra("keyword");
            queryKeyWordData(keyword, true);
        }
    }
}
