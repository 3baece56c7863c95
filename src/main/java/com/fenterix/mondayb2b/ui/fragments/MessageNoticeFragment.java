/*
 * Shows a static message-notice menu with the title set in code. Tapping a row opens the matching
 * message screen, and the back icon finishes the host activity.
 */
package com.fenterix.mondayb2b.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.ui.Activities.SystemMessageActivity;
import com.fenterix.mondayb2b.ui.MessageOneActivity;

public class MessageNoticeFragment extends BaseFragment {


    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ib_back)
    ImageView ibBack;
    @BindView(R.id.rl_system)
    RelativeLayout rlSystem;
    @BindView(R.id.rl_dai)
    RelativeLayout rlDai;
    @BindView(R.id.rl_quan)
    RelativeLayout rlQuan;
    @BindView(R.id.tv_message_q)
    TextView tvMessageQ;
    @BindView(R.id.tv_count_s)
    TextView tvCountS;
    @BindView(R.id.tv_message_s)
    TextView tvMessageS;
    @BindView(R.id.tv_count_t)
    TextView tvCountT;
    @BindView(R.id.tv_message)
    TextView tvMessage;
    @BindView(R.id.tv_count)
    TextView tvCount;

    @Override
    protected int getInflateLayout() {
        return R.layout.message_notice_fragment;
    }

    @Override
    protected void setUpView(View view) {
        // The layout does not set the title text or the back icon, so both are applied here after
        // binding.
        tvTitle.setText("消息通知");

        ibBack.setImageResource(R.mipmap.share_back);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * rl_dai opens MessageOneActivity and rl_system opens SystemMessageActivity, neither with
     * extras. rl_quan is bound but does nothing.
     */
    @OnClick({R.id.rl_dai, R.id.ib_back, R.id.rl_system, R.id.rl_quan})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_dai:
                Intent intent = new Intent(getContext(), MessageOneActivity.class);
                startActivity(intent);

                break;
            case R.id.rl_system:
                Intent systemIntent = new Intent(getContext(), SystemMessageActivity.class);
                startActivity(systemIntent);
                break;
            case R.id.ib_back:
                getActivity().finish();
                break;
            case R.id.rl_quan:
                break;
        }
    }

}
