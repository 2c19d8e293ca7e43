/*
 * Binds the edit-record form of NewModifyRecordFragment by id through ButterKnife, with the same
 * views as the add form. Taps on the date, type and duration rows go to selectDate,
 * selectAttackType and fillContinueTime, and the submit view calls submit. The four clickable
 * views are stored here, so unbind can detach their listeners after nulling the fragment's fields.
 * unbind may run only once.
 */
package com.syrotix.baou.module.home.course;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.syrotix.baou.widget.ScrollEditText;
import com.syrotix.baou.widget.SettingItemWidget;
import com.nex3z.flowlayout.FlowLayout;

public class NewModifyRecordFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * This stays non-null from construction until unbind. A null value marks the binding as already
   * cleared.
   */
  private NewModifyRecordFragment target;

  /**
   * These four views are kept only so their click listeners can be removed in unbind.
   */
  private View viewRlDate;

  private View viewRlType;

  private View viewRlContinueTime;

  private View viewSubmit;

  @UiThread
  public NewModifyRecordFragment_ViewBinding(final NewModifyRecordFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // If rl_date is missing from the layout, findRequiredView throws IllegalStateException. The
    // message names both the field and the click method that depend on it.
    view = Utils.findRequiredView(source, R.id.rl_date, "field 'mRlDate' and method 'selectDate'");
    // castView checks that the found view really is a SettingItemWidget before it is assigned.
    target.mRlDate = Utils.castView(view, R.id.rl_date, "field 'mRlDate'", SettingItemWidget.class);
    viewRlDate = view;
    // The debouncing listener swallows a repeat tap that comes before it re-arms on the main
    // thread, so one quick double tap opens the date picker once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectDate();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_type, "field 'mRlType' and method 'selectAttackType'");
    target.mRlType = Utils.castView(view, R.id.rl_type, "field 'mRlType'", SettingItemWidget.class);
    viewRlType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectAttackType();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_continue_time, "field 'mRlContinueTime' and method 'fillContinueTime'");
    target.mRlContinueTime = Utils.castView(view, R.id.rl_continue_time, "field 'mRlContinueTime'", SettingItemWidget.class);
    viewRlContinueTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fillContinueTime();
      }
    });
    // These views have no handlers, so lookup and type check happen in one call. A missing id or a
    // wrong type fails here.
    target.mTagLayout0 = Utils.findRequiredViewAsType(source, R.id.tag_layout_0, "field 'mTagLayout0'", FlowLayout.class);
    target.mTagLayout1 = Utils.findRequiredViewAsType(source, R.id.tag_layout_1, "field 'mTagLayout1'", FlowLayout.class);
    target.mTagLayout3 = Utils.findRequiredViewAsType(source, R.id.tag_layout_3, "field 'mTagLayout3'", FlowLayout.class);
    target.mTagLayout11 = Utils.findRequiredViewAsType(source, R.id.tag_layout_11, "field 'mTagLayout11'", FlowLayout.class);
    target.mTagLayout12 = Utils.findRequiredViewAsType(source, R.id.tag_layout_12, "field 'mTagLayout12'", FlowLayout.class);
    target.mTagLayout13 = Utils.findRequiredViewAsType(source, R.id.tag_layout_13, "field 'mTagLayout13'", FlowLayout.class);
    target.mTagLayout14 = Utils.findRequiredViewAsType(source, R.id.tag_layout_14, "field 'mTagLayout14'", FlowLayout.class);
    target.mTagLayout15 = Utils.findRequiredViewAsType(source, R.id.tag_layout_15, "field 'mTagLayout15'", FlowLayout.class);
    target.mTagLayout16 = Utils.findRequiredViewAsType(source, R.id.tag_layout_16, "field 'mTagLayout16'", FlowLayout.class);
    target.mTagLayout171 = Utils.findRequiredViewAsType(source, R.id.tag_layout_171, "field 'mTagLayout171'", FlowLayout.class);
    target.mTagLayout172 = Utils.findRequiredViewAsType(source, R.id.tag_layout_172, "field 'mTagLayout172'", FlowLayout.class);
    target.mTagLayout173 = Utils.findRequiredViewAsType(source, R.id.tag_layout_173, "field 'mTagLayout173'", FlowLayout.class);
    target.mTagLayout18 = Utils.findRequiredViewAsType(source, R.id.tag_layout_18, "field 'mTagLayout18'", FlowLayout.class);
    target.mEtCause = Utils.findRequiredViewAsType(source, R.id.et_cause, "field 'mEtCause'", ScrollEditText.class);
    target.mEtBefore = Utils.findRequiredViewAsType(source, R.id.et_before, "field 'mEtBefore'", ScrollEditText.class);
    target.mEtDuring = Utils.findRequiredViewAsType(source, R.id.et_during, "field 'mEtDuring'", ScrollEditText.class);
    target.mEtAfter = Utils.findRequiredViewAsType(source, R.id.et_after, "field 'mEtAfter'", ScrollEditText.class);
    // The submit view has no fragment field. Only its click is wired, and viewSubmit is its only
    // reference.
    view = Utils.findRequiredView(source, R.id.tv_submit_prescriptions, "method 'submit'");
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submit();
      }
    });
  }

  @Override
  public void unbind() {
    NewModifyRecordFragment target = this.target;
    // A null target means unbind already ran, so a repeated call fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's fields drops its references to the view tree that is being
    // destroyed.
    target.mRlDate = null;
    target.mRlType = null;
    target.mRlContinueTime = null;
    target.mTagLayout0 = null;
    target.mTagLayout1 = null;
    target.mTagLayout3 = null;
    target.mTagLayout11 = null;
    target.mTagLayout12 = null;
    target.mTagLayout13 = null;
    target.mTagLayout14 = null;
    target.mTagLayout15 = null;
    target.mTagLayout16 = null;
    target.mTagLayout171 = null;
    target.mTagLayout172 = null;
    target.mTagLayout173 = null;
    target.mTagLayout18 = null;
    target.mEtCause = null;
    target.mEtBefore = null;
    target.mEtDuring = null;
    target.mEtAfter = null;

    // Each listener captures the fragment, so it is detached before the stored view reference is
    // dropped.
    viewRlDate.setOnClickListener(null);
    viewRlDate = null;
    viewRlType.setOnClickListener(null);
    viewRlType = null;
    viewRlContinueTime.setOnClickListener(null);
    viewRlContinueTime = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;

    // The base binding releases its own views after this class.
    super.unbind();
  }
}
