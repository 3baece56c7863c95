/*
 * Click listener base that drops any click arriving within one second of the last accepted click
 * and passes the rest to the subclass's NoDoubleClick.
 */
package com.fenterix.mondayb2b.interfaces;

import android.view.View;

import java.util.Calendar;

/**
 * 防多次点击
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000; //1000是防止连续点击的最小时间
    protected long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long corrent = Calendar.getInstance().getTimeInMillis();
        // The test is strictly greater: with the last click at 5000 ms, a click at 6000 is dropped
        // and one at 6001 passes.
        if (corrent - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = corrent;
            NoDoubleClick(v);
        }
    }

    public abstract void NoDoubleClick(View v);
}
