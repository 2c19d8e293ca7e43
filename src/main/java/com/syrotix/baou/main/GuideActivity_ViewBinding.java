/*
 * Binds GuideActivity's views and clicks. It looks up the required views in source, stores mBanner
 * and mTvEnter on the activity, and attaches debounced listeners to tv_enter and tv_jump that both
 * call click. unbind clears those fields and listeners, and a second unbind throws.
 */
package com.syrotix.baou.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;

public class GuideActivity_ViewBinding implements Unbinder {
  private GuideActivity target;

  private View enterView;

  private View jumpView;

  @UiThread
  public GuideActivity_ViewBinding(final GuideActivity target, View source) {
    this.target = target;

    View view;
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.ll_banner, "field 'mBanner'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_enter, "field 'mTvEnter' and method 'click'");
    target.mTvEnter = Utils.castView(view, R.id.tv_enter, "field 'mTvEnter'", TextView.class);
    // Kept so that unbind can detach the listener.
    enterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
    // tv_jump gets no field, only the click handler.
    view = Utils.findRequiredView(source, R.id.tv_jump, "method 'click'");
    jumpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideActivity target = this.target;
    // The first unbind sets target to null, so this check catches a repeated call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBanner = null;
    target.mTvEnter = null;

    enterView.setOnClickListener(null);
    enterView = null;
    jumpView.setOnClickListener(null);
    jumpView = null;
  }
}
