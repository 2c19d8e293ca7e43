/*
 * Connects GuideActivity's annotated fields and click handler to views in a given root view. The
 * constructor looks up the banner and enter views by id and fails if either is missing, then puts
 * debouncing click listeners on the enter and skip views that both call target.click(). unbind()
 * clears the fields and listeners and may be called only once.
 */
package com.syrotix.baou.module.main;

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

  /**
   * Kept so unbind() can remove the listener from the enter view.
   */
  private View enterView;

  /**
   * The skip view is held only for its listener; it has no matching field on the activity.
   */
  private View jumpView;

  @UiThread
  public GuideActivity_ViewBinding(final GuideActivity target, View source) {
    this.target = target;

    View view;
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.ll_banner, "field 'mBanner'", RecyclerView.class);
    // One lookup serves both the mTvEnter field and its click binding, which is why the
    // description names both.
    view = Utils.findRequiredView(source, R.id.tv_enter, "field 'mTvEnter' and method 'click'");
    target.mTvEnter = Utils.castView(view, R.id.tv_enter, "field 'mTvEnter'", TextView.class);
    enterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_jump, "method 'click'");
    jumpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.click();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideActivity target = this.target;
    // A second unbind() throws here because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBanner = null;
    target.mTvEnter = null;

    // Listeners are removed before the references are dropped so the views stop calling into the
    // activity.
    enterView.setOnClickListener(null);
    enterView = null;
    jumpView.setOnClickListener(null);
    jumpView = null;
  }
}
