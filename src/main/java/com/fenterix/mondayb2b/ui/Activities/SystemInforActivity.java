/*
 * Returns SystemInforFragment from getContentFragment; everything else is inherited from
 * LoaderContentFragmentActivity.
 */
package com.fenterix.mondayb2b.ui.Activities;

import android.support.v4.app.Fragment;

import com.fenterix.mondayb2b.ui.fragments.SystemInforFragment;

public class SystemInforActivity extends LoaderContentFragmentActivity {
    @Override
    protected Class<? extends Fragment> getContentFragment() {
        return SystemInforFragment.class;
    }
}
