/*
 * Shows the registration screen and routes its clicks. onCreate must run initView first, because
 * registerListenr and dealcode use the views it finds. A "code" extra of 1 hides the
 * register_all_msg section and relabels the button; any other value, including a missing extra,
 * keeps the full form. Tapping the agreement text opens RegisterDetailActivity.
 */
package com.fenterix.mondayb2b.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenterix.mondayb2b.R;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private TextView register_detail;  //注册协议

    private Button btn_register;  //注册按钮

    private LinearLayout register_all;

    /**
     * Read from the intent in dealcode, and 0 when the extra is absent.
     */
    private int code=0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        registerListenr();
        dealcode();
    }

    private void registerListenr() {
        btn_register.setOnClickListener(this);
        register_detail.setOnClickListener(this);
    }

    private void dealcode() {
        code=getIntent().getIntExtra("code",0);
        if (code==1){
            //隐藏部分控件
            register_all.setVisibility(View.GONE);
            btn_register.setText("确定");
        }
    }

    private void initView() {

        btn_register= (Button) findViewById(R.id.btn_register);
        register_all= (LinearLayout) findViewById(R.id.register_all_msg);

        register_detail= (TextView) findViewById(R.id.register_detail);

    }

    @Override
    public void onClick(View view) {
        // Compares by reference against the views found in initView.
        if (view==btn_register){

        }
        if (view==register_detail){
            startActivity(new Intent(this,RegisterDetailActivity.class));
        }
    }
}
