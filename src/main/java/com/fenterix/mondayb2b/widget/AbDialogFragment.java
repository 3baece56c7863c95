package com.fenterix.mondayb2b.widget;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Dialog fragment whose content is the layout getLayoutId(); initData gets the inflated root.
 */
public abstract class AbDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initData(view);
        return view;
    }

    protected abstract int getLayoutId();

    protected abstract void initData(View view);
}
