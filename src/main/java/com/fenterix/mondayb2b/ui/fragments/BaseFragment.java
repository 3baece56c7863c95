package com.fenterix.mondayb2b.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

/**
 * Base of the content fragments: inflates getInflateLayout(), binds ButterKnife, then calls
 * setUpView with the root view.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Subclasses use it to show the loading spinner only on their first query.
     */
    protected boolean isFirstIn = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getInflateLayout(), container, false);
        ButterKnife.bind(this, view);
        setUpView(view);
        return view;
    }

    protected abstract int getInflateLayout();

    protected abstract void setUpView(View view);

    protected void showMsgToast(String msg) {
        // A reply can arrive after the fragment left its activity; there is nothing to show then.
        if (getContext() == null) {
            return;
        }
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
