/*
 * Shows the signed-in user's shipping addresses in a paged pull-to-refresh list and lets the user
 * set a default, edit, delete or add one. queryAddressData fetches ten rows per page into the
 * shared dataBeen list, which the adapter displays. setDefaultAddress and delete change that list
 * in place after a successful server reply instead of reloading it. When the host intent carries
 * isfromp as false, tapping a row hands that address back to the caller as the "Address" extra
 * with RESULT_OK.
 */
package com.fenterix.mondayb2b.ui.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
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
import com.fenterix.mondayb2b.adapter.AddressAdapter;
import com.fenterix.mondayb2b.adapter.QuickAdapter;
import com.fenterix.mondayb2b.interfaces.ObjectCallBack;
import com.fenterix.mondayb2b.models.Address;
import com.fenterix.mondayb2b.models.ModelBeen;
import com.fenterix.mondayb2b.ui.Activities.AddNewAddressActivity;
import com.fenterix.mondayb2b.utils.UserInfoUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.leefeng.lfrecyclerview.LFRecyclerView;

import okhttp3.Call;

public class AddressFragment extends BaseFragment {
    @BindView(R.id.loading)
    ProgressBar loading;
    @BindView(R.id.recyclerView)
    LFRecyclerView recyclerView;
    @BindView(R.id.tv_add_new_address)
    TextView tvAddNewAddress;
    @BindView(R.id.ib_back)
    ImageView ibBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * A single list instance is shared with the adapter through setData. A refresh clears it, each
     * loaded page appends to it, and local edits mutate it before reflashData.
     */
    private List<Address.AddressesBean.DataBean> dataBeen;
    private AddressAdapter addressAdapter;
    /**
     * Next page to request; reset to 1 on refresh and advanced only when a page returns rows.
     */
    private int page =1;
    /**
     * True, which is also the value when the extra is absent, means plain browsing: row taps then
     * do nothing.
     */
    private Boolean isfromp=true;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isfromp= getActivity().getIntent().getBooleanExtra("isfromp",true);

    }

    @Override
    protected int getInflateLayout() {
        return R.layout.address_fragment_layout;
    }

    @Override
    protected void setUpView(View view) {
        tvTitle.setText("收货地址");
        dataBeen = new ArrayList<>();
        addressAdapter = new AddressAdapter();
        addressAdapter.setData(dataBeen);
        // Enables pull-to-refresh and automatic load-more; the listener below routes both to
        // queryAddressData, passing true only for a refresh.
        recyclerView.setRefresh(true);
        recyclerView.setAutoLoadMore(true);
        recyclerView.setNoDateShow();
        recyclerView.setAdapter(addressAdapter);

        recyclerView.setLFRecyclerViewListener(new LFRecyclerView.LFRecyclerViewListener() {
            @Override
            public void onRefresh() {
                queryAddressData(true);
            }

            @Override
            public void onLoadMore() {
                queryAddressData(false);
            }
        });
        addressAdapter.setOnDefaultClickListener(new AddressAdapter.OnDefaultClickListener() {
            @Override
            public void listener(Address.AddressesBean.DataBean itemData, int position, Boolean isDefault) {
                // Only switching an address to default sends a request; an isDefault of false is
                // ignored here.
                if(isDefault){setDefaultAddress(itemData,position);}
            }
        });
        addressAdapter.setOnEditListener(new AddressAdapter.OnEditListener() {
            @Override
            public void listener(Address.AddressesBean.DataBean itemData, int position) {
                // Editing reuses the add screen, and the "ID" extra makes it open in edit mode for
                // this address.
                Intent intent = new Intent(getContext(),AddNewAddressActivity.class);
                intent.putExtra("ID",itemData.getAddress_id());
                startActivity(intent);
            }
        });
        addressAdapter.setOnDeletListener(new AddressAdapter.OnDeletListener() {
            @Override
            public void listener(Address.AddressesBean.DataBean itemData, int position) {
                // Deletion waits for the user to confirm in a dialog.
                showDialog(itemData.getAddress_id(),position);
            }
        });
        addressAdapter.setOnItemClickListener(new QuickAdapter.OnItemClickListener<Address.AddressesBean.DataBean>() {
            @Override
            public void OnItemClick(Address.AddressesBean.DataBean data, int postion) {
                Log.e("HQQ", "OnItemClick: "+data.getAddress_id() );

                // When opened for picking an address, hand the chosen one back to the caller
                if (!isfromp){
                    Intent intent = new Intent();
                    intent.putExtra("Address",data);
                    getActivity().setResult(Activity.RESULT_OK,intent);
                    getActivity().finish();
                    return;
                }
            }
        });
    }
    private void queryAddressData(final Boolean isReflush) {
        // A refresh restarts paging from 1; load-more keeps the current page.
        if (isReflush){
            page=1;
        }
        loading.setVisibility(View.VISIBLE);
        // The page size is fixed at 10, and page is read when the URL is built, before any reply
        // changes it.
        String url = "https://api.shop.example/member/nonghu/addresses?page="+page+"&page_size=10&access_token="+ UserInfoUtil.getInfoToken(getContext());
        TypeToken<Address> typeToken = new TypeToken<Address>(){};
        OkHttpUtils.get().url(url).build().execute(new ObjectCallBack<Address>(typeToken) {
            @Override
            public void onError(Call call, Exception e, int id)
            {
                // The bound views are null-checked before use, since the callback can run when
                // they are unavailable.
                if (recyclerView!=null){
                    recyclerView.stopRefresh(false);
                    recyclerView.stopLoadMore();
                }
                if (loading!=null){
                    loading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onResponse(Address response, int id) {
                // The list is cleared when the reply arrives rather than when the request starts,
                // so old rows stay visible meanwhile. This also happens for a null reply or a
                // non-zero err_code, which leaves the list empty after such a refresh.
                if (isReflush){
                    dataBeen.clear();
                }
                if (response!=null){
                    if (response.getErr_code()==0){
                        Address.AddressesBean addressesBean = response.getAddresses();
                        List<Address.AddressesBean.DataBean> pageData = addressesBean.getData();
                        // An empty page leaves page unchanged. E.g. after pages 1 and 2 return
                        // rows, page is 3; an empty third reply keeps it at 3, so the next
                        // load-more asks for page 3 again.
                        if (pageData!=null && !pageData.isEmpty()){
                            dataBeen.addAll(pageData);
                            page++;
                        }
                    }else {
                        showMsgToast(response.getErr_msg());
                    }
                }
                // Runs for every reply, including null and error replies, so the adapter always
                // shows the current dataBeen.
                addressAdapter.reflashData(dataBeen);
                if (recyclerView!=null){
                    recyclerView.stopRefresh(true);
                    recyclerView.stopLoadMore();
                }
                if (loading!=null){
                    loading.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this,rootView);
        return rootView;
    }

    @OnClick(R.id.ib_back)
    public void onClick() {
        getActivity().finish();
    }

    @OnClick(R.id.tv_add_new_address)
    public void onClickAddNewAddress(){
        // No "ID" extra is passed, so the add screen starts in add mode.
        Intent intent = new Intent(getContext(),AddNewAddressActivity.class);
        startActivity(intent);
    }

    private void setDefaultAddress(final Address.AddressesBean.DataBean itemData, int position)
    {
        // Posts to the per-address default endpoint; the progress bar stays visible until the
        // reply or the error arrives.
        String url = "https://api.shop.example/member/nonghu/address/" +itemData.getAddress_id()+"/default?access_token="+ UserInfoUtil.getInfoToken(getContext());
        loading.setVisibility(View.VISIBLE);
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("Accept","*/*");
        TypeToken<ModelBeen> typeToken = new TypeToken<ModelBeen>() {};
        OkHttpUtils.post().url(url).headers(hashMap).build().execute(new ObjectCallBack<ModelBeen>(typeToken) {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (loading!=null){
                    loading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onResponse(ModelBeen response, int id) {
                if (response!=null){
                    if (response.err_code==0){
                        showMsgToast("设置成功！");
                        // On success the local rows are updated so that only the row whose address
                        // id matches has is_default 1 and every other row has 0, and the list
                        // refreshes without a new fetch.
                        for (Address.AddressesBean.DataBean dataBean : dataBeen) {
                            if (dataBean.getAddress_id()==itemData.getAddress_id()){
                                dataBean.setIs_default(1);
                            }else {
                                dataBean.setIs_default(0);
                            }
                        }
                        addressAdapter.reflashData(dataBeen);
                    }else {
                        showMsgToast(response.err_msg);
                    }
                }
                if (loading!=null){
                    loading.setVisibility(View.GONE);
                }
            }
        });
    }
    /**
     * Deletes on the server by address id, but removes the row locally by the adapter position
     * captured when the dialog was opened.
     */
    private void delete(int id, final int postion) {
        String url = "https://api.shop.example/member/nonghu/address/"+id+"/delete?access_token="+ UserInfoUtil.getInfoToken(getContext());
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("Accept","*/*");
        TypeToken<ModelBeen> typeToken = new TypeToken<ModelBeen>() {};
        OkHttpUtils.post().url(url).headers(hashMap).build().execute(new ObjectCallBack<ModelBeen>(typeToken) {
            @Override
            public void onError(Call call, Exception e, int id) {
                showMsgToast("网络异常，请稍后重试");
            }

            @Override
            public void onResponse(ModelBeen response, int id) {
                if (response!=null){
                    if (response.err_code==0){
                        showMsgToast("删除成功！");
                        // After the removal, the rows from postion to the end shift up. E.g. with
                        // 5 rows, deleting position 1 leaves 4 rows and rebinds positions 1 to 3
                        // (count 4-1=3). Deleting the last row skips the range update because no
                        // row followed it.
                        dataBeen.remove(postion);
                        addressAdapter.notifyItemRemoved(postion);
                        if (postion!=dataBeen.size()){
                            addressAdapter.notifyItemRangeChanged(postion, dataBeen.size()-postion);
                        }
                    }else {
                        showMsgToast(response.err_msg);
                    }
                }
            }
        });
    }
    private void showDialog(final int id, final int position){
        // Cancel only closes the dialog; confirm dismisses it and then calls delete with the id
        // and position captured here.
        AlertDialog alertDialog = new AlertDialog.Builder(getContext()).setTitle("提示").setMessage("您确定要删除吗？")
                .setNegativeButton("取消",null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        delete(id,position);
                    }
                }).create();
        alertDialog.show();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 each time the screen becomes visible. This is also the initial load,
        // because setUpView starts no request, and it picks up changes saved in
        // AddNewAddressActivity on return.
        queryAddressData(true);
    }
}
