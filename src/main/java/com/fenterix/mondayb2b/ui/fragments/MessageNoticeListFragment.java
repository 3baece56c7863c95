/*
 * Lists message categories fetched from the server in a pull-to-refresh list and opens a detail
 * screen for the tapped category. queryData runs from onResume and from pull-to-refresh. Either
 * way the adapter is replaced only with a non-empty list, and the refresh indicator is stopped
 * whatever the outcome.
 */
package com.fenterix.mondayb2b.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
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
import com.fenterix.mondayb2b.adapter.MessageNoticeAdapter;
import com.fenterix.mondayb2b.adapter.QuickAdapter;
import com.fenterix.mondayb2b.interfaces.ObjectCallBack;
import com.fenterix.mondayb2b.models.Message;
import com.fenterix.mondayb2b.ui.Activities.SystemMessageActivity;
import com.fenterix.mondayb2b.ui.MessageOneActivity;
import com.fenterix.mondayb2b.utils.UserInfoUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.List;

import me.leefeng.lfrecyclerview.LFRecyclerView;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class MessageNoticeListFragment extends BaseFragment {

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

    private MessageNoticeAdapter adapter;

    @Override
    protected int getInflateLayout() {
        return R.layout.common_fragment_layout;
    }

    @Override
    protected void setUpView(View view) {
        tvTitle.setText("消息通知");
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        // Only pull-to-refresh is enabled, which matches the empty onLoadMore below.
        recyclerView.setLoadMore(false);
        recyclerView.setRefresh(true);
        adapter = new MessageNoticeAdapter(getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.setLFRecyclerViewListener(new LFRecyclerView.LFRecyclerViewListener() {
            @Override
            public void onRefresh() {
                queryData(true);
            }

            @Override
            public void onLoadMore() {

            }
        });

        // Categories of type 4 open SystemMessageActivity and every other type opens
        // MessageOneActivity. Both receive the tapped bean under the "object" extra.
        adapter.setOnItemClickListener(new QuickAdapter.OnItemClickListener<Message.CategoryBean>() {
            @Override
            public void OnItemClick(Message.CategoryBean data, int postion) {
                if (data.getType() == 4) {
                    Intent systemIntent = new Intent(getContext(), SystemMessageActivity.class);
                    systemIntent.putExtra("object", data);
                    startActivity(systemIntent);
                } else {
                    Intent intent = new Intent(getContext(), MessageOneActivity.class);
                    intent.putExtra("object", data);
                    startActivity(intent);
                }
            }
        });


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @OnClick(R.id.ib_back)
    public void onClick() {
        getActivity().finish();
    }

    /**
     * isFirstIn is cleared on the first call, so the full-screen spinner shows only on the first
     * load. Later refreshes rely on the list's own pull indicator.
     */
    private void queryData(Boolean isReflush) {
        if (isFirstIn) {
            isFirstIn = false;
            loading.setVisibility(View.VISIBLE);
        }
        // The category request carries the stored token as a query parameter.
        String url = "https://api.mall.example/message/nonghu/category?&access_token=" + UserInfoUtil.getInfoToken(getContext());

        HashMap<String, String> heades = new HashMap<>();
        heades.put("Accept", "*/*");
        TypeToken<Message> typeToken = new TypeToken<Message>() {
        };

        OkHttpUtils.get().url(url).headers(heades)
                .build()
                .execute(new ObjectCallBack<Message>(typeToken) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (loading != null)
                            loading.setVisibility(View.GONE);
                        if (recyclerView != null) {
                            recyclerView.stopLoadMore();
                            recyclerView.stopRefresh(true);
                        }
                    }

                    @Override
                    public void onResponse(Message response, int id) {
                        if (response != null) {
                            if (response.getErr_code() == 0) {
                                List<Message.CategoryBean> dataBeen = response.getCategory();
                                // A null or empty category list leaves the adapter's previous rows
                                // in place instead of clearing them.
                                if (dataBeen != null && !dataBeen.isEmpty())
                                    adapter.reflashData(dataBeen);
                                // The mine tab reloads its unread badge once the counts are back, after a category was read
                                EventBus.getDefault().post(123);
                            } else {
                                // Any non-zero err_code shows the server message, and the old rows
                                // stay on screen.
                                showMsgToast(response.getErr_msg());
                            }
                        }
                        // Both callbacks hide the spinner and stop the refresh and load-more
                        // indicators, guarded in case the view fields are already null.
                        if (loading != null)
                            loading.setVisibility(View.GONE);
                        if (recyclerView != null) {
                            recyclerView.stopLoadMore();
                            recyclerView.stopRefresh(true);
                        }
                    }
                });
    }

    /**
     * Reloads every time the fragment resumes, including on return from a detail screen. That is
     * what keeps the category list and the posted badge refresh current.
     */
    @Override
    public void onResume() {
        super.onResume();
        queryData(true);
    }
}
