/*
 * Shows the about-us screen, setting the shared top bar's left icon to the back drawable and its
 * title text.
 */
package com.fenterix.mondayb2b.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenterix.mondayb2b.R;

public class AboutUsActivity extends BaseActivity{
    private ImageView topbar_left;
    private TextView topbar_center;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        // The top bar views are looked up after setContentView, which must run first or
        // findViewById finds nothing.
        topbar_left = (ImageView) findViewById(R.id.topbar_left);
        topbar_left.setImageResource(R.drawable.registration_back);
        topbar_center = (TextView) findViewById(R.id.topbar_title);
        topbar_center.setText("关于我们");
    }
}
