/*
 * Connects MeFragmentNew to the views of its layout. The constructor looks up each view by id in
 * the source view and stores the head image and the two text views in the fragment's fields. The
 * head image and eight row views get a debouncing click listener that forwards every click to the
 * fragment's single onClick method. References to the clickable views are kept in fields so unbind
 * can detach their listeners later. unbind may run only once, after the constructor, and it clears
 * the fragment's fields before unbinding the base class.
 */
package com.syrotix.baou.module.me;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;

public class MeFragmentNew_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private MeFragmentNew target;

  /**
   * Each clickable view is held here only so unbind can remove its listener; the fragment has no
   * field for the eight row views.
   */
  private View ivHeadView;
  private View feedbackView;
  private View helpView;
  private View settingView;
  private View personInfoView;
  private View medicalHistoryView;
  private View medicalRecordView;
  private View myCheckView;
  private View scanView;

  @UiThread
  public MeFragmentNew_ViewBinding(final MeFragmentNew target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws an exception naming the field and method if the layout lacks this
    // id, so a layout change that drops the view fails at bind time rather than on the first
    // click.
    view = Utils.findRequiredView(source, R.id.iv_head, "field 'mIvHead' and method 'onClick'");
    target.mIvHead = Utils.castView(view, R.id.iv_head, "field 'mIvHead'", ImageView.class);
    ivHeadView = view;
    // The debouncing listener ignores a quick repeat tap, so onClick does not run twice from a
    // double tap. onClick is shared by all nine views and must tell them apart by v.getId().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'mTvUsername'", TextView.class);
    target.mTvMobile = Utils.findRequiredViewAsType(source, R.id.tv_mobile, "field 'mTvMobile'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_feedback, "method 'onClick'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_help, "method 'onClick'");
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_setting, "method 'onClick'");
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_person_info, "method 'onClick'");
    personInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_medical_history, "method 'onClick'");
    medicalHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_medical_record, "method 'onClick'");
    medicalRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_my_check, "method 'onClick'");
    myCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_scan, "method 'onClick'");
    scanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local first so a repeat call can be detected; after this step
    // this.target is null, and a second unbind throws.
    MeFragmentNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvHead = null;
    target.mTvUsername = null;
    target.mTvMobile = null;

    // Each listener is removed before its reference is dropped, so the view no longer holds the
    // anonymous listener that captures the fragment.
    ivHeadView.setOnClickListener(null);
    ivHeadView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    helpView.setOnClickListener(null);
    helpView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    personInfoView.setOnClickListener(null);
    personInfoView = null;
    medicalHistoryView.setOnClickListener(null);
    medicalHistoryView = null;
    medicalRecordView.setOnClickListener(null);
    medicalRecordView = null;
    myCheckView.setOnClickListener(null);
    myCheckView = null;
    scanView.setOnClickListener(null);
    scanView = null;

    // The base class is unbound last, after this class's own fields are cleared.
    super.unbind();
  }
}
