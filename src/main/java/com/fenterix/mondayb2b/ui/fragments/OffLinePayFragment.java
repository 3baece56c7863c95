/*
 * Shows the remittance amount passed by the caller and a one-slot picture grid. Tapping the slot
 * opens the system picker, and onActivityResult puts the chosen image's URI into that slot. Commit
 * hands the URI string back to the caller and finishes. pictures is the list the adapter shows, so
 * each change to it is followed by reflashData.
 */
package com.fenterix.mondayb2b.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.adapter.SelectPicAdapter;
import com.fenterix.mondayb2b.models.Picture;
import com.fenterix.mondayb2b.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Offline remittance: shows the amount ("cash") and lets the user pick the remittance picture;
 * returns its address to the calling activity as the "value" extra with RESULT_OK.
 */
public class OffLinePayFragment extends BaseFragment {
    private static final int REQUEST_PICK = 1;

    @BindView(R.id.ib_back)
    ImageView ibBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.rv_pic)
    RecyclerView rvPic;
    @BindView(R.id.tv_commit)
    TextView tvCommit;
    Unbinder unbinder;
    private SelectPicAdapter adapter;
    /**
     * One slot: an empty Picture (the add button) until a picture is picked.
     */
    private List<Picture> pictures = new ArrayList<>();
    /**
     * Defaults to 0 when the extra is missing, which is displayed as "0.00".
     */
    private double cash;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cash = getActivity().getIntent().getDoubleExtra("cash", 0);
    }

    @Override
    protected int getInflateLayout() {
        return R.layout.offline_pay_fragment;
    }

    @Override
    protected void setUpView(View view) {
        tvTitle.setText("线下汇款");
        tvMoney.setText("汇款金额：¥ " + DisplayUtil.double2String(cash));
        // This empty Picture is the add slot. The commit check relies on it having no URL.
        pictures.add(new Picture());
        adapter = new SelectPicAdapter(getContext());
        adapter.setData(pictures);
        adapter.setSelectPicListener(new SelectPicAdapter.SelectPicListener() {
            @Override
            public void listener(Picture itemData, int position) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // Started from the fragment, so the result returns to this fragment's
                // onActivityResult tagged with REQUEST_PICK.
                startActivityForResult(intent, REQUEST_PICK);
            }
        });
        adapter.setRemoveItemListener(new SelectPicAdapter.RemoveItemListener() {
            @Override
            public void listener(Picture itemData, int position) {
                // Appends a fresh empty Picture and hands the list back to the adapter, so the add
                // slot shows again after a removal.
                pictures.add(new Picture());
                adapter.reflashData(pictures);
            }
        });
        // Three columns, although the list holds a single item here.
        rvPic.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rvPic.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binds again on the same root only to keep the Unbinder, which onDestroyView releases.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code, or a result without a URI leaves the current
        // slot as it was.
        if (requestCode == REQUEST_PICK && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Picture picture = new Picture();
            // The stored value is the picker's content URI string, not the address of an uploaded
            // file.
            picture.setUrl(data.getData().toString());
            // Clearing first keeps exactly one item, so a second pick replaces the first.
            pictures.clear();
            pictures.add(picture);
            adapter.reflashData(pictures);
        }
    }

    @OnClick({R.id.ib_back, R.id.tv_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                getActivity().finish();
                break;
            case R.id.tv_commit:
                // Only the first item is checked. The placeholder has no URL, so committing before
                // a pick shows the toast instead of returning a result.
                String url = pictures.get(0).getUrl();
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent();
                    intent.putExtra("value", url);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                } else {
                    showMsgToast("请选择汇款凭证");
                }
                break;
        }
    }
}
