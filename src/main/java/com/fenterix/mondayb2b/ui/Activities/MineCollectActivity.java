/*
 * Returns MineCollectFragment from getContentFragment and adds nothing else to
 * LoaderContentFragmentActivity.
 */
package com.fenterix.mondayb2b.ui.Activities;

import android.support.v4.app.Fragment;

import com.fenterix.mondayb2b.ui.fragments.MineCollectFragment;

public class MineCollectActivity extends LoaderContentFragmentActivity {
    @Override
    protected Class<? extends Fragment> getContentFragment() {
        return MineCollectFragment.class;
    }
}
