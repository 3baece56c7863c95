/*
 * Shows a paged list of messages for one category, read from the "object" extra of the host
 * activity's intent, and marks every listed message as read on the server. setUpView binds the
 * adapter to the messageOnes list and starts the first query. queryData builds the request from
 * the page counter, the optional category and the stored token. On a successful reply it appends
 * the items and advances page, then sends read() once for each message in the list. Refresh resets
 * page to 1 and empties the list only when the reply arrives.
 */
package com.fenterix.mondayb2b.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.adapter.SystemMessageAdapter;
import com.fenterix.mondayb2b.interfaces.ObjectCallBack;
import com.fenterix.mondayb2b.models.Message;
import com.fenterix.mondayb2b.models.MessagetBeen;
import com.fenterix.mondayb2b.models.ModelBeen;
import com.fenterix.mondayb2b.utils.UserInfoUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.leefeng.lfrecyclerview.LFRecyclerView;

import okhttp3.Call;

public class MessageOneFragment extends BaseFragment {
    @BindView(R.id.recyclerView)
    LFRecyclerView recyclerView;
    @BindView(R.id.ib_back)
    ImageView ibBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.loading)
    ProgressBar loading;

    /**
     * Finishes the whole host activity, not just this fragment.
     */
    @OnClick({
            R.id.ib_back,
    })
    public void onClick() {
        getActivity().finish();
    }

    private SystemMessageAdapter adapter;
    /**
     * Backing list handed to the adapter in setUpView; onResponse changes it in place and then
     * passes it to reflashData.
     */
    private List<MessagetBeen.MessagesBean.DataBean> messageOnes;
    /**
     * Next page to request, starting at 1. It is reset on refresh and advanced only when a reply
     * brings at least one item, so an empty page leaves it where it was.
     */
    private int page = 1;
    /**
     * Null when the intent has no "object" extra; the query URL then leaves out category_id.
     */
    private Message.CategoryBean data;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so the category is known before setUpView sends the first query.
        data = (Message.CategoryBean) getActivity().getIntent().getSerializableExtra("object");
    }

    @Override
    protected int getInflateLayout() {
        return R.layout.common_fragment_layout;
    }

    @Override
    protected void setUpView(View view) {
        tvTitle.setText("农资贷");

        adapter = new SystemMessageAdapter(getContext());
        messageOnes = new ArrayList<>();
        adapter.setData(messageOnes);
        recyclerView.setAdapter(adapter);

        // With load-more off, only pull-to-refresh and the initial call reach queryData.
        recyclerView.setLoadMore(false);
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
        // The first load is a refresh, so page starts at 1.
        queryData(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * isReflush true requests page 1 and replaces the list; false appends the current page. After
     * two non-empty replies, page is 3.
     */
    private void queryData(final Boolean isReflush) {
        // The spinner appears only on the first query while the inherited flag is still set.
        if (isFirstIn) {
            isFirstIn = false;
            loading.setVisibility(View.VISIBLE);
        }
        if (isReflush) {
            page = 1;
        }
        String url = "https://api.shop.example/messages?page=" + page + "&page_size=10" + (data == null ? "" : "&category_id=" + data.getMessage_category_id()) + "&access_token=" + UserInfoUtil.getInfoToken(getContext());
        HashMap<String, String> heades = new HashMap<>();
        heades.put("Accept", "*/*");
        OkHttpUtils.get()
                .url(url)
                .headers(heades)
                .build()
                .execute(new ObjectCallBack<MessagetBeen>(new TypeToken<MessagetBeen>() {
                }) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The view fields are checked for null because the callback can run after
                        // they are gone.
                        if (loading != null) {
                            loading.setVisibility(View.GONE);
                        }
                        if (recyclerView != null) {
                            recyclerView.stopLoadMore();
                            recyclerView.stopRefresh(true);
                        }
                    }

                    @Override
                    public void onResponse(MessagetBeen response, int id) {
                        // A reply for a detached fragment is dropped, including the spinner and
                        // refresh teardown below.
                        if (getActivity() == null) return;
                        // The list is cleared on reply, not on request, so old items stay visible
                        // while a refresh is in flight.
                        if (isReflush) {
                            messageOnes.clear();
                        }
                        if (response != null) {
                            if (response.getErr_code() == 0) {
                                List<MessagetBeen.MessagesBean.DataBean> dataBeans = response.getMessages().getData();
                                // A null or empty page adds nothing and keeps page unchanged.
                                if (null != dataBeans && !dataBeans.isEmpty()) {
                                    messageOnes.addAll(dataBeans);
                                    page++;
                                }
                                adapter.reflashData(messageOnes);
                                // Covers every item in the list, including those from earlier
                                // pages, so each reply re-sends read for all of them.
                                for (MessagetBeen.MessagesBean.DataBean bean : messageOnes) {
                                    read(bean.getMessage_id());
                                }
                            } else {
                                // The server's own error text is shown; the list keeps whatever
                                // the refresh step above left in it.
                                showMsgToast(response.getErr_msg());
                            }
                        }
                        if (loading != null) {
                            loading.setVisibility(View.GONE);
                        }
                        // Both indicators are stopped whichever gesture started the request.
                        if (recyclerView != null) {
                            recyclerView.stopLoadMore();
                            recyclerView.stopRefresh(true);
                        }
                    }
                });
    }

    // Marks the message as read on the server; the result is ignored
    private void read(int id) {
        // Called once per listed message, so a list of ten messages sends ten separate requests.
        String url = "https://api.shop.example/message/" + id + "/read?&access_token=" + UserInfoUtil.getInfoToken(getContext());
        HashMap<String, String> heades = new HashMap<>();
        heades.put("Accept", "*/*");
        OkHttpUtils.get()
                .url(url)
                .headers(heades)
                .build()
                .execute(new ObjectCallBack<ModelBeen>(new TypeToken<ModelBeen>() {
                }) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(ModelBeen response, int id) {
                    }
                });
    }
}
