/*
 * Shows the registration agreement screen. onCreate sets the layout, and initView then finds the
 * top bar views and gives them the back icon and the agreement title. The lookups work only after
 * setContentView, which is why initView runs second.
 */
package com.fenterix.mondayb2b.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenterix.mondayb2b.R;

public class RegisterDetailActivity extends BaseActivity {

    private TextView topbar_title;

    private ImageView topbar_left;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_detail);
        initView();
    }

    private void initView() {

        topbar_left= (ImageView) findViewById(R.id.topbar_left);
        topbar_title= (TextView) findViewById(R.id.topbar_title);

        topbar_left.setImageResource(R.drawable.registration_back);
        topbar_title.setText("示例商城注册协议");

    }
}
