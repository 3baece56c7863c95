/*
 * Category tab with a text label between a left and a right marker view. setChecked switches
 * between a selected look (white background, green text, left marker shown) and an unselected look
 * (gray background, darker text, right marker shown). setText changes the label. The tab also
 * holds a category bean that callers set and read back.
 */
package com.fenterix.mondayb2b.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.models.Classify;

public class ClassifyTabView extends FrameLayout {

    private View mLeftView;
    private View mRightView;
    private TextView mTextView;
    /**
     * Held only for callers; nothing in this view reads it.
     */
    private Classify.CategoriesBean categoriesBean;

    public ClassifyTabView(@NonNull Context context) {
        super(context);
        initView();
    }

    public ClassifyTabView(@NonNull Context context, View mLeftView) {
        super(context);
        this.mLeftView = mLeftView;
        initView();
    }

    public ClassifyTabView(@NonNull Context context, @Nullable AttributeSet attrs, View mLeftView) {
        super(context, attrs);
        this.mLeftView = mLeftView;
        initView();
    }

    public ClassifyTabView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, View mLeftView) {
        super(context, attrs, defStyleAttr);
        this.mLeftView = mLeftView;
        initView();
    }

    public ClassifyTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
      // With attachToRoot true the layout's children are added to this FrameLayout and the
      // returned view is this tab, so the lookups below search the tab itself.
      View view =  LayoutInflater.from(getContext()).inflate(R.layout.view_classify_tab, this,true);
      mLeftView = view.findViewById(R.id.view_classify_tab_left);
      mTextView = (TextView) view.findViewById(R.id.tv_classify_tab);
      mRightView = view.findViewById(R.id.view_classify_tab_right);

    }

    /**
     * The two markers always end in opposite visibility. INVISIBLE keeps a marker's space, so the
     * label does not move when the tab switches state.
     */
    public void setChecked(boolean isChecked){
        if (isChecked){
            mTextView.setBackgroundColor(Color.WHITE);
            mLeftView.setVisibility(VISIBLE);
            mTextView.setTextColor(getContext().getResources().getColor(R.color.common_text_green));
            mRightView.setVisibility(INVISIBLE);
        }else{
            // The unselected background is gray, so the unselected label stands apart from the
            // selected tab's white one.
            mTextView.setBackgroundColor(getResources().getColor(R.color.common_bg_gray));
            mLeftView.setVisibility(INVISIBLE);
            mTextView.setTextColor(getContext().getResources().getColor(R.color.common_text_3));
            mRightView.setVisibility(VISIBLE);
        }
    }


    public void setText(String text){
        mTextView.setText(text);

    }

    public Classify.CategoriesBean getCategoriesBean() {
        return categoriesBean;
    }

    public void setCategoriesBean(Classify.CategoriesBean categoriesBean) {
        this.categoriesBean = categoriesBean;
    }
}
