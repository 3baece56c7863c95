/*
 * Tile that shows an image and a name. When built from XML, the constructor reads both from
 * attributes before initView applies them and makes the tile clickable. A tap opens WebActivity
 * with a fixed start address in the beginUrl extra.
 */
package com.fenterix.mondayb2b.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.ui.WebActivity;

public class ClassifyItemView extends FrameLayout implements View.OnClickListener {

    private ImageView mImgIv;
    private TextView mNameTv;
    private int mImgResId;
    private String mName;

    /**
     * Built from code, so no attributes are read: no image is set, the name text is null and no
     * click listener is attached.
     */
    public ClassifyItemView(Context context) {
        super(context);
        initView();
    }

    public ClassifyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes must be read first, because initView uses mImgResId and mName as soon as it
        // inflates.
        initAttrs(attrs);
        initView();
        setOnClickListener(this);
    }

    private void initAttrs(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.ClassifyItemView);
        // -1 means no image was given.
        mImgResId = typedArray.getResourceId(R.styleable.ClassifyItemView_classifyImage, -1);
        mName = typedArray.getString(R.styleable.ClassifyItemView_classifyName);
        // Releases the TypedArray; the needed values are already copied into fields.
        typedArray.recycle();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_classify_item, this, true);
        mImgIv = ((ImageView) view.findViewById(R.id.iv_classify_item));
        mNameTv = ((TextView) view.findViewById(R.id.tv_classify_item));

        if (mImgResId != -1) {
            mImgIv.setImageResource(mImgResId);
        }
        mNameTv.setText(mName);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getContext(), WebActivity.class);
        // The address is a constant, so every tile opens the same page whatever its name.
        intent.putExtra("beginUrl", "http://demo.example/#/linelist ");
        getContext().startActivity(intent);
    }
}
