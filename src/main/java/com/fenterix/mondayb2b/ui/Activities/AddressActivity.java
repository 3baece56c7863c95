/*
 * Hosts AddressFragment by naming it to LoaderContentFragmentActivity, which creates the fragment
 * and places it in the layout.
 */
package com.fenterix.mondayb2b.ui.Activities;

import android.support.v4.app.Fragment;

import com.fenterix.mondayb2b.ui.fragments.AddressFragment;

public class AddressActivity extends LoaderContentFragmentActivity{

    @Override
    protected Class<? extends Fragment> getContentFragment() {
        return AddressFragment.class;
    }

}
