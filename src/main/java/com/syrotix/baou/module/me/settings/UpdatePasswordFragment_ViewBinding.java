/*
 * Wires UpdatePasswordFragment's fields to views in its layout with ButterKnife helpers and routes
 * clicks on the submit view to updatePassword. unbind reverses this. Binding must happen before
 * the fragment touches its fields, and unbind can run only once.
 */
package com.syrotix.baou.module.me.settings;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;

public class UpdatePasswordFragment_ViewBinding extends BaseFragment_ViewBinding {
  private UpdatePasswordFragment target;

  /**
   * Kept separately so unbind can still detach the click listener after the target's own field has
   * been nulled.
   */
  private View updatePasswordView;

  @UiThread
  public UpdatePasswordFragment_ViewBinding(final UpdatePasswordFragment target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another class, so a
    // layout mismatch fails at bind time rather than later.
    target.mEtOldPwd = Utils.findRequiredViewAsType(source, R.id.et_old_pwd, "field 'mEtOldPwd'", EditText.class);
    target.mEtInputPwd = Utils.findRequiredViewAsType(source, R.id.et_input_pwd, "field 'mEtInputPwd'", EditText.class);
    target.mEtInputPwdAgain = Utils.findRequiredViewAsType(source, R.id.et_input_pwd_again, "field 'mEtInputPwdAgain'", EditText.class);
    View view;
    // One lookup serves both the field and the click method, which is why the description names
    // both for the error message.
    view = Utils.findRequiredView(source, R.id.tv_update_pwd, "field 'mTvUpdatePwd' and method 'updatePassword'");
    target.mTvUpdatePwd = Utils.castView(view, R.id.tv_update_pwd, "field 'mTvUpdatePwd'", TextView.class);
    updatePasswordView = view;
    // The debouncing listener drops repeat taps that come too close together, so one burst of taps
    // sends only one password request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updatePassword();
      }
    });
  }

  @Override
  public void unbind() {
    UpdatePasswordFragment target = this.target;
    // A second unbind throws, because the target reference is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtOldPwd = null;
    target.mEtInputPwd = null;
    target.mEtInputPwdAgain = null;
    target.mTvUpdatePwd = null;

    updatePasswordView.setOnClickListener(null);
    updatePasswordView = null;
    // The base binding is cleared last, after this class's own fields and listener.
    super.unbind();
  }
}
