/*
 * Lets the user choose an end date for a payable-account payment and returns it to the calling
 * activity. setUpView shows today's date as the start. Tapping the end-date field opens a day
 * picker limited to today through the last day of 2100, and the chosen day is kept in time as
 * yyyy-MM-dd. Tapping commit or the ll_click area returns time as the "value" extra with RESULT_OK
 * and finishes the activity; only the end date is returned.
 */
package com.fenterix.mondayb2b.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bigkoo.pickerview.TimePickerView;
import com.fenterix.mondayb2b.R;

import java.util.Calendar;
import java.util.Date;

public class NongPayFragment extends BaseFragment {
    @BindView(R.id.ib_back)
    ImageView ibBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_begin_time)
    TextView tvBeginTime;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.tv_commit)
    TextView tvCommit;
    @BindView(R.id.ll_click)
    LinearLayout llClick;
    Unbinder unbinder;
    /**
     * Chosen end date in yyyy-MM-dd form. It stays null until the picker reports a selection,
     * which onClick treats as nothing chosen.
     */
    private String time;

    @Override
    protected int getInflateLayout() {
        return R.layout.nong_pay_fragment;
    }

    @Override
    protected void setUpView(View view) {
        tvTitle.setText("应付账款支付");
        CharSequence sysTime = DateFormat.format("yyyy.MM.dd", System.currentTimeMillis());
        tvBeginTime.setText("开始日期" + "  " + sysTime);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The Unbinder kept here is released in onDestroyView, after the view hierarchy is torn
        // down.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.tv_end_time, R.id.tv_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_end_time:
                initTimePicker();
                break;
            case R.id.tv_commit:
                // Commit runs the same check and return as a tap on ll_click.
                onClick();
                break;
        }
    }

    private TimePickerView pvTime;

    /**
     * A new picker is built on every tap. Its range starts at the current moment, so earlier days
     * cannot be chosen, and it opens on today.
     */
    private void initTimePicker() {
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // 月份从0开始，11即12月
        endDate.set(2100, 11, 31);

        pvTime = new TimePickerView.Builder(getContext(), new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The label uses dots for display, while time uses dashes because it is the value
                // handed back to the caller.
                tvEndTime.setText("结束日期" + "  " + DateFormat.format("yyyy.MM.dd", date.getTime()));
                time = String.valueOf(DateFormat.format("yyyy-MM-dd", date.getTime()));
            }
        })
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setLabel("", "", "", "", "", "")
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .setDate(startDate)
                .setRangDate(startDate, endDate)
                .build();

        pvTime.show();
    }

    @OnClick(R.id.ll_click)
    public void onClick() {
        // TextUtils.isEmpty treats both null and "" as no selection, so the user gets a toast and
        // stays on the screen.
        if (!TextUtils.isEmpty(time)) {
            Intent intent = new Intent();
            intent.putExtra("value", time);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } else {
            showMsgToast("请选择结束时间");
        }
    }
}
