/*
 * A tab label with an underline: it inflates view_order_tab into itself, keeps the label and the
 * underline view, and lets callers set the text and switch between the checked and unchecked look.
 */
package com.fenterix.mondayb2b.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenterix.mondayb2b.R;

public class OrderTabView extends FrameLayout {

    private View mBottomView;
    private TextView mTextView;

    /**
     * Only the XML-inflation constructor exists, and it runs initView before anything else, so
     * both fields are set before setChecked or setText can be called.
     */
    public OrderTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {

        // With attachToRoot true, inflate returns this view itself, so the lookups below search
        // the children just added.
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.view_order_tab, this, true);
        mBottomView = view.findViewById(R.id.view_classfiy_tab_buttom);
        mTextView = (TextView) view.findViewById(R.id.tv_classify_tab);
    }
    /**
     * The background is white in both states. Checked shows the underline and uses
     * common_text_green; unchecked makes it INVISIBLE rather than GONE, so the tab keeps the same
     * height.
     */
    public void setChecked(boolean isChecked){
        if (isChecked) {
            mTextView.setBackgroundColor(Color.WHITE);
            mBottomView.setVisibility(VISIBLE);
            mTextView.setTextColor(getContext().getResources().getColor(R.color.common_text_green));
        } else {
            mTextView.setBackgroundColor(Color.WHITE);
            mBottomView.setVisibility(INVISIBLE);
            mTextView.setTextColor(getContext().getResources().getColor(R.color.common_text_3));
        }
    }
    public void setText(String name){
        mTextView.setText(name);
    }
}
