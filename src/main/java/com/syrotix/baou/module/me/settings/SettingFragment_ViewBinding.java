package com.syrotix.baou.module.me.settings;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.syrotix.baou.widget.SettingItemWidget;

/**
 * Binds SettingFragment's phone row and logout text to the layout and attaches debounced click
 * listeners to six rows, each forwarding to one fragment method. Only rlPhone and mLogoutTv become
 * fields; the other four views are looked up just to receive listeners. Every clicked view is kept
 * in its own field here so that unbind can remove its listener. unbind then sets the target's
 * fields to null and lets the base class unbind.
 */
public class SettingFragment_ViewBinding extends BaseFragment_ViewBinding {
    private SettingFragment target;

    private View rlPhoneView;
    private View logoutView;
    private View updatePwdView;
    private View aboutView;
    private View privacyView;
    private View checkUpdateView;

    @UiThread
  public SettingFragment_ViewBinding(SettingFragment target, View source) {
    super(target, source);

    this.target = target;

      View view;
    // findRequiredView fails with the description text in its message when the id is missing, so a
    // layout change that drops one of these rows breaks binding at once.
    view = Utils.findRequiredView(source, R.id.rl_phone, "field 'rlPhone' and method 'rlPhone'");
    target.rlPhone = Utils.castView(view, R.id.rl_phone, "field 'rlPhone'", SettingItemWidget.class);
    rlPhoneView = view;

    view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.rlPhone();
            }
    });
    view = Utils.findRequiredView(source, R.id.tv_logout, "field 'mLogoutTv' and method 'logout'");
    target.mLogoutTv = Utils.castView(view, R.id.tv_logout, "field 'mLogoutTv'", TextView.class);
    logoutView = view;

    view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.logout();
            }
    });
    // This row has no field in the fragment, so the view is stored only here, for later listener
    // removal.
    view = Utils.findRequiredView(source, R.id.rl_update_pwd, "method 'updatePWD'");
    updatePwdView = view;

    view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.updatePWD();
            }
    });
    view = Utils.findRequiredView(source, R.id.rl_about, "method 'aboutPage'");
    aboutView = view;

    view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.aboutPage();
            }
    });
    view = Utils.findRequiredView(source, R.id.rl_privacy_policy, "method 'privacyPolicy'");
    privacyView = view;

    view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.privacyPolicy();
            }
    });
    view = Utils.findRequiredView(source, R.id.rl_check_update, "method 'checkUpdate'");
    checkUpdateView = view;

    view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.checkUpdate();
            }
    });
  }

  @Override
  public void unbind() {
      SettingFragment target = this.target;
      // A repeated unbind throws, because the first call set target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;


      target.rlPhone = null;
      target.mLogoutTv = null;


      // All six listeners are removed, so the views no longer hold references back to the fragment
      // through these anonymous listeners.
      rlPhoneView.setOnClickListener(null);
      rlPhoneView = null;

      logoutView.setOnClickListener(null);
      logoutView = null;

      updatePwdView.setOnClickListener(null);
      updatePwdView = null;

      aboutView.setOnClickListener(null);
      aboutView = null;

      privacyView.setOnClickListener(null);
      privacyView = null;

      checkUpdateView.setOnClickListener(null);
      checkUpdateView = null;

      // The base binding is released last, after this class has cleared its own views.
      super.unbind();
  }
}
