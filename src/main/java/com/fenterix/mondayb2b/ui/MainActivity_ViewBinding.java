/*
 * Assigns MainActivity's five tab radio buttons, the tab bar container and the cart badge text
 * from the source view by resource id. unbind nulls them again and clears the target. Each
 * required lookup throws if its id is missing or has another type. No listeners are attached here;
 * MainActivity sets its own in onCreate.
 */
package com.fenterix.mondayb2b.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenterix.mondayb2b.R;

public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  protected T target;

  @UiThread
  public MainActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.radioButtonMoney = Utils.findRequiredViewAsType(source, R.id.radio_button_money, "field 'radioButtonMoney'", RadioButton.class);
    target.radioButtonQuestion = Utils.findRequiredViewAsType(source, R.id.radio_button_question, "field 'radioButtonQuestion'", RadioButton.class);
    target.radioButtonClassfiy = Utils.findRequiredViewAsType(source, R.id.radio_button_classfiy, "field 'radioButtonClassfiy'", RadioButton.class);
    target.radioButtonShop = Utils.findRequiredViewAsType(source, R.id.radio_button_shop, "field 'radioButtonShop'", RadioButton.class);
    target.radioButtonMine = Utils.findRequiredViewAsType(source, R.id.radio_button_mine, "field 'radioButtonMine'", RadioButton.class);
    target.tabRadiogroup = Utils.findRequiredViewAsType(source, R.id.tab_radiogroup, "field 'tabRadiogroup'", LinearLayout.class);
    target.tvShopCount = Utils.findRequiredViewAsType(source, R.id.tv_shop_count, "field 'tvShopCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is cleared after the fields, so a second call lands here and throws instead of
    // touching a detached activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.radioButtonMoney = null;
    target.radioButtonQuestion = null;
    target.radioButtonClassfiy = null;
    target.radioButtonShop = null;
    target.radioButtonMine = null;
    target.tabRadiogroup = null;
    target.tvShopCount = null;

    this.target = null;
  }
}
