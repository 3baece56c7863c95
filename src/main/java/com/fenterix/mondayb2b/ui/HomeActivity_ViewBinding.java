/*
 * Binds the views of the HomeActivity layout into the activity's fields by resource id and hooks
 * debounced clicks on the address row and the special-goods "more" label to target.onClick and
 * target.onClickSpecialGoodsMore. It differs from the HomeActivityNew binding in two ways:
 * scrollView is a plain ScrollView, and it also binds mRefreshableView from the refresh_root id.
 * unbind reverses every assignment, detaches both listeners through the saved views and clears the
 * target. A second unbind throws.
 */
package com.fenterix.mondayb2b.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenterix.mondayb2b.R;
import com.fenterix.mondayb2b.widget.RefreshableView;
import com.youth.banner.Banner;

public class HomeActivity_ViewBinding<T extends HomeActivity> implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, so null means the bindings are already gone.
   */
  protected T target;

  private View llChoiceAddressView;

  /**
   * Saved only so that unbind can reach this view after target.tvSpecialGoodsMore has been
   * cleared.
   */
  private View tvSpecialGoodsMoreView;

  @UiThread
  public HomeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    // The view is looked up once and then cast, because the same instance is needed both for the
    // field and for the listener below. If it is not a LinearLayout, the cast throws.
    view = Utils.findRequiredView(source, R.id.ll_choice_address, "field 'llChoiceAddress' and method 'onClick'");
    target.llChoiceAddress = Utils.castView(view, R.id.ll_choice_address, "field 'llChoiceAddress'", LinearLayout.class);
    llChoiceAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.topbarTitle = Utils.findRequiredViewAsType(source, R.id.topbar_title, "field 'topbarTitle'", TextView.class);
    target.topbarRight = Utils.findRequiredViewAsType(source, R.id.topbar_right, "field 'topbarRight'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.horizonPager = Utils.findRequiredViewAsType(source, R.id.horizon_pager, "field 'horizonPager'", ViewPager.class);
    target.llPageParent = Utils.findRequiredViewAsType(source, R.id.ll_page_parent, "field 'llPageParent'", LinearLayout.class);
    target.homeRich = Utils.findRequiredViewAsType(source, R.id.home_rich, "field 'homeRich'", LinearLayout.class);
    target.homeUsed = Utils.findRequiredViewAsType(source, R.id.home_used, "field 'homeUsed'", LinearLayout.class);
    target.homeRaffle = Utils.findRequiredViewAsType(source, R.id.home_raffle, "field 'homeRaffle'", LinearLayout.class);
    target.moreShops = Utils.findRequiredViewAsType(source, R.id.more_shops, "field 'moreShops'", TextView.class);
    target.llNearbyShops = Utils.findRequiredViewAsType(source, R.id.ll_nearby_shops, "field 'llNearbyShops'", LinearLayout.class);
    target.hotRecyclerview = Utils.findRequiredViewAsType(source, R.id.hot_recyclerview, "field 'hotRecyclerview'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_special_goods_more, "field 'tvSpecialGoodsMore' and method 'onClickSpecialGoodsMore'");
    target.tvSpecialGoodsMore = Utils.castView(view, R.id.tv_special_goods_more, "field 'tvSpecialGoodsMore'", TextView.class);
    tvSpecialGoodsMoreView = view;
    // Debounced so that repeated taps in quick succession call onClickSpecialGoodsMore once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSpecialGoodsMore();
      }
    });
    // A missing refresh_root or scrollView view, or one of a different class, throws here, after
    // the earlier fields and both listeners are already set.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.mRefreshableView = Utils.findRequiredViewAsType(source, R.id.refresh_root, "field 'mRefreshableView'", RefreshableView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against clearing twice; every field below assumes the target is still present.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.banner = null;
    target.llChoiceAddress = null;
    target.topbarTitle = null;
    target.topbarRight = null;
    target.tvAddress = null;
    target.horizonPager = null;
    target.llPageParent = null;
    target.homeRich = null;
    target.homeUsed = null;
    target.homeRaffle = null;
    target.moreShops = null;
    target.llNearbyShops = null;
    target.hotRecyclerview = null;
    target.tvSpecialGoodsMore = null;
    target.scrollView = null;
    target.mRefreshableView = null;

    // These saved views are non-null after a complete construction, so unbind depends on the
    // constructor having finished.
    llChoiceAddressView.setOnClickListener(null);
    llChoiceAddressView = null;
    tvSpecialGoodsMoreView.setOnClickListener(null);
    tvSpecialGoodsMoreView = null;

    this.target = null;
  }
}
