/*
 * Lets the user create a shipping address or edit an existing one. The "ID" int extra on the host
 * activity's intent decides which: -1 means a new address, and any other value is loaded from the
 * server by queryDetail and sent back as the id parameter on save. The region comes either from
 * CityListActivity through onActivityResult (request code 3) or from the loaded detail. Both paths
 * fill myProvince, myCity and myArea and show the joined label in tvAddress. The save button
 * checks the form fields, then saveAddress posts every value as query parameters and closes the
 * activity when the server answers err_code 0.
 */
package com.fenterix.mondayb2b.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.interfaces.ObjectCallBack;
import com.fenterix.mondayb2b.models.AddressDetail;
import com.fenterix.mondayb2b.models.ModelBeen;
import com.fenterix.mondayb2b.models.Province;
import com.fenterix.mondayb2b.ui.Activities.CityListActivity;
import com.fenterix.mondayb2b.utils.UserInfoUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

public class AddNewAddressFragment extends BaseFragment

{
    @BindView(R.id.ib_back)
    ImageView ibBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.ll_choice_address)
    LinearLayout llChoiceAddress;
    @BindView(R.id.et_detail_address)
    EditText etDetailAddress;
    @BindView(R.id.cb_default)
    CheckBox cbDefault;
    @BindView(R.id.tv_add_new_address)
    TextView tvAddNewAddress;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    /**
     * Kept as 1 or 0 by the checked-change listener set in setUpView, and sent unchanged as the
     * is_default parameter.
     */
    private int is_default=0;
    /**
     * -1 means add mode. It is read in onCreate before setUpView uses it, and it is always
     * appended to the save URL, so a new address is posted with id=-1.
     */
    private int id =-1;
    /**
     * All three are set together, in onActivityResult or in queryDetail; the save path takes a
     * non-null myProvince as the sign that a region was chosen.
     */
    private Province.RegionsBean myProvince;
    private Province.RegionsBean myCity;
    private Province.RegionsBean myArea;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken from the activity's intent rather than fragment arguments, so the host activity
        // must forward the "ID" extra.
        id = getActivity().getIntent().getIntExtra("ID",-1);
    }

    @Override
    protected int getInflateLayout() {
        return R.layout.add_new_address_fragment;
    }

    @Override
    protected void setUpView(View view) {

        if (id!=-1){
            tvTitle.setText("编辑地址");
        }else {
            tvTitle.setText("添加新地址");
        }
        ibBack.setImageResource(R.mipmap.share_back);
        // The listener is registered before the setChecked calls below and in queryDetail, so
        // those programmatic changes also update is_default.
        cbDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AddNewAddressFragment.this.is_default= isChecked?1:0;
            }
        });
        // In edit mode the fields fill in later, when the queryDetail response arrives.
        if (id!=-1){
            queryDetail(id);
        }
        // New addresses start checked; through the listener above this sets is_default to 1.
        if(id==-1){
            cbDefault.setChecked(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the @BindView fields and @OnClick handlers to the root view produced by the base
        // class.
        ButterKnife.bind(this,rootView);
        return rootView;
    }
    @OnClick({R.id.ib_back, R.id.ll_choice_address, R.id.tv_add_new_address})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                getActivity().finish();
                break;
            case R.id.ll_choice_address:
                // Request code 3 is the value onActivityResult matches to read the chosen region.
                Intent intent = new Intent(getContext(),CityListActivity.class);
                startActivityForResult(intent,3);
                break;
            case R.id.tv_add_new_address:
                // Checks run in the order name, phone, detail address, region; the first failure
                // shows a toast and returns without sending a request.
                String consignee = etName.getText().toString().trim();
                if (TextUtils.isEmpty(consignee)){
                    showMsgToast("请输入收货人姓名");
                    return;
                }
                String phone = etPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)){
                    showMsgToast("请输入手机号");
                    return;
                }else {
                    int length = phone.length();

                    // Only the length of the trimmed text is checked, e.g. a 10-character entry is
                    // rejected and any 11-character entry passes.
                    if (length != 11){
                        showMsgToast("手机号有误，请重新输入！");
                        return;
                    }
                }
                String detail = etDetailAddress.getText().toString().trim();
                if (TextUtils.isEmpty(detail)){
                    showMsgToast("请输入详细地址");
                    return;
                }
                if (myProvince==null){
                    showMsgToast("请选择地区");
                    return;
                }
                saveAddress(consignee,phone,myProvince.getId(),myCity.getId(),myArea.getId(),detail,is_default);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the previously chosen region and label untouched.
        if (resultCode==Activity.RESULT_OK){
            switch (requestCode){
                case 3:
                    myProvince = (Province.RegionsBean)data.getSerializableExtra("Province");
                    myCity = (Province.RegionsBean)data.getSerializableExtra("City");
                    myArea = (Province.RegionsBean)data.getSerializableExtra("Area");
                    // The label joins the three names with dashes, e.g. province X, city Y and
                    // area Z show as "X-Y-Z".
                    String address = myProvince.getName()+"-"+myCity.getName()+"-"+myArea.getName();
                    tvAddress.setText(address);
                    break;
            }
        }
    }

    private void saveAddress(String consignee, String phone, int province_id, int city_id, int county_id, String street,int is_default) {
        // All fields travel in the query string of a bodyless POST. The user-typed text goes
        // through Uri.encode so spaces, ampersands and non-ASCII characters stay inside one
        // parameter, while the numeric ids and flags are appended as they are.
        String url = "https://api.shop.example/member/nonghu/address?consignee="+Uri.encode(consignee)+"&phone="+Uri.encode(phone)+"&province_id="+province_id+"&city_id="+city_id+"&county_id="+county_id+"&street="+Uri.encode(street)+"&is_default="+is_default+"&id="+id+"&access_token="+ UserInfoUtil.getInfoToken(getContext());
        HashMap<String,String> header = new HashMap<>();
        header.put("Accept","*/*");
        TypeToken<ModelBeen> typeToken = new TypeToken<ModelBeen>() {};
        OkHttpUtils.post().url(url).headers(header).build().execute(new ObjectCallBack<ModelBeen>(typeToken) {
            @Override
            public void onError(Call call, Exception e, int id) {
                showMsgToast("网络异常，请稍后重试");
            }

            @Override
            public void onResponse(ModelBeen response, int id) {
                // Skips the toast and finish if the fragment is no longer attached to an activity
                // when the reply arrives.
                if (getActivity() == null) return;
                if (response.err_code==0){
                    showMsgToast("保存成功！");
                    getActivity().finish();
                }else {
                    showMsgToast(response.err_msg);
                }
            }
        });
    }
    private void queryDetail(int id) {
        // Loads one address by id. On err_code 0 the reply fills every form field and rebuilds the
        // three region beans from the returned ids and names, so saving without re-picking sends
        // the stored region back.
        String url = "https://api.shop.example/member/nonghu/address/"+id+"?access_token="+UserInfoUtil.getInfoToken(getContext());
        HashMap<String,String> header = new HashMap<>();
        header.put("Accept","*/*");
        TypeToken<AddressDetail> typeToken = new TypeToken<AddressDetail>() {};
        OkHttpUtils.get().url(url).headers(header).build().execute(new ObjectCallBack<AddressDetail>(typeToken) {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(AddressDetail response, int id) {
                if (response!=null){
                    if (response.getErr_code()==0){
                        AddressDetail.AddressBean addressBean = response.getAddress();
                        etName.setText(addressBean.getConsignee());
                        etPhone.setText(addressBean.getPhone());
                        myProvince = new Province.RegionsBean();
                        myProvince.setId(addressBean.getProvince_id());
                        myProvince.setName(addressBean.getProvince_name());
                        myCity = new Province.RegionsBean();
                        myCity.setName(addressBean.getCity_name());
                        myCity.setId(addressBean.getCity_id());
                        myArea = new Province.RegionsBean();
                        myArea.setName(addressBean.getCounty_name());
                        myArea.setId(addressBean.getCounty_id());
                        String address = myProvince.getName()+"-"+myCity.getName()+"-"+myArea.getName();
                        tvAddress.setText(address);

                        etDetailAddress.setText(addressBean.getStreet());
                        // setChecked fires the listener, so is_default follows the stored value: 1
                        // checks the box and any other value clears it.
                        cbDefault.setChecked(addressBean.getIs_default()==1);
                    }else {
                        showMsgToast(response.getErr_msg());
                    }
                }

            }
        });
    }

}
