/*
 * Lets the user change their gender. The current value comes from the "gender" extra: 1 marks the
 * male row, 2 marks the female row, and any other value marks neither. A tap on either row moves
 * the check mark right away and sends changsex with 1 or 2. A toast reports the server's reply.
 * The back arrow always returns RESULT_OK.
 */
package com.fenterix.mondayb2b.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.interfaces.ObjectCallBack;
import com.fenterix.mondayb2b.models.ModelBeen;
import com.fenterix.mondayb2b.utils.UserInfoUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;

import okhttp3.Call;

public class SexActivity extends BaseActivity {
    private RelativeLayout male;
    private RelativeLayout female;
    private ImageView male_check;
    private ImageView female_check;
    /**
     * -1 when the extra is missing; read only to set the first marks, and taps do not update it.
     */
    private int gender=-1;

    private ImageView topbar_left;
    private TextView topbar_center;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sex);
        gender=getIntent().getIntExtra("gender",-1);
        topbar_left= findViewById(R.id.topbar_left);
        topbar_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // RESULT_OK is set with no data, whether or not a change was made or accepted, so
                // the caller cannot tell from it.
                setResult(RESULT_OK);
                finish();
            }
        });
        topbar_center= findViewById(R.id.topbar_title);
        topbar_center.setText("修改性别");

        // Runs after setContentView, because initView looks up views in this layout.
        initView();
    }

    private void initView(){
        male=findViewById(R.id.male);
        female=findViewById(R.id.female);
        male_check=findViewById(R.id.male_checked);
        female_check=findViewById(R.id.female_checked);

        male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               dealView(view);
            }
        });

        female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dealView(view);
            }
        });
        //显示对应标志
        if(gender==1){
            male_check.setVisibility(View.VISIBLE);
            female_check.setVisibility(View.INVISIBLE);
        }else if(gender==2){
            male_check.setVisibility(View.INVISIBLE);
            female_check.setVisibility(View.VISIBLE);
        }else {
            male_check.setVisibility(View.INVISIBLE);
            female_check.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The clicked view is compared by identity with the two row fields, so it matches at most one
     * branch.
     */
    private void dealView(View view){

        // The marks change before the request is sent, so the new choice shows even if the request
        // fails.
        if(view==male){
            male_check.setVisibility(View.VISIBLE);
            female_check.setVisibility(View.INVISIBLE);
            changsex(1);

        }
        if(view==female){
            male_check.setVisibility(View.INVISIBLE);
            female_check.setVisibility(View.VISIBLE);
            changsex(2);

        }
    }

    private void changsex(int sex){
        // The gender is sent as a GET query parameter along with the token.
        String url= "https://api.shop.example/member/gender?"+"gender="+sex+"&access_token="+UserInfoUtil.getInfoToken(getApplicationContext());
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept","*/*");
        TypeToken<ModelBeen> typeToken=new TypeToken<ModelBeen>(){};
        OkHttpUtils.get().url(url)
                .headers(headers)
                .build()
                .execute(new ObjectCallBack<ModelBeen>(typeToken) {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(ModelBeen response, int id) {
                        if (response!=null){
                             // err_code 0 means the change was accepted.
                             if (response.err_code == 0) {
                                 showToast("修改成功！");
                             } else {
                               showToast(response.err_msg);
                           }

                        }

                    }
                });
    }
}
