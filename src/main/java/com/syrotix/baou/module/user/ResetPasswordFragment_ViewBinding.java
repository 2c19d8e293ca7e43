/*
 * Connects a ResetPasswordFragment to its layout: the constructor looks up the account,
 * verification-code and password inputs and the send-code text, stores them in the fragment's
 * fields, and sends clicks on the send-code text and the submit button to the fragment's onClick.
 * The two clickable views are also kept here so that unbind can detach their listeners. unbind is
 * meant to run once after the constructor; it clears the fragment's fields and then hands off to
 * the base binding.
 */
package com.syrotix.baou.module.user;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;

public class ResetPasswordFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ResetPasswordFragment target;

  private View viewSubmit;

  private View viewSendVerificationCode;

  @UiThread
  public ResetPasswordFragment_ViewBinding(final ResetPasswordFragment target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.mEtAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'mEtAccount'", EditText.class);
    target.mEtVerificationCode = Utils.findRequiredViewAsType(source, R.id.et_verification_code, "field 'mEtVerificationCode'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_send_verification_code, "field 'mTvSendVerificationCode' and method 'onClick'");
    target.mTvSendVerificationCode = Utils.castView(view, R.id.tv_send_verification_code, "field 'mTvSendVerificationCode'", TextView.class);
    viewSendVerificationCode = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double tap
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
    // The submit button gets only a click handler and no fragment field, so viewSubmit is the only
    // reference kept to it.
    view = Utils.findRequiredView(source, R.id.btn_submit, "method 'onClick'");
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ResetPasswordFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtAccount = null;
    target.mEtVerificationCode = null;
    target.mTvSendVerificationCode = null;
    target.mEtPassword = null;

    // Removing the listeners drops the anonymous classes that still hold the fragment.
    viewSendVerificationCode.setOnClickListener(null);
    viewSendVerificationCode = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;

    super.unbind();
  }
}
