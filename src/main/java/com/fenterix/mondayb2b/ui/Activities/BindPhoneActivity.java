/*
 * Hosts BindPhoneFragment through LoaderContentFragmentActivity; LoginActivity opens this screen
 * with a "token" extra when the member record has no mobile number.
 */
package com.fenterix.mondayb2b.ui.Activities;

import android.support.v4.app.Fragment;

import com.fenterix.mondayb2b.ui.fragments.BindPhoneFragment;

/**
 * 第三方登录后账号没有手机号码时，跳转到这里绑定手机号
 */

public class BindPhoneActivity extends  LoaderContentFragmentActivity {

    @Override
    protected Class<? extends Fragment> getContentFragment() {
        return BindPhoneFragment.class;
    }


}
