/*
 * A three-column picker for province, city and district, each column loaded from a regions
 * endpoint using the parent id of the item clicked in the column before it. Clicking an item marks
 * it selected, stores it and clears every lower-level choice, and the confirm button accepts only
 * a full three-level selection. The int extra "type" on the host intent sets the mode: 0 sends the
 * selection back to the caller, while any other value filters regions with open_status=1, opens
 * OpenAreaActivity on confirm and shows a row with the area located from stored coordinates.
 */
package com.fenterix.mondayb2b.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.adapter.ProvinceAdapter;
import com.fenterix.mondayb2b.adapter.QuickAdapter;
import com.fenterix.mondayb2b.interfaces.ObjectCallBack;
import com.fenterix.mondayb2b.models.Area;
import com.fenterix.mondayb2b.models.Province;
import com.fenterix.mondayb2b.ui.Activities.OpenAreaActivity;
import com.fenterix.mondayb2b.utils.UserInfoUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class CityListFragment extends BaseFragment {

    @BindView(R.id.rv_province)
    RecyclerView rvProvince;
    @BindView(R.id.rv_city)
    RecyclerView rvCity;
    @BindView(R.id.rv_area)
    RecyclerView rvArea;
    @BindView(R.id.ib_back)
    ImageView ibBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    private ProvinceAdapter provinceAdapter;
    /**
     * Data source for provinceAdapter; level-1 responses append to this list.
     */
    private ArrayList<Province.RegionsBean> province;
    private List<Province.RegionsBean> cities;
    private ProvinceAdapter cityAdapter;
    private ProvinceAdapter areaAdapter;
    private List<Province.RegionsBean> areas;
    /**
     * The current choice at each level; null means nothing is chosen yet, and the confirm handler
     * checks them from top to bottom.
     */
    private Province.RegionsBean myProvince;
    private Province.RegionsBean myCity;
    private Province.RegionsBean myArea;
    /**
     * Read once in onCreate and then used by setUpView and every queryRegions call to pick titles,
     * URL filters and what confirm does.
     */
    private int type;
    @BindView(R.id.ll_location)
    LinearLayout locationLl;
    @Override
    protected int getInflateLayout() {
        return R.layout.city_list_fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before the view is set up, so type is already known when setUpView and the
        // first queryRegions read it.
        type=getActivity().getIntent().getIntExtra("type",0);
    }

    @Override
    protected void setUpView(View view) {
        if(type==0){
            tvTitle.setText("选择城市");

        }else{
            tvTitle.setText("区域选择");
        }


        tvRight.setText("确定");
        tvRight.setVisibility(View.VISIBLE);
       // Because the checks run province first, then city, then district, the toast always names
       // the highest level still missing.
       tvRight.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if(myProvince==null){
                   showMsgToast("请选择省");
               }else if(myCity==null){
                   showMsgToast("请选择市");
               }else if(myArea==null){
                   showMsgToast("请选择区或县");
               }else{
                   Intent intent=new Intent();
                   intent.putExtra("Province",myProvince);
                   intent.putExtra("City",myCity);
                   intent.putExtra("Area",myArea);
                   // Mode 0 returns the three regions as the activity result and closes the host.
                   // Any other mode starts OpenAreaActivity with the same extras and leaves this
                   // screen open.
                   if(type==0){
                       getActivity().setResult(Activity.RESULT_OK,intent);
                       getActivity().finish();
                   }else {
                       intent.setClass(getActivity(), OpenAreaActivity.class);
                       startActivity(intent);

                   }

               }
           }
       });

        // The location row only appears outside mode 0; queryLocatedArea fills it later from an
        // asynchronous response.
        if(type!=0){
            locationLl.setVisibility(View.VISIBLE);
            queryLocatedArea(true);
        }else{
            locationLl.setVisibility(View.GONE);
        }
        provinceAdapter = new ProvinceAdapter();

        // Starts empty, so the province column shows nothing until the level-1 request started at
        // the end of this method answers.
        province = new ArrayList<>();

        provinceAdapter.setData(province);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvProvince.setLayoutManager(linearLayoutManager);
        rvProvince.setAdapter(provinceAdapter);
        provinceAdapter.setOnItemClickListener(new QuickAdapter.OnItemClickListener<Province.RegionsBean>() {
            @Override
            public void OnItemClick(Province.RegionsBean data, int postion) {

                // Every item whose id equals the clicked one gets isSelector true and all others
                // get false, so one highlight per distinct id survives the refresh.
                for (Province.RegionsBean regionsBean : province) {
                    if (regionsBean.getId() == data.getId()) {
                        regionsBean.isSelector = true;
                    } else {
                        regionsBean.isSelector = false;
                    }
                }
               myProvince=data;
                // Clearing the lower choices stops confirm from sending a city or district that
                // belonged to the previously chosen province.
                myCity=null;
                myArea=null;
                provinceAdapter.reflashData(province);
                // Loads the cities of the clicked province. The city column keeps its old rows
                // until this response clears and refills the cities list.
                queryRegions(data.getId(), 2);

                // Points areas at a fresh empty list and pushes it to areaAdapter, so the old
                // city's districts vanish at once; a later level-3 response fills this new list.
                areas = new ArrayList<>();
                if (areaAdapter != null) {
                    areaAdapter.reflashData(areas);
                }


            }
        });
        cities = new ArrayList<>();
        cityAdapter = new ProvinceAdapter();
        cityAdapter.setData(cities);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(getContext());
        linearLayoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        rvCity.setLayoutManager(linearLayoutManager1);
        rvCity.setAdapter(cityAdapter);
        cityAdapter.setOnItemClickListener(new QuickAdapter.OnItemClickListener<Province.RegionsBean>() {
            @Override
            public void OnItemClick(Province.RegionsBean data, int postion) {
                for (Province.RegionsBean regionsBean : cities) {
                    if (regionsBean.getId() == data.getId()) {
                        regionsBean.isSelector = true;
                    } else {
                        regionsBean.isSelector =false;
                    }
                }

                // A new city invalidates the district choice; the district column is refilled by
                // the level-3 request below.
                myCity=data;
                myArea=null;
                cityAdapter.reflashData(cities);
                queryRegions(data.getId(), 3);

            }
        });
        areaAdapter = new ProvinceAdapter();
        areas = new ArrayList<>();
        areaAdapter.setData(areas);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getContext());
        linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        rvArea.setLayoutManager(linearLayoutManager2);
        rvArea.setAdapter(areaAdapter);
        areaAdapter.setOnItemClickListener(new QuickAdapter.OnItemClickListener<Province.RegionsBean>() {
            @Override
            public void OnItemClick(Province.RegionsBean data, int postion) {
                for (Province.RegionsBean regionsBean : areas) {
                    if (regionsBean.getId() == data.getId()) {
                        regionsBean.isSelector = true;
                    } else {
                        regionsBean.isSelector = false;
                    }
                }

                // District is the last level, so no further request is made; this choice only
                // enables confirm.
                myArea=data;
                areaAdapter.reflashData(areas);

            }
        });
        // Parent id 0 requests the top-level provinces.
        queryRegions(0, 1);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Fills the @BindView fields and the @OnClick binding from the view that the base class
        // inflated.
        ButterKnife.bind(this, rootView);

        return rootView;
    }


    @OnClick(R.id.ib_back)
    public void onClick() {
        getActivity().finish();
    }

    /**
     * @param id    parent region id
     * @param level 1 省 2市 3区
     */
    private void queryRegions(int id, final int level) {
        // With id 12 and type 1 the URL becomes ".../regions?parent_id=12&open_status=1". With
        // type 0 the suffix is left off.
        String url = "https://api.example/regions?parent_id=" + id;
        HashMap<String, String> heades = new HashMap<>();
        heades.put("Accept", "*/*");
        if (type!=0){
            url+="&open_status=1";
        }
        TypeToken<Province> typeToken = new TypeToken<Province>() {
        };
        // The request runs asynchronously; the final level parameter tells onResponse which list
        // and adapter to update.
        OkHttpUtils.get().headers(heades)
                .url(url)
                .build()
                .execute(new ObjectCallBack<Province>(typeToken) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showMsgToast("获取地区失败");
                    }

                    @Override
                    public void onResponse(Province response, int id) {
                        if (response != null) {
                            // An err_code of 0 means success. Any other code shows the server's
                            // err_msg, and a null response is ignored.
                            if (response.getErr_code() == 0) {

                                List<Province.RegionsBean> data = response.getRegions();
                                switch (level) {
                                    case 1:

                                        if (data != null) {
                                            // Level 1 appends without clearing first. A null
                                            // region list adds nothing, but the adapter is still
                                            // refreshed.
                                            province.addAll(data);
                                        }
                                        provinceAdapter.reflashData(province);
                                        break;
                                    case 2:

                                        // Levels 2 and 3 clear before filling, so a null or empty
                                        // region list leaves that column empty.
                                        cities.clear();
                                        if (data != null &&!data.isEmpty()) {
                                            cities.addAll(data);
                                        }
                                        cityAdapter.reflashData(cities);
                                        break;
                                    case 3:
                                        areas.clear();
                                        if (data != null&&!data.isEmpty()) {
                                            areas.addAll(data);
                                        }
                                        areaAdapter.reflashData(areas);
                                        break;
                                    default:
                                        break;

                                }

                            } else {
                                showMsgToast(response.getErr_msg());
                            }
                        }
                    }
                });
    }
    private void queryLocatedArea(Boolean isReflush){
        // Sends the stored user token with the longitude and latitude that UserInfoUtil holds when
        // this call runs.
        String url = "https://api.example/area?access_token="+ UserInfoUtil.getInfoToken(getContext())+"&longitude="+ UserInfoUtil.mLongitude+"&latitude="+ UserInfoUtil.mLatitude;
        HashMap<String, String> heades = new HashMap<>();
        heades.put("Accept", "*/*");
        TypeToken<Area> typeToken = new TypeToken<Area>() {
        };
         OkHttpUtils.get().url(url)
                .headers(heades)
                .build()
                .execute(new ObjectCallBack<Area>(typeToken) {
                    // Failures show nothing, and the location row keeps its current contents.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(Area response, int id) {


                        if (response != null) {
                            if (response.err_code == 0) {

                                // The text is written only when at least one of province, city or
                                // county is present; otherwise the row keeps its earlier text.
                                if(response.county!=null||response.city!=null||response.province!=null){
                                locationLl.setVisibility(View.VISIBLE);
                                StringBuilder located = new StringBuilder();
                                // Joins the names of the non-null parts in province, city, county
                                // order with single spaces. For example, province "A", a null city
                                // and county "C" give "A C".
                                for (Area.AreaInfo info : new Area.AreaInfo[]{response.province, response.city, response.county}) {
                                    if (info != null) located.append(located.length() > 0 ? " " : "").append(info.name);
                                }
                                tvLocation.setText(located);
                                }
                            } else {
                                // Non-zero err_code: the server message is shown as a toast.
                                showMsgToast(response.err_msg);
                            }
                        }
                    }
                });

    }


}
