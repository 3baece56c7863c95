/*
 * Shows one system message handed over by the hosting activity and reports it to the server as
 * read. onCreate takes the message object from the activity intent's "object" extra. setUpView
 * fills the title, publish time, picture and content from that object, then sends the read request
 * for its message id. The server's reply to that request is not shown anywhere.
 */
package com.fenterix.mondayb2b.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.interfaces.ObjectCallBack;
import com.fenterix.mondayb2b.models.MessagetBeen;
import com.fenterix.mondayb2b.models.ModelBeen;
import com.fenterix.mondayb2b.utils.UserInfoUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

public class SystemInforFragment extends BaseFragment {
    @BindView(R.id.ib_back)
    ImageView ibBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_good_pic)
    ImageView ivGoodPic;
    @BindView(R.id.tv_title_m)
    TextView tvTitleM;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_content)
    TextView tvContent;
    /**
     * Filled in onCreate from the intent's "object" extra and read by setUpView.
     */
    private MessagetBeen.MessagesBean.DataBean data;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        data = (MessagetBeen.MessagesBean.DataBean) getActivity().getIntent().getSerializableExtra("object");
    }

    @Override
    protected int getInflateLayout() {
        return R.layout.system_infor_fragment;
    }

    @Override
    protected void setUpView(View view) {
        tvTitle.setText("详情");
        tvTitleM.setText(data.getTitle());
        tvTime.setText("发布时间  " + data.getCreated_time());
        // Glide loads the picture from the message's pic value into ivGoodPic asynchronously, tied
        // to this fragment's context.
        Glide.with(getContext()).load(data.getPic()).into(ivGoodPic);
        tvContent.setText(data.getContent());
        read(data.getMessage_id());
    }

    @Nullable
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
     * Sends a GET that marks messageId as read, with the stored access token as a query parameter;
     * both callbacks are empty, so a failure or a reply leaves the screen unchanged.
     */
    private void read(int messageId) {
        String url = "https://api.shop.example/message/" + messageId + "/read?&access_token=" + UserInfoUtil.getInfoToken(getContext());
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "*/*");
        TypeToken<ModelBeen> typeToken = new TypeToken<ModelBeen>() {};
        OkHttpUtils.get().url(url).headers(headers).build().execute(new ObjectCallBack<ModelBeen>(typeToken) {
            @Override
            public void onError(Call call, Exception e, int i) {

            }

            @Override
            public void onResponse(final ModelBeen response, int i) {

            }
        });
    }
}
