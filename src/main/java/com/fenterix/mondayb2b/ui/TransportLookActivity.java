/*
 * Shows the driver for one order. It reads order_id from the intent, requests the logistics record
 * for it and fills the name, plate-number and phone fields. A loading dialog is shown before the
 * request and dismissed in both the error and the response callback.
 */
package com.fenterix.mondayb2b.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.interfaces.ObjectCallBack;
import com.fenterix.mondayb2b.models.DriverTransportDTO;
import com.fenterix.mondayb2b.utils.UserInfoUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

/**
 * 物流信息
 */
public class TransportLookActivity extends BaseActivity {


    @BindView(R.id.topbar_left)
    ImageView topbarLeft;
    @BindView(R.id.topbar_title)
    TextView topbarTitle;
    @BindView(R.id.topbar_right)
    TextView topbarRight;
    @BindView(R.id.car_name)
    TextView carName;
    @BindView(R.id.car_phone)
    TextView carPhone;
    @BindView(R.id.car_number)
    TextView carNumber;

    private int order_id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transport_look);
        // Must follow setContentView so the bound fields exist before initView uses them.
        ButterKnife.bind(this);
        // Defaults to 0 when the extra is missing; 0 is still sent in the request.
        order_id=getIntent().getIntExtra("order_id",0);
        initView();
        getDatas();
    }

    private void initView(){
        topbarTitle.setText("物流信息");

        topbarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TransportLookActivity.this.finish();
            }
        });
    }

    private void getDatas(){
        // The dialog has an empty message; each callback below dismisses it.
        showDialog("");
        String url= "https://api.shop.example/nonghu/logistics?"+"order_id="+order_id+"&access_token="+UserInfoUtil.getInfoToken(this);
        HashMap<String,String>heades=new HashMap<>();
        heades.put("Accept","*/*");
        TypeToken<DriverTransportDTO>typeToken=new TypeToken<DriverTransportDTO>(){};
        OkHttpUtils.get().url(url)
                .headers(heades)
                .build()
                .execute(new ObjectCallBack<DriverTransportDTO>(typeToken) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissDialog();
                    }

                    @Override
                    public void onResponse(DriverTransportDTO response, int id) {
                        dismissDialog();
                        // A null reply or missing logistics leaves the fields as the layout set
                        // them.
                        if (response == null || response.getLogistics() == null) return;
                        carName.setText(response.getLogistics().getDriver_name());
                        // car_number shows the driver_license value and car_phone shows
                        // driver_mobile.
                        carNumber.setText(response.getLogistics().getDriver_license());
                        carPhone.setText(response.getLogistics().getDriver_mobile());
                    }
                });
    }

}
