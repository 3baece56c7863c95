/*
 * Sets TransportLookActivity's six view fields from a source view by id, and unbind sets them back
 * to null. A binding can be unbound only once.
 */
package com.fenterix.mondayb2b.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenterix.mondayb2b.R;

public class TransportLookActivity_ViewBinding<T extends TransportLookActivity> implements Unbinder {
  /**
   * Held until unbind so it can clear the same fields.
   */
  protected T target;

  @UiThread
  public TransportLookActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name goes into the error raised when a required view is absent or has
    // another type.
    target.topbarLeft = Utils.findRequiredViewAsType(source, R.id.topbar_left, "field 'topbarLeft'", ImageView.class);
    target.topbarTitle = Utils.findRequiredViewAsType(source, R.id.topbar_title, "field 'topbarTitle'", TextView.class);
    target.topbarRight = Utils.findRequiredViewAsType(source, R.id.topbar_right, "field 'topbarRight'", TextView.class);
    target.carName = Utils.findRequiredViewAsType(source, R.id.car_name, "field 'carName'", TextView.class);
    target.carPhone = Utils.findRequiredViewAsType(source, R.id.car_phone, "field 'carPhone'", TextView.class);
    target.carNumber = Utils.findRequiredViewAsType(source, R.id.car_number, "field 'carNumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topbarLeft = null;
    target.topbarTitle = null;
    target.topbarRight = null;
    target.carName = null;
    target.carPhone = null;
    target.carNumber = null;

    // Clearing target marks this binding as used, which makes the check above throw next time.
    this.target = null;
  }
}
