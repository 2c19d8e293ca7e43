/*
 * Connects RegisterOldFragment's view fields and click handling to a view tree, and undoes that in
 * unbind. The constructor finds each required view by id, casts the send-code view to TextView,
 * and gives the three clickable views debouncing listeners that all forward to target.onClick. It
 * keeps those views so their listeners can be removed later. unbind nulls the fragment's fields,
 * detaches the listeners, and refuses to run twice.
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

public class RegisterOldFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Cleared as unbind's first step; unbind treats a null value as a second call.
     */
    private RegisterOldFragment target;

    private View submitRegisterView;

    private View loginAccountView;

    private View sendVerificationCodeView;

    @UiThread
    public RegisterOldFragment_ViewBinding(RegisterOldFragment target, View source) {
        super(target, source);

        this.target = target;

        // Throws IllegalStateException with the field description when the id is absent, so a
        // layout missing a view fails at bind time.
        target.mEtAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'mEtAccount'", EditText.class);
        target.mEtVerificationCode = Utils.findRequiredViewAsType(source, R.id.et_verification_code, "field 'mEtVerificationCode'", EditText.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_send_verification_code, "field 'mTvSendVerificationCode' and method 'onClick'");
        target.mTvSendVerificationCode = Utils.castView(view, R.id.tv_send_verification_code, "field 'mTvSendVerificationCode'", TextView.class);
        sendVerificationCodeView = view;
        // The debouncing listener ignores repeat clicks that arrive before the previous one is
        // processed.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
        view = Utils.findRequiredView(source, R.id.ll_login_account, "method 'onClick'");
        loginAccountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_submit_register, "method 'onClick'");
        submitRegisterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        RegisterOldFragment target = this.target;
        // A repeated unbind fails here, before any already-cleared view is used.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEtAccount = null;
        target.mEtVerificationCode = null;
        target.mTvSendVerificationCode = null;
        target.mEtPassword = null;

        // Removing the listeners drops their captured reference to target, so the view tree no
        // longer keeps the fragment reachable.
        sendVerificationCodeView.setOnClickListener(null);
        sendVerificationCodeView = null;
        loginAccountView.setOnClickListener(null);
        loginAccountView = null;
        submitRegisterView.setOnClickListener(null);
        submitRegisterView = null;

        super.unbind();
    }
}
