/*
 * Hosts CityListFragment through LoaderContentFragmentActivity and keeps the live activity in a
 * static field for as long as it exists.
 */
package com.fenterix.mondayb2b.ui.Activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.fenterix.mondayb2b.ui.fragments.CityListFragment;

/**
 * 把Activity提供为静态变量，供其他页面访问
 */
public class CityListActivity extends LoaderContentFragmentActivity{

    public static CityListActivity instance;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set after super.onCreate, so the field points to this activity from creation until its
        // own onDestroy.
        instance=this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only while it still holds this activity, so a newer instance created before this
        // one is destroyed stays reachable.
        if (instance == this) instance = null;
    }

    @Override
    protected Class<? extends Fragment> getContentFragment() {
        return CityListFragment.class;
    }
}
