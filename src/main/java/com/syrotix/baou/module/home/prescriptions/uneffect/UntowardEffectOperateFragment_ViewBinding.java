/*
 * Binds the fragment's annotated fields to views found by id under the given root, and routes
 * clicks on the date row, the add-image row and the submit button to selectDate, addRashImg and
 * submitUntowardEffect. Each required lookup fails with the quoted field or method description if
 * its id is absent. The three clickable views are kept so unbind can detach their listeners, and
 * unbind clears the target first, so a second call throws IllegalStateException.
 */
package com.syrotix.baou.module.home.prescriptions.uneffect;

import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.syrotix.baou.widget.ScrollEditText;
import com.syrotix.baou.widget.SettingItemWidget;
import com.nex3z.flowlayout.FlowLayout;

public class UntowardEffectOperateFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Set to null by unbind, which marks the bindings as already released.
   */
  private UntowardEffectOperateFragment target;

  /**
   * The date row, kept only so unbind can remove its click listener.
   */
  private View view3;

  private View view4;

  private View view5;

  @UiThread
  public UntowardEffectOperateFragment_ViewBinding(final UntowardEffectOperateFragment target,
      View source) {
    super(target, source);

    this.target = target;

    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'mRootLayout'", CoordinatorLayout.class);
    View view = Utils.findRequiredView(source, R.id.rl_date, "field 'mRlDate' and method 'selectDate'");
    target.mRlDate = Utils.castView(view, R.id.rl_date, "field 'mRlDate'", SettingItemWidget.class);
    view3 = view;
    // ButterKnife's debouncing listener ignores a click that arrives right after another, so a
    // double tap opens one date picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectDate();
      }
    });
    target.etContinueTime = Utils.findRequiredViewAsType(source, R.id.et_continue_time, "field 'etContinueTime'", EditText.class);
    target.mEtDesc = Utils.findRequiredViewAsType(source, R.id.et_desc, "field 'mEtDesc'", ScrollEditText.class);
    target.mLlRash = Utils.findRequiredViewAsType(source, R.id.ll_rash, "field 'mLlRash'", LinearLayout.class);
    target.mTagLayout = Utils.findRequiredViewAsType(source, R.id.tag_layout, "field 'mTagLayout'", FlowLayout.class);
    target.mRvRashImg = Utils.findRequiredViewAsType(source, R.id.rv_rash_img, "field 'mRvRashImg'", RecyclerView.class);
    target.mLlImg = Utils.findRequiredViewAsType(source, R.id.ll_img, "field 'mLlImg'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_add_rash_img, "method 'addRashImg'");
    view4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addRashImg();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_submit_prescriptions, "method 'submitUntowardEffect'");
    view5 = view;
    // Submission goes through the same debouncing, which keeps a quick double tap from submitting
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitUntowardEffect();
      }
    });
  }

  @Override
  public void unbind() {
    UntowardEffectOperateFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes any later unbind fail the check above.
    this.target = null;

    target.mRootLayout = null;
    target.mRlDate = null;
    target.etContinueTime = null;
    target.mEtDesc = null;
    target.mLlRash = null;
    target.mTagLayout = null;
    target.mRvRashImg = null;
    target.mLlImg = null;

    view3.setOnClickListener(null);
    view3 = null;
    view4.setOnClickListener(null);
    view4 = null;
    view5.setOnClickListener(null);
    view5 = null;

    // The base binding is released last, after this class's own fields and listeners.
    super.unbind();
  }
}
