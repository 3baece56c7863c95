/*
 * Sets activity_all as the screen's content and stores the order_detail_list ListView found in it
 * in a field.
 */
package com.fenterix.mondayb2b.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ListView;

import com.fenterix.mondayb2b.R;

public class DetailOrder extends BaseActivity {

    private DetailAdapter adapter;
    private ListView detail_list;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all);
         // findViewById returns null if activity_all holds no view with this id.
         detail_list=(ListView)findViewById(R.id.order_detail_list);
    }
}
