/*
 * Connects a CommitPassWord instance to its layout. The constructor finds each required view by
 * id, assigns it to the target's fields, and routes finish-button clicks to target.onClick. unbind
 * undoes all of this: it nulls the bound fields and removes the button's listener. unbind works
 * only once per binding.
 */
package com.fenterix.mondayb2b.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenterix.mondayb2b.R;

public class CommitPassWord_ViewBinding<T extends CommitPassWord> implements Unbinder {
    protected T target;

    private View view2131624090;

    @UiThread
    public CommitPassWord_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.etOldPsw = Utils.findRequiredViewAsType(source, R.id.et_old_psw, "field 'etOldPsw'", EditText.class);
        target.etNewPsd = Utils.findRequiredViewAsType(source, R.id.et_new_psd, "field 'etNewPsd'", EditText.class);
        target.etNewPsdAgain = Utils.findRequiredViewAsType(source, R.id.et_new_psd_again, "field 'etNewPsdAgain'", EditText.class);
        // The button view is kept in view2131624090 so that unbind can later detach the listener
        // set below.
        view = Utils.findRequiredView(source, R.id.bt_finish, "field 'btFinish' and method 'onClick'");
        target.btFinish = Utils.castView(view, R.id.bt_finish, "field 'btFinish'", Button.class);
        view2131624090 = view;
        // DebouncingOnClickListener ignores taps that arrive before it re-enables itself, so a
        // quick double tap does not post the password change twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Since target is nulled at the end, a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.etOldPsw = null;
        target.etNewPsd = null;
        target.etNewPsdAgain = null;
        target.btFinish = null;

        view2131624090.setOnClickListener(null);
        view2131624090 = null;

        this.target = null;
    }
}
