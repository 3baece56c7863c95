/*
 * Base for compound linear layouts. Each constructor runs init, which inflates the layout id from
 * getInflateLayout into this view, calls setUpView and then binds the annotated fields with
 * ButterKnife. Because binding comes last, bound fields are still null inside setUpView.
 * showMsgToast keeps one shared Toast.
 */
package com.fenterix.mondayb2b.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

public abstract class AbCustomHeaderView extends LinearLayout {
    private Toast toast;


    public AbCustomHeaderView(Context context) {
        super(context);
        init();
    }

    public AbCustomHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AbCustomHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private boolean init() {

        LayoutInflater.from(getContext()).inflate(getInflateLayout(), this);

        setUpView(this);

        ButterKnife.bind(this);
        return true;
    }

    /**
     * 控件初始化绑定事件
     */
    public abstract void setUpView(View rootView);

    public abstract int getInflateLayout();

    /**
     * The first call creates the Toast and later calls only replace its text, so repeated messages
     * reuse one Toast object.
     */
    public void showMsgToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

}
