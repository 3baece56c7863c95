/*
 * Supplies RegisterAgreementFragment from getContentFragment, its only override of
 * LoaderContentFragmentActivity, and adds no other behaviour.
 */
package com.fenterix.mondayb2b.ui.Activities;

import android.support.v4.app.Fragment;

import com.fenterix.mondayb2b.ui.fragments.RegisterAgreementFragment;

public class RegisterAgreementActivity extends LoaderContentFragmentActivity {
    @Override
    protected Class<? extends Fragment> getContentFragment() {
        return RegisterAgreementFragment.class;
    }
}
