/*
 * ButterKnife binding for AppraiseHeaderView. The constructor looks up each of the four views by
 * id in source and stores it in the target's matching field, and it throws if a view is missing or
 * of the wrong type. unbind nulls those fields and drops the target.
 */
package com.fenterix.mondayb2b.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenterix.mondayb2b.R;

public class AppraiseHeaderView_ViewBinding<T extends AppraiseHeaderView> implements Unbinder {
  protected T target;

  @UiThread
  public AppraiseHeaderView_ViewBinding(T target, View source) {
    this.target = target;

    target.ivGoodPic = Utils.findRequiredViewAsType(source, R.id.iv_good_pic, "field 'ivGoodPic'", ImageView.class);
    target.tvGoodsMessage = Utils.findRequiredViewAsType(source, R.id.tv_goods_message, "field 'tvGoodsMessage'", TextView.class);
    target.assessServiceAy = Utils.findRequiredViewAsType(source, R.id.assess_service_ay, "field 'assessServiceAy'", RatingBar.class);
    target.etAppraise = Utils.findRequiredViewAsType(source, R.id.et_appraise, "field 'etAppraise'", EditText.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // The first unbind sets target to null, so a second call fails here instead of clearing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivGoodPic = null;
    target.tvGoodsMessage = null;
    target.assessServiceAy = null;
    target.etAppraise = null;

    this.target = null;
  }
}
