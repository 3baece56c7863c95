/*
 * Shows AddNewAddressFragment as its only content by handing its class to
 * LoaderContentFragmentActivity, which creates and places it.
 */
package com.fenterix.mondayb2b.ui.Activities;

import android.support.v4.app.Fragment;

import com.fenterix.mondayb2b.ui.fragments.AddNewAddressFragment;

public class AddNewAddressActivity extends LoaderContentFragmentActivity{
    @Override
    protected Class<? extends Fragment> getContentFragment() {
        return AddNewAddressFragment.class;
    }
}
