/*
 * Binds the drug list field of MedicationAssistantFragment and attaches click listeners that
 * forward to the fragment's annotated handler methods. Each clickable view is kept in a field, so
 * unbind can remove its listener and drop the reference before the parent binding cleans up. Views
 * that share a handler pass on the clicked view, which lets the fragment tell them apart by id.
 */
package com.syrotix.baou.module.home.prescriptions;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;

public class MedicationAssistantFragment_ViewBinding extends BaseFragment_ViewBinding {
  private MedicationAssistantFragment target;

  /**
   * Kept so unbind can detach the listener; the other view fields below serve the same purpose.
   */
  private View searchView;

  private View attackTypeView;

  private View prescriptionsCardView;

  private View attackType0View;

  private View attackType1View;

  private View attackType2View;

  private View attackType3View;

  private View drugLibView;

  private View untowardEffectView;

  private View prescriptionsView;

  @UiThread
  public MedicationAssistantFragment_ViewBinding(final MedicationAssistantFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mRvDrugLib = Utils.findRequiredViewAsType(source, R.id.rv_drug_lib, "field 'mRvDrugLib'", RecyclerView.class);
    // A missing id throws, with the handler name in the message, so a layout without this view
    // fails as soon as it is bound.
    view = Utils.findRequiredView(source, R.id.ll_search, "method 'searchDrug'");
    searchView = view;
    // DebouncingOnClickListener ignores a click that arrives, across all such listeners, before
    // the main thread has finished with the previous one, so a fast double tap does not run the
    // handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.searchDrug();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_attack_type, "method 'toAttackTypePage'");
    attackTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toAttackTypePage();
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_prescriptions, "method 'toPrescriptionsManage'");
    prescriptionsCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toPrescriptionsManage();
      }
    });
    // All four attack-type views call the same method and pass the clicked view, whose id selects
    // the position.
    view = Utils.findRequiredView(source, R.id.ll_attack_type_0, "method 'toAttackTypePageWithPosition'");
    attackType0View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toAttackTypePageWithPosition(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_attack_type_1, "method 'toAttackTypePageWithPosition'");
    attackType1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toAttackTypePageWithPosition(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_attack_type_2, "method 'toAttackTypePageWithPosition'");
    attackType2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toAttackTypePageWithPosition(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_attack_type_3, "method 'toAttackTypePageWithPosition'");
    attackType3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toAttackTypePageWithPosition(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_drug_lib, "method 'toDrugLibPage'");
    drugLibView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toDrugLibPage();
      }
    });
    // ll_prescriptions and ll_untoward_effect both reach onClick, which branches on the view id.
    view = Utils.findRequiredView(source, R.id.ll_prescriptions, "method 'onClick'");
    prescriptionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_untoward_effect, "method 'onClick'");
    untowardEffectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MedicationAssistantFragment target = this.target;
    // Calling unbind twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's RecyclerView field is nulled so it no longer refers to views from this
    // layout.
    target.mRvDrugLib = null;

    // Each listener is removed before its reference is dropped, so these views no longer call into
    // the fragment after unbinding.
    searchView.setOnClickListener(null);
    searchView = null;
    attackTypeView.setOnClickListener(null);
    attackTypeView = null;
    prescriptionsCardView.setOnClickListener(null);
    prescriptionsCardView = null;
    attackType0View.setOnClickListener(null);
    attackType0View = null;
    attackType1View.setOnClickListener(null);
    attackType1View = null;
    attackType2View.setOnClickListener(null);
    attackType2View = null;
    attackType3View.setOnClickListener(null);
    attackType3View = null;
    drugLibView.setOnClickListener(null);
    drugLibView = null;
    prescriptionsView.setOnClickListener(null);
    prescriptionsView = null;
    untowardEffectView.setOnClickListener(null);
    untowardEffectView = null;

    // The parent unbind runs last, after this class's own fields are cleared.
    super.unbind();
  }
}
