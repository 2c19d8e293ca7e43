/*
 * Connects a ModifyRecordFragment to its inflated layout. The constructor looks up each required
 * view by id in source, casts it to the field's widget type and stores it on the target. For five
 * views it also installs debounced click listeners that call the matching method on the target.
 * Those clickable views are kept in this object's own fields so unbind can detach their listeners
 * later. unbind nulls the target fields and listeners, and it can run only once per binding
 * because it clears the target reference first.
 */
package com.syrotix.baou.module.home.course;

import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.syrotix.baou.widget.ScrollEditText;
import com.syrotix.baou.widget.SettingItemWidget;
import com.nex3z.flowlayout.FlowLayout;

public class ModifyRecordFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ModifyRecordFragment target;

  /**
   * Held only so unbind can remove the click listener; the target's field for the same view is
   * nulled separately.
   */
  private View viewRlDate;

  private View viewRlType;

  private View viewRlContinueTime;

  private View viewSubmit;

  private View viewAddRecordIcon;

  @UiThread
  public ModifyRecordFragment_ViewBinding(final ModifyRecordFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The description string goes into the exception the binding library throws when the id is
    // absent from source or the view has another type, so a layout that drops root_layout fails
    // here at bind time.
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'mRootLayout'", CoordinatorLayout.class);
    // The view is fetched once and used both as the typed field and as the click source, so the
    // field and the listener always refer to the same widget.
    view = Utils.findRequiredView(source, R.id.rl_date, "field 'mRlDate' and method 'selectDate'");
    target.mRlDate = Utils.castView(view, R.id.rl_date, "field 'mRlDate'", SettingItemWidget.class);
    viewRlDate = view;
    // The debouncing listener collapses rapid repeated taps into one call, so a double tap does
    // not run selectDate twice.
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
    target.mTagLayout0 = Utils.findRequiredViewAsType(source, R.id.tag_layout_0, "field 'mTagLayout0'", FlowLayout.class);
    target.mTagLayout1 = Utils.findRequiredViewAsType(source, R.id.tag_layout_1, "field 'mTagLayout1'", FlowLayout.class);
    target.mTagLayout2 = Utils.findRequiredViewAsType(source, R.id.tag_layout_2, "field 'mTagLayout2'", FlowLayout.class);
    target.mTagLayout3 = Utils.findRequiredViewAsType(source, R.id.tag_layout_3, "field 'mTagLayout3'", FlowLayout.class);
    target.mEtCause = Utils.findRequiredViewAsType(source, R.id.et_cause, "field 'mEtCause'", ScrollEditText.class);
    target.mEtBefore = Utils.findRequiredViewAsType(source, R.id.et_before, "field 'mEtBefore'", ScrollEditText.class);
    target.mEtDuring = Utils.findRequiredViewAsType(source, R.id.et_during, "field 'mEtDuring'", ScrollEditText.class);
    target.mEtAfter = Utils.findRequiredViewAsType(source, R.id.et_after, "field 'mEtAfter'", ScrollEditText.class);
    // The submit button and the add icon get listeners but no target field, which is why unbind
    // below only clears their listeners.
    view = Utils.findRequiredView(source, R.id.tv_submit_prescriptions, "method 'submit'");
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submit();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_record_icon, "method 'addDuringRecord'");
    viewAddRecordIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addDuringRecord();
      }
    });
  }

  @Override
  public void unbind() {
    ModifyRecordFragment target = this.target;
    // A second unbind call throws here because the first call set target to null just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLayout = null;
    target.mRlDate = null;
    target.mRlType = null;
    target.mRlContinueTime = null;
    target.mTagLayout0 = null;
    target.mTagLayout1 = null;
    target.mTagLayout2 = null;
    target.mTagLayout3 = null;
    target.mEtCause = null;
    target.mEtBefore = null;
    target.mEtDuring = null;
    target.mEtAfter = null;

    viewRlDate.setOnClickListener(null);
    viewRlDate = null;
    viewRlType.setOnClickListener(null);
    viewRlType = null;
    viewRlContinueTime.setOnClickListener(null);
    viewRlContinueTime = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
    viewAddRecordIcon.setOnClickListener(null);
    viewAddRecordIcon = null;

    // Base-class bindings are released last, after this class's own fields and listeners.
    super.unbind();
  }
}
