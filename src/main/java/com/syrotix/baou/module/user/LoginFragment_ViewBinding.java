/*
 * Binds LoginFragment's account field, password field and remember checkbox, and sends clicks from
 * the register row, the login button and the reset-password link to the single onClick method,
 * which switches on the clicked view's id. unbind nulls the fields, detaches the three listeners
 * and then lets the base binding clean up; a second unbind throws.
 */
package com.syrotix.baou.module.user;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mixiaoxiao.smoothcompoundbutton.SmoothCheckBox;
import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;

public class LoginFragment_ViewBinding extends BaseFragment_ViewBinding {
  private LoginFragment target;

  /**
   * The three click-source views are kept only so unbind can detach their listeners; the fragment
   * has no fields for them.
   */
  private View registerAccountView;

  private View loginView;

  private View resetPasswordView;

  @UiThread
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mEtAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'mEtAccount'", AppCompatEditText.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", AppCompatEditText.class);
    target.cbRememberUser = Utils.findRequiredViewAsType(source, R.id.cb_remember_user, "field 'cbRememberUser'", SmoothCheckBox.class);
    View view;
    // The description names only the method because no field receives this view; a missing id
    // throws here.
    view = Utils.findRequiredView(source, R.id.ll_register_account, "method 'onClick'");
    registerAccountView = view;
    // The debouncing listener drops taps that follow too closely, so a burst of taps on login
    // sends only one request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the tapped view, which lets onClick tell the three sources apart by id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login, "method 'onClick'");
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reset_password, "method 'onClick'");
    resetPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginFragment target = this.target;
    // A second unbind throws, because the target reference is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtAccount = null;
    target.mEtPassword = null;
    target.cbRememberUser = null;

    // Listeners are removed through the kept views before they are dropped, and the base binding
    // is cleared last.
    registerAccountView.setOnClickListener(null);
    registerAccountView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    resetPasswordView.setOnClickListener(null);
    resetPasswordView = null;
    super.unbind();
  }
}
