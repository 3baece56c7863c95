/*
 * Category browser: on create it registers with EventBus, binds views and fetches the category
 * list by GET. Each category becomes a ClassifyTabView in the left column, and its view id is its
 * list index. Tapping one marks it checked and hands its data to a single ClassifyTabFragment on
 * the right. Area picks arrive as EventBus events and update the label and the static area id and
 * name in UserInfoUtil, which the web page paths read. The title opens a search page in
 * WebActivity; the right top-bar button opens the check screen.
 */
package com.fenterix.mondayb2b.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.interfaces.ObjectCallBack;
import com.fenterix.mondayb2b.models.Classify;
import com.fenterix.mondayb2b.models.OpenAreas;
import com.fenterix.mondayb2b.ui.Activities.CityListActivity;
import com.fenterix.mondayb2b.utils.UserInfoUtil;
import com.fenterix.mondayb2b.widget.ClassifyTabView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassifyActivity extends BaseActivity {

    @BindView(R.id.ll_choice_address)
    LinearLayout llChoiceAddress;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.classify_content)
    LinearLayout classifyContent;
    @BindView(R.id.progress)
    ProgressBar progress;
    /**
     * Tabs are kept in the same order as categoriesBeans, and each tab's view id equals its index,
     * which setChecked and the click listener rely on.
     */
    private List<ClassifyTabView> mTabViewList;
    private List<Classify.CategoriesBean> categoriesBeans;
    /**
     * One fragment instance serves every tab; it is attached on the first selection and only
     * updated after that.
     */
    private ClassifyTabFragment classifyTabFragment;

    private OpenAreas.AreasBean areasBean;
    /**
     * Receives any posted object on the main thread but acts only on an area bean; other event
     * types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object resp) {
        if (resp instanceof OpenAreas.AreasBean) {
            areasBean = (OpenAreas.AreasBean) resp;
            tvAddress.setText(areasBean.getName());
            // Writes the pick into static fields so later search and product paths use the chosen
            // area.
            UserInfoUtil.AREA_CODE = areasBean.getId();
            UserInfoUtil.AREA_CODE_NAME = areasBean.getName();
        }
    }
    @BindView(R.id.topbar_title)
    TextView topbarTitle;
    @BindView(R.id.topbar_right)
    TextView topbarRight;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {

        // Starts from whatever area name is already stored statically, before any event arrives.
        tvAddress.setText(UserInfoUtil.AREA_CODE_NAME);
        topbarTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a relative page path from the current area id and coordinates; area 12,
                // for example, gives search?&area_id=12&latitude=...&longitude=..., which
                // WebActivity receives as beginUrl.
                String parms = "search?&area_id="+ UserInfoUtil.AREA_CODE+"&latitude="+UserInfoUtil.mLatitude+"&longitude="+UserInfoUtil.mLongitude;
                toWebView(parms);
            }
        });

        mTabViewList = new ArrayList<>();
        // Created here but not attached; switchFragment attaches it on the first selection.
        classifyTabFragment = new ClassifyTabFragment();
        queryData();


    }


    /**
     * Switches the content first, then checks only the tab whose position equals index and
     * unchecks the others, so index 2 of 5 leaves only tab 2 checked.
     */
    private void setChecked(int index) {
        switchFragment(index);
        for (int i = 0; i < mTabViewList.size(); i++) {
            mTabViewList.get(i).setChecked(index == i);
        }
    }

    /**
     * 切换右边的内容
     * @param index
     */
    private void switchFragment(int index) {
        ClassifyTabView classifyTabView = mTabViewList.get(index);

        // On the first call the fragment is not yet added, so the category goes in as the
        // serialized been argument and a replace transaction attaches it; the fragment reads that
        // argument in setUpView. Later calls pass the category straight to update.
        if (classifyTabFragment.isAdded()) {
            classifyTabFragment.update(classifyTabView.getCategoriesBean());
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("been", classifyTabView.getCategoriesBean());
            classifyTabFragment.setArguments(bundle);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fl_classify_right_container, classifyTabFragment);
            ft.commit();
        }
    }
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {


        @Override
        public void onClick(View v) {
            // The tapped view's id is the tab's list index, set while the tabs were built, so it
            // serves as the position.
            setChecked(v.getId());

        }
    };

    /**
     * 获得数据
     */
    private void queryData() {
        String url = "https://b2b.shop.example/goods/category";
        // Both callbacks hide the spinner again, whether the request fails or returns.
        progress.setVisibility(View.VISIBLE);
        HashMap<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("Accept", "*/*");
        TypeToken<Classify> typeToken = new TypeToken<Classify>() {
        };
        OkHttpUtils.get().url(url).headers(headerMap).build().execute(new ObjectCallBack<Classify>(typeToken) {
            @Override
            public void onError(Call call, Exception e, int id) {

                if (progress != null)
                    progress.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(Classify response, int id) {
                // Old tabs are cleared before the reply is checked, so a null or failed reply
                // leaves the column empty.
                classifyContent.removeAllViews();
                mTabViewList.clear();
                if (response != null) {
                    if (response.getErr_code() == 0) {
                        categoriesBeans = response.getCategories();
                        // With no categories nothing is built and setChecked is never called, so
                        // the right side stays empty.
                        if (categoriesBeans!=null&&!categoriesBeans.isEmpty()){
                            int size = categoriesBeans.size();
                            for (int i = 0; i < size; i++) {
                                Classify.CategoriesBean bean = categoriesBeans.get(i);
                                ClassifyTabView tabView = new ClassifyTabView(getApplicationContext());
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.dimen_60));
                                tabView.setLayoutParams(layoutParams);
                                // The id equals the index, which the shared click listener reads
                                // to know which tab was tapped.
                                tabView.setId(i);
                                tabView.setCategoriesBean(bean);
                                String name = bean.getName();
                                // A null or empty name gets a placeholder label so no tab is
                                // blank.
                                if (TextUtils.isEmpty(name)) {
                                    tabView.setText("无名氏");
                                } else {
                                    tabView.setText(bean.getName());
                                }
                                classifyContent.addView(tabView);
                                mTabViewList.add(tabView);
                            }
                            // Listeners are attached only after every tab exists.
                            for (ClassifyTabView tabView : mTabViewList) {
                                tabView.setOnClickListener(mOnClickListener);
                            }
                            // Selects the first category by default, which also attaches the
                            // fragment.
                            setChecked(0);
                        }

                    } else if(response.getErr_code() ==UserInfoUtil.TOKEN_OUT_TIME||response.getErr_code() ==UserInfoUtil.TOKEN_OUT_TIME_ERROR){
                        // Either token-expiry code sends the user to login instead of showing the
                        // error message.
                        UserInfoUtil.intoLogin(ClassifyActivity.this);
                    }else {
                        showToast(response.getErr_msg());
                    }
                }
                if (progress != null)
                    progress.setVisibility(View.GONE);
            }
        });
    }

    @OnClick({R.id.ll_choice_address, R.id.topbar_right})
    public void onClick(View view) {
        // Only the right top-bar button has a case here; it opens the check screen.
        switch (view.getId()) {
            case R.id.topbar_right: {
                Intent intent = new Intent(getBaseContext(), CheckActivity.class);
                startActivity(intent);
            }
            break;
        }
    }

    @OnClick(R.id.ll_choice_address)
    public void onClick() {
        // Opens the city list with a type extra of 1.
        Intent intent = new Intent(getBaseContext(), CityListActivity.class).putExtra("type", 1);
        startActivity(intent);
    }

    /**
     * 跳进webView
     * @param param 地址
     */
    private  void toWebView(String param) {

        Intent intent = new Intent(getBaseContext(), WebActivity.class);
        intent.putExtra("beginUrl", param);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered so EventBus keeps no reference to the destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
