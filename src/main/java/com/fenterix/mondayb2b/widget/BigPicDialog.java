/*
 * Dialog fragment that shows one picture, loaded with Glide, and closes when the picture is
 * tapped.
 */
package com.fenterix.mondayb2b.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.fenterix.mondayb2b.R;

public class BigPicDialog extends AbDialogFragment {
    @BindView(R.id.iv_pic)
    ImageView ivPic;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain iv_pic, because the required binding fails without it.
        return R.layout.big_pic_dialog_layout;
    }

    @Override
    protected void initData(View view) {
        // Binds again on the view passed in, so ivPic is set before the listener and image load
        // below use it.
        ButterKnife.bind(this, view);

        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The fragment tag carries the image address.
        Glide.with(getActivity()).load(getTag()).into(ivPic);
    }


}
