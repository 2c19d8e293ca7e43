package com.syrotix.baou.module.me.settings;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;

/**
 * Wires BindPhoneFragment's phone, code and tip views to the layout and sends taps on the
 * send-code text to requestVerificationCode. unbind reverses this: it clears the four fields,
 * removes the click listener kept in sendCodeView and then calls the base unbind.
 */
public class BindPhoneFragment_ViewBinding extends BaseFragment_ViewBinding {
    private BindPhoneFragment target;

    private View sendCodeView;

    @UiThread
  public BindPhoneFragment_ViewBinding(BindPhoneFragment target, View source) {
    super(target, source);

    this.target = target;

    target.etTelNum = Utils.findRequiredViewAsType(source, R.id.et_telNum, "field 'etTelNum'", EditText.class);
    target.etBindVerCode = Utils.findRequiredViewAsType(source, R.id.et_bind_verCode, "field 'etBindVerCode'", EditText.class);
      View view;
    // The lookup fails with an error naming this field and method if the layout has no view with
    // this id. The same view serves as both the field and the click target.
    view = Utils.findRequiredView(source, R.id.tv_send_verification_code, "field 'tvSendVerificationCode' and method 'requestVerificationCode'");
    target.tvSendVerificationCode = Utils.castView(view, R.id.tv_send_verification_code, "field 'tvSendVerificationCode'", TextView.class);
    sendCodeView = view;

    view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.requestVerificationCode();
            }
    });
    target.bindPhoneTips = Utils.findRequiredViewAsType(source, R.id.bind_phone_tips, "field 'bindPhoneTips'", TextView.class);
  }

  @Override
  public void unbind() {
      BindPhoneFragment target = this.target;
      // Calling unbind twice throws, because the first call set target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;


      target.etTelNum = null;
      target.etBindVerCode = null;
      target.tvSendVerificationCode = null;
      target.bindPhoneTips = null;


      sendCodeView.setOnClickListener(null);
      sendCodeView = null;
      super.unbind();
  }
}
