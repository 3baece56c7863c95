/*
 * Shows a fixed layout and binds it with ButterKnife; the class declares no views or handlers of
 * its own.
 */
package com.fenterix.mondayb2b.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.ButterKnife;

import com.fenterix.mondayb2b.R;

public class ClassifyMineActiviy extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.classify_mine_activiy);
        ButterKnife.bind(this);
      }
}
