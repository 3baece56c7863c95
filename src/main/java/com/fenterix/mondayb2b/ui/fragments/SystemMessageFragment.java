/*
 * Shows a paged list of messages for one category and opens a message's detail screen when it is
 * tapped. The category comes from the hosting activity's intent in onCreate, and every list
 * request sends its id with the current page, a page size of 10 and the saved access token.
 * Pulling down and the first load both call queryData(true), which restarts from page 1, while
 * scrolling to the end calls queryData(false) for the next page. The page counter and the data
 * list are shared by queryData and its response callback. Tapping an item also sends a separate
 * read request for that message.
 */
package com.fenterix.mondayb2b.ui.fragments;

import android.content.Intent;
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
import com.fenterix.mondayb2b.adapter.QuickAdapter;
import com.fenterix.mondayb2b.adapter.SystemMessageAdapter;
import com.fenterix.mondayb2b.interfaces.ObjectCallBack;
import com.fenterix.mondayb2b.models.Message;
import com.fenterix.mondayb2b.models.MessagetBeen;
import com.fenterix.mondayb2b.models.ModelBeen;
import com.fenterix.mondayb2b.ui.Activities.SystemInforActivity;
import com.fenterix.mondayb2b.utils.UserInfoUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.leefeng.lfrecyclerview.LFRecyclerView;

import okhttp3.Call;

public class SystemMessageFragment extends BaseFragment {

    private SystemMessageAdapter adapter;
    /**
     * Number of the next page to request; it starts at 1, a refresh resets it, and it grows by one
     * only after a non-empty page arrives.
     */
    private int page = 1;
    /**
     * The same list instance is handed to the adapter, and queryData and its callback change it in
     * place.
     */
    private List<MessagetBeen.MessagesBean.DataBean> data;
    private Message.CategoryBean categoryBean;
    @BindView(R.id.loading)
    ProgressBar loading;
    @BindView(R.id.ib_back)
    ImageView ibBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.recyclerView)
    LFRecyclerView recyclerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // queryData reads this category's id for every request, so the activity must be started
        // with an "object" extra of this type.
        categoryBean = (Message.CategoryBean) getActivity().getIntent().getSerializableExtra("object");
    }

    @Override
    protected int getInflateLayout() {
        return R.layout.common_fragment_layout;
    }

    @Override
    protected void setUpView(View view) {
        tvTitle.setText("系统消息");

        adapter = new SystemMessageAdapter(getContext());
        data = new ArrayList<>();
        // Because the adapter holds this exact list, clearing or appending to data changes what
        // the adapter shows once it is refreshed.
        adapter.setData(data);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadMore(true);
        recyclerView.setRefresh(true);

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
        adapter.setOnItemClickListener(new QuickAdapter.OnItemClickListener<MessagetBeen.MessagesBean.DataBean>() {
            @Override
            public void OnItemClick(MessagetBeen.MessagesBean.DataBean data, int postion) {
                Intent intent = new Intent(getContext(), SystemInforActivity.class);
                intent.putExtra("object",data);
                startActivity(intent);
                // The read call runs after the detail screen starts, and its reply is ignored, so
                // the tapped row in this list is not updated here.
                read(data.getMessage_id());
            }
        });
        // The first load is a refresh, so it starts at page 1 with an empty list.
        queryData(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the @BindView fields and the @OnClick handler to the view built by the base class.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @OnClick(R.id.ib_back)
    public void onClick() {
        // Finishes the whole hosting activity, not just this fragment.
        getActivity().finish();
    }

    private void queryData(final Boolean isReflush) {
        // isFirstIn is cleared on the first call, so the full-screen spinner appears only for the
        // first load while later loads rely on the list's own indicators.
        if (isFirstIn) {
            isFirstIn = false;
            loading.setVisibility(View.VISIBLE);
        }
        // A refresh restarts at page 1 and empties the list before the request, so the list stays
        // empty if the request fails.
        if (isReflush) {
            page = 1;
            data.clear();
        }

        // page only advances after a non-empty reply, so an empty reply makes the next load-more
        // ask for the same page. For example, a refresh sends page=1, and after a non-empty reply
        // the next load-more sends page=2.
        String url = "https://api.shop.example/messages"+"?page="+String.valueOf(page)+"&page_size=10"
                +"&category_id="+categoryBean.getMessage_category_id()+"&access_token="+ UserInfoUtil.getInfoToken(getContext());
        HashMap<String,String> heades = new HashMap<>();
        heades.put("Accept","*/*");

        // A local class so the callback can read isReflush and change the page and data of this
        // fragment.
        class MessagesCallback extends ObjectCallBack<MessagetBeen> {

            public MessagesCallback(TypeToken<MessagetBeen> type) {
                super(type);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure only the loading indicators are stopped, so page and data stay as
                // they were and the next load-more asks for the same page again.
                if (loading != null)
                    loading.setVisibility(View.GONE);
                if (recyclerView != null) {
                    recyclerView.stopLoadMore();
                    recyclerView.stopRefresh(true);
                }
            }

            @Override
            public void onResponse(MessagetBeen response, int id) {
                if (isReflush){
                }

                if(response != null){
                    // An err_code of 0 means success; any other code shows the server's err_msg
                    // and leaves the list unchanged.
                    if(response.getErr_code() == 0){
                        List<MessagetBeen.MessagesBean.DataBean > dataBeans = response.getMessages().getData();
                        if(dataBeans!= null && !dataBeans.isEmpty()){
                            SystemMessageFragment.this.data.addAll(dataBeans);
                            page++;
                        }
                        // The adapter is refreshed even when the page is empty, so a list emptied
                        // by a refresh is shown as empty.
                        adapter.reflashData(data);
                    }else{
                        showMsgToast(response.getErr_msg());
                    }
                }


                // The spinner and list animations are stopped after every response, including a
                // null body or a non-zero error code.
                if (loading != null){
                    loading.setVisibility(View.GONE);
                }

                if (recyclerView != null) {
                    recyclerView.stopLoadMore();
                    recyclerView.stopRefresh(true);
                }
            }
        }
        // The anonymous subclass keeps the generic type MessagetBeen available at runtime for the
        // JSON conversion.
        TypeToken<MessagetBeen> typeToken = new TypeToken<MessagetBeen>() {};

        OkHttpUtils.get().url(url).headers(heades).build().execute(new MessagesCallback(typeToken));
    }

    /**
     * Marks one message as read by its id. Both the result and any error are ignored.
     */
    private void read(int id) {
        String url = "https://api.shop.example/message" +"/"+id+"/read"+"?&access_token="+UserInfoUtil.getInfoToken(getContext());
        HashMap<String,String> heades = new HashMap<>();
        heades.put("Accept","*/*");

        class ReadCallback extends ObjectCallBack<ModelBeen> {

            public ReadCallback(TypeToken<ModelBeen> type) {
                super(type);
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(ModelBeen response, int id) {
            }
        }
        TypeToken<ModelBeen> typeToken = new TypeToken<ModelBeen>() {};

        OkHttpUtils.get().url(url).headers(heades).build().execute(new ReadCallback(typeToken));
    }
}
