/*
 * Shows the shop's registration agreement page from its own layout, setting only the title text;
 * the back button closes the host activity.
 */
package com.fenterix.mondayb2b.ui.fragments;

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

public class RegisterAgreementFragment extends BaseFragment {

    @BindView(R.id.ib_back)
    ImageView ibBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.ib_setting)
    ImageView ibSetting;
    @BindView(R.id.title_view)
    RelativeLayout titleView;

    @Override
    protected int getInflateLayout() {
        return R.layout.register_agreement_fragment;
    }

    @Override
    protected void setUpView(View view) {
        tvTitle.setText("示例商城注册协议");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the @BindView fields and the @OnClick handler to the view the base class inflated
        // from getInflateLayout.
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @OnClick(R.id.ib_back)
    public void onClick() {
        // Finishing the activity rather than popping the fragment takes the user back to the
        // screen that opened the agreement.
        getActivity().finish();
    }
}
