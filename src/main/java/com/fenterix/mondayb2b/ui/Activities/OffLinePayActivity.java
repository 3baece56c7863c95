/*
 * Returns OffLinePayFragment from getContentFragment; everything else is inherited from
 * LoaderContentFragmentActivity.
 */
package com.fenterix.mondayb2b.ui.Activities;

import android.support.v4.app.Fragment;

import com.fenterix.mondayb2b.ui.fragments.OffLinePayFragment;

public class OffLinePayActivity extends LoaderContentFragmentActivity {
    @Override
    protected Class<? extends Fragment> getContentFragment() {
        return OffLinePayFragment.class;
    }
}
