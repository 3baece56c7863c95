/*
 * Shows the payment channels returned by a GET request and lets the user pick one to send back to
 * the caller. pay_id from the host intent preselects the matching channel when the list loads, and
 * each tap moves the single checked flag to the tapped channel, tracked in selectData. Channels 5
 * and 6 also open an extra activity for result. Its returned "value" string is stored on
 * selectData. The right-hand button returns selectData to the caller as "payWay" with RESULT_OK,
 * or shows a prompt if nothing is selected.
 */
package com.fenterix.mondayb2b.ui.fragments;

import android.app.Activity;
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.adapter.ChoosePayWayAdapter;
import com.fenterix.mondayb2b.adapter.QuickAdapter;
import com.fenterix.mondayb2b.interfaces.ObjectCallBack;
import com.fenterix.mondayb2b.models.Channels;
import com.fenterix.mondayb2b.ui.Activities.NongPayActivity;
import com.fenterix.mondayb2b.ui.Activities.OffLinePayActivity;
import com.fenterix.mondayb2b.utils.UserInfoUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.leefeng.lfrecyclerview.LFRecyclerView;

import okhttp3.Call;

public class ChoosePayWayFragment extends BaseFragment {
    @BindView(R.id.ib_back)
    ImageView ibBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.recyclerView)
    LFRecyclerView recyclerView;
    @BindView(R.id.loading)
    ProgressBar loading;
    private List<Channels.PaymentChannelsBean> data;
    private ChoosePayWayAdapter adapter;
    private Channels.PaymentChannelsBean selectData;
    /**
     * -1 when the intent carries no "pay_id", so no channel is preselected unless one has id -1.
     */
    private int pay_id;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pay_id = getActivity().getIntent().getIntExtra("pay_id",-1);
    }

    @Override
    protected int getInflateLayout() {
        return R.layout.common_fragment_layout;
    }

    @Override
    protected void setUpView(View view) {
        tvTitle.setText("请选择支付方式");
        tvRight.setText("确定");
        tvRight.setVisibility(View.VISIBLE);

        // The adapter receives this list; onResponse later clears and refills it, then calls
        // reflashData.
        data = new ArrayList<>();
        adapter = new ChoosePayWayAdapter(getContext());
        adapter.setData(data);
        recyclerView.setLoadMore(false);
        recyclerView.setRefresh(false);

        recyclerView.setLFRecyclerViewListener(new LFRecyclerView.LFRecyclerViewListener() {
            @Override
            public void onRefresh() {
                queryData();
            }

            @Override
            public void onLoadMore() {
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new QuickAdapter.OnItemClickListener<Channels.PaymentChannelsBean>() {
            @Override
            public void OnItemClick(Channels.PaymentChannelsBean channel, int postion) {
                // Keeps a single selection: the previous channel's flag is cleared before the new
                // one is set, and the whole list is redrawn.
                if(selectData!=null){
                    selectData.isChecked = false;
                }
                selectData = channel;
                selectData.isChecked=true;
                adapter.notifyDataSetChanged();
                if(channel.getPayment_channel_id()==5){
                   // Reuses the host activity's own Intent object, extras included, by changing
                   // its target class, so the host's intent is retargeted as well.
                   Intent intent = getActivity().getIntent();
                    intent.setClass(getContext(), OffLinePayActivity.class);
                    // Request code 1 is the one onActivityResult checks before reading "value".
                    startActivityForResult(intent,1);

                }else if(channel.getPayment_channel_id()==6){
                    Intent intent = getActivity().getIntent();
                    intent.setClass(getContext(), NongPayActivity.class);
                    startActivityForResult(intent,1);
                }
            }
        });
        queryData();
    }


    @OnClick(R.id.ib_back)
    public void onClick() {
        getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this,rootView);
        return rootView;
    }

    private void queryData() {
        // The spinner is shown only when the inherited isFirstIn flag is set.
        if (isFirstIn) {
            loading.setVisibility(View.VISIBLE);
        } else {
            isFirstIn = false;
        }
        String url = "https://api.shop.example/payment/channels?access_token=" + UserInfoUtil.getInfoToken(getContext());
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "*/*");

        TypeToken<Channels> typeToken = new TypeToken<Channels>() {
        };
        OkHttpUtils.get()
                .url(url)
                .headers(headers)
                .build().execute(new ObjectCallBack<Channels>(typeToken) {

            @Override
            public void onError(Call call, Exception e, int id) {
                // The views may already be unbound when the callback runs, hence the null checks.
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
                if (recyclerView != null) {
                    recyclerView.stopRefresh(false);
                }
            }

            @Override
            public void onResponse(Channels response, int id) {
                // The list is cleared before the response is checked, so a null or error response
                // leaves it empty.
                data.clear();
                if (response != null) {
                    if (response.getErr_code() == 0) {
                        List<Channels.PaymentChannelsBean> paymentChannelsBeen = response.getPayment_channels();
                            for(Channels.PaymentChannelsBean paymentChannelsBean : paymentChannelsBeen){
                                // Each channel whose id equals pay_id is checked. If several
                                // match, the last one becomes selectData; for example, pay_id 5
                                // preselects channel 5.
                                if(paymentChannelsBean.getPayment_channel_id()==pay_id){
                                    paymentChannelsBean.isChecked = true;
                                    selectData = paymentChannelsBean;
                                }
                            }
                        data.addAll(paymentChannelsBeen);
                        adapter.reflashData(data);
                    } else {
                        showMsgToast(response.getErr_msg());
                    }

                }
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
                if (recyclerView != null) {
                    // true here versus false in onError signals whether the load succeeded.
                    recyclerView.stopRefresh(true);
                }
            }
        });
    }

    @OnClick(R.id.tv_right)
    public void onClickRight() {
        // Without a selection the caller gets no result and the activity stays open.
        if(selectData!=null){
            Intent intent = new Intent();
            intent.putExtra("payWay",selectData);
            getActivity().setResult(Activity.RESULT_OK,intent);
            getActivity().finish();
        }else{
            Toast.makeText(getActivity(), "请选择支付方式", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
      // Applies only to the channel 5 or 6 launches. The returned "value" lands on the channel
      // tapped before the launch, so confirming afterwards returns that channel carrying it.
      if(resultCode == Activity.RESULT_OK && requestCode == 1){
          String value = data.getStringExtra("value");
          selectData.value = value;
          Log.e("PayWay"," value"+value);
      }
    }
}
