/*
 * Its only override, getContentFragment, hands NongPayFragment to LoaderContentFragmentActivity.
 */
package com.fenterix.mondayb2b.ui.Activities;

import android.support.v4.app.Fragment;

import com.fenterix.mondayb2b.ui.fragments.NongPayFragment;

public class NongPayActivity extends LoaderContentFragmentActivity {
    @Override
    protected Class<? extends Fragment> getContentFragment() {
        return NongPayFragment.class;
    }
}
