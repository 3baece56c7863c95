/*
 * Shows a single message screen by returning MessageOneFragment as the content fragment class for
 * the loading base activity.
 */
package com.fenterix.mondayb2b.ui;

import android.support.v4.app.Fragment;

import com.fenterix.mondayb2b.ui.Activities.LoaderContentFragmentActivity;
import com.fenterix.mondayb2b.ui.fragments.MessageOneFragment;

/**
 * 消息
 */
public class MessageOneActivity extends LoaderContentFragmentActivity {
    @Override
    protected Class<? extends Fragment> getContentFragment() {
        return MessageOneFragment.class;
    }
}
