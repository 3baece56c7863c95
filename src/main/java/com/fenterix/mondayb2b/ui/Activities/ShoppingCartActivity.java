/*
 * Returns ShoppingCartFragment from getContentFragment and overrides onBackPressed so Back simply
 * finishes this activity without calling the superclass.
 */
package com.fenterix.mondayb2b.ui.Activities;

import android.support.v4.app.Fragment;

import com.fenterix.mondayb2b.ui.fragments.ShoppingCartFragment;

public class ShoppingCartActivity extends LoaderContentFragmentActivity {
    @Override
    protected Class<? extends Fragment> getContentFragment() {
        return ShoppingCartFragment.class;
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
