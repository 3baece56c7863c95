/*
 * Click listener that passes a click to onMultiClick only when at least a second has passed since
 * the last accepted click.
 */
package com.fenterix.mondayb2b.widget;

import android.view.View;

public abstract class OnMultiClickListener implements View.OnClickListener
{
    // 两次点击按钮之间的点击间隔不能少于1000毫秒
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private long mLastClickTime = 0;

    @Override
    public void onClick(View v)
    {
        long curClickTime = System.currentTimeMillis();
        // Only accepted clicks reset the timer: with clicks at 0, 500 and 1000 ms, the first and
        // third go through.
        if ((curClickTime - mLastClickTime) >= MIN_CLICK_DELAY_TIME)
        {
            mLastClickTime = curClickTime;
            onMultiClick(v);
        }
    }

    public abstract void onMultiClick(View v);
}
