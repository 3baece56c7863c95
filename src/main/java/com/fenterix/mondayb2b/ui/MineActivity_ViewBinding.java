/*
 * Performs ButterKnife.bind for MineActivity: each annotated field gets its view from the given
 * root by id and is cast to the field type, and each annotated click method is attached to its
 * view through a DebouncingOnClickListener. Views that got a listener are kept in fields so unbind
 * can detach them. unbind clears the target's bound fields and those listeners, then drops the
 * target, so it can succeed only once per instance.
 */
package com.fenterix.mondayb2b.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenterix.mondayb2b.R;

import www.library.PullToRefreshScrollView;

/**
 * The type parameter lets the same binding serve MineActivity or any subclass.
 */
public class MineActivity_ViewBinding<T extends MineActivity> implements Unbinder {
  protected T target;

  /**
   * These hold the six views that received click listeners; unbind needs them to remove the
   * listeners.
   */
  private View view2131624155;

  private View view2131624147;

  private View view2131624148;

  private View view2131624149;

  private View view2131624150;

  private View view2131624151;

  @UiThread
  public MineActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the view is absent or of the wrong type, and the description
    // string names the field in that error.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvMessageCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvMessageCount'", TextView.class);
    // Looked up as a plain View first because the same view needs both the field cast and a click
    // listener.
    view = Utils.findRequiredView(source, R.id.my_address, "field 'myAddress' and method 'onClick'");
    target.myAddress = Utils.castView(view, R.id.my_address, "field 'myAddress'", LinearLayout.class);
    view2131624155 = view;
    // Debouncing filters rapid repeat taps, so a double tap does not start the address screen
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.myMoney = Utils.findRequiredViewAsType(source, R.id.my_money, "field 'myMoney'", TextView.class);
    target.tvBalance = Utils.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
    target.tvCoupon = Utils.findRequiredViewAsType(source, R.id.tv_coupon, "field 'tvCoupon'", TextView.class);
    target.tvCommission = Utils.findRequiredViewAsType(source, R.id.tv_commission, "field 'tvCommission'", TextView.class);
    target.tvLoan = Utils.findRequiredViewAsType(source, R.id.tv_loan, "field 'tvLoan'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_pay, "field 'llPay' and method 'onClickLL'");
    target.llPay = Utils.castView(view, R.id.ll_pay, "field 'llPay'", LinearLayout.class);
    view2131624147 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view along so onClickLL can switch on its id to pick the tab index.
        target.onClickLL(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_send, "field 'llSend' and method 'onClickLL'");
    target.llSend = Utils.castView(view, R.id.ll_send, "field 'llSend'", LinearLayout.class);
    view2131624148 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLL(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_delivery, "field 'llDelivery' and method 'onClickLL'");
    target.llDelivery = Utils.castView(view, R.id.ll_delivery, "field 'llDelivery'", LinearLayout.class);
    view2131624149 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLL(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_appraise, "field 'llAppraise' and method 'onClickLL'");
    target.llAppraise = Utils.castView(view, R.id.ll_appraise, "field 'llAppraise'", LinearLayout.class);
    view2131624150 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLL(p0);
      }
    });
    // ll_verify is claimed by two methods, so one listener calls both.
    view = Utils.findRequiredView(source, R.id.ll_verify, "field 'llVerify', method 'onClickLL', and method 'onViewClicked'");
    target.llVerify = Utils.castView(view, R.id.ll_verify, "field 'llVerify'", LinearLayout.class);
    view2131624151 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onClickLL runs first and opens the order screen; onViewClicked follows it.
        target.onClickLL(p0);
        target.onViewClicked();
      }
    });
    // Bound last; MineActivity.initview uses it right after binding to set up refresh.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", PullToRefreshScrollView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls every field this binding set, including those without listeners.
    target.tvName = null;
    target.tvMessageCount = null;
    target.myAddress = null;
    target.myMoney = null;
    target.tvBalance = null;
    target.tvCoupon = null;
    target.tvCommission = null;
    target.tvLoan = null;
    target.llPay = null;
    target.llSend = null;
    target.llDelivery = null;
    target.llAppraise = null;
    target.llVerify = null;
    target.scrollView = null;

    // Removes each listener before dropping the view, so the views no longer hold listeners that
    // call into the target.
    view2131624155.setOnClickListener(null);
    view2131624155 = null;
    view2131624147.setOnClickListener(null);
    view2131624147 = null;
    view2131624148.setOnClickListener(null);
    view2131624148 = null;
    view2131624149.setOnClickListener(null);
    view2131624149 = null;
    view2131624150.setOnClickListener(null);
    view2131624150 = null;
    view2131624151.setOnClickListener(null);
    view2131624151 = null;

    // Clearing the target marks this binding as used, which the check at the start of unbind
    // depends on.
    this.target = null;
  }
}
