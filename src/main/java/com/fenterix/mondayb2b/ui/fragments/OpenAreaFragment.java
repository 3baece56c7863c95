/*
 * Lists the service areas opened under the county the host activity passed in, and lets the user
 * pick one. onCreate reads the county id, setUpView wires the shared list into the adapter and the
 * pull-to-refresh listener and fires the first query, and queryData fills that list from the
 * server. A tap posts the chosen area on the default EventBus and closes the city list and this
 * screen.
 */
package com.fenterix.mondayb2b.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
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
import com.fenterix.mondayb2b.adapter.OpenAreaAdapter;
import com.fenterix.mondayb2b.adapter.QuickAdapter;
import com.fenterix.mondayb2b.interfaces.ObjectCallBack;
import com.fenterix.mondayb2b.models.OpenAreas;
import com.fenterix.mondayb2b.models.Province;
import com.fenterix.mondayb2b.ui.Activities.CityListActivity;
import com.fenterix.mondayb2b.utils.UserInfoUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.leefeng.lfrecyclerview.LFRecyclerView;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 已开通区域列表
 * 选择区域后通过 EventBus 发出所选区域并关闭城市列表界面
 */

public class OpenAreaFragment extends BaseFragment {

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
    @BindView(R.id.tv_no_data_tip)
    TextView tvNoDataTip;


    /**
     * One list is shared by reference with areaAdapter, so clearing it or adding to it in
     * queryData changes what the adapter holds without handing over a new list.
     */
    private List<OpenAreas.AreasBean> data;
    private OpenAreaAdapter areaAdapter;
    /**
     * Sent to the server as county_id; it comes from the "Area" extra read in onCreate.
     */
    private int areaid;

    @Override
    protected int getInflateLayout() {
        return R.layout.common_fragment_layout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity's intent must carry a Province.RegionsBean under the key "Area", since
        // its id is read straight away.
        Province.RegionsBean regionsBean= (Province.RegionsBean) getActivity().getIntent().getSerializableExtra("Area");
        areaid = regionsBean.getId();
        Log.e("1234","areaid="+areaid);
    }

    @Override
    protected void setUpView(View view) {

        tvTitle.setText("已开通区域");
        data = new ArrayList<>();
        areaAdapter = new OpenAreaAdapter();

        areaAdapter.setData(data);
        // Only pull-to-refresh is on, so onLoadMore below is never asked for more pages and the
        // whole area list comes back in one request.
        recyclerView.setRefresh(true);
        recyclerView.setLoadMore(false);
        recyclerView.setAdapter(areaAdapter);
        recyclerView.setLFRecyclerViewListener(new LFRecyclerView.LFRecyclerViewListener() {
            @Override
            public void onRefresh() {
                queryData(true);
            }

            @Override
            public void onLoadMore() {

            }
        });
        areaAdapter.setOnItemClickListener(new QuickAdapter.OnItemClickListener<OpenAreas.AreasBean>() {
            @Override
            public void OnItemClick(OpenAreas.AreasBean data, int postion) {
                // Subscribers to OpenAreas.AreasBean on the default bus get the tapped area;
                // CityListActivity is finished through its static instance when one exists, then
                // this fragment's own activity.
                EventBus.getDefault().post(data);
                if (CityListActivity.instance!=null)CityListActivity.instance.finish();
                getActivity().finish();
            }
        });
        queryData(true);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @OnClick(R.id.ib_back)
    public void onClick() {
        getActivity().finish();
    }


    /**
     * Requests the areas for areaid with the stored access token; when isReflush is true the old
     * rows are cleared before the new ones are added, otherwise results are appended.
     */
    private void queryData(final Boolean isReflush) {
        // isFirstIn gates the spinner, so only the first load shows it; later pull-to-refresh
        // loads rely on the list's own refresh header.
        if (isFirstIn) {
            isFirstIn = false;
            loading.setVisibility(View.VISIBLE);
        }
        String url = "https://service.example/areas?" +
                "access_token=" + UserInfoUtil.getInfoToken(getContext()) +
                "&county_id=" + areaid;
        HashMap<String, String> heades = new HashMap<>();
        heades.put("Accept", "*/*");
        TypeToken<OpenAreas> typeToken = new TypeToken<OpenAreas>() {
        };
        OkHttpUtils.get().
                url(url)
                .headers(heades)
                .build().execute(new ObjectCallBack<OpenAreas>(typeToken) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The views are checked for null before use, so a late callback skips any view
                // that is no longer bound.
                if (loading != null)
                    loading.setVisibility(View.GONE);
                if (recyclerView != null) {
                    recyclerView.stopLoadMore();
                    recyclerView.stopRefresh(true);
                }
            }

            @Override
            public void onResponse(OpenAreas response, int id) {
                // Clearing happens before the response is checked, so a refresh that returns an
                // error or a null body still leaves the list empty.
                if (isReflush) data.clear();
                if (response != null) {
                    // err_code 0 with a non-empty list adds the rows and hides the no-data tip; 0
                    // with an empty or null list shows the tip; any other code only shows err_msg
                    // and leaves the tip as it was.
                    if (response.getErr_code() == 0) {
                        List<OpenAreas.AreasBean> dataBeen = response.getAreas();
                        if (dataBeen != null && !dataBeen.isEmpty()) {
                            data.addAll(dataBeen);
                            tvNoDataTip.setVisibility(View.GONE);
                        } else {
                            tvNoDataTip.setVisibility(View.VISIBLE);
                        }
                    } else {
                        showMsgToast(response.getErr_msg());
                    }
                }
                // Runs on every response, including a null one, so the spinner and refresh header
                // always stop.
                if (loading != null) loading.setVisibility(View.GONE);
                if (recyclerView != null) {
                    recyclerView.stopLoadMore();
                    recyclerView.stopRefresh(true);
                }
            }
        });
    }
}
