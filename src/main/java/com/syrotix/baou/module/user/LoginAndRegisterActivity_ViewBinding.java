/*
 * Binds LoginAndRegisterActivity's header text, bottom area, image, agreement row and web
 * container from the layout, and routes clicks on the row to scanSlasa. unbind nulls all of these
 * fields and detaches that listener. It can be called only once.
 */
package com.syrotix.baou.module.user;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseActivity_ViewBinding;

public class LoginAndRegisterActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LoginAndRegisterActivity target;

  /**
   * Held separately because target.llSlasa is nulled before the listener is removed.
   */
  private View llSlasaView;

  @UiThread
  public LoginAndRegisterActivity_ViewBinding(final LoginAndRegisterActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mTvLoginAndRegister = Utils.findRequiredViewAsType(source, R.id.tv_login_register, "field 'mTvLoginAndRegister'", TextView.class);
    target.mLlBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'mLlBottom'", LinearLayout.class);
    target.mIvImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'mIvImg'", AppCompatImageView.class);
    View view;
    // One lookup serves both the llSlasa field and the scanSlasa click method; the description
    // names both for the error message if the id is missing.
    view = Utils.findRequiredView(source, R.id.ll_slasa, "field 'llSlasa' and method 'scanSlasa'");
    target.llSlasa = Utils.castView(view, R.id.ll_slasa, "field 'llSlasa'", LinearLayout.class);
    llSlasaView = view;
    // The debouncing listener drops taps that follow too closely, so one burst of taps loads the
    // agreement fragment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scanSlasa();
      }
    });
    // findRequiredViewAsType throws if the container id is missing or is not a FrameLayout.
    target.webContainer = Utils.findRequiredViewAsType(source, R.id.web_container, "field 'webContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    LoginAndRegisterActivity target = this.target;
    // A second unbind throws, because the target reference is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvLoginAndRegister = null;
    target.mLlBottom = null;
    target.mIvImg = null;
    target.llSlasa = null;
    target.webContainer = null;

    // The listener is removed through the kept view, since the target's field was nulled just
    // above.
    llSlasaView.setOnClickListener(null);
    llSlasaView = null;
    super.unbind();
  }
}
