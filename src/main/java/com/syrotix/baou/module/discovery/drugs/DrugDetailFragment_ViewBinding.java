/*
 * Connects DrugDetailFragment's annotated view fields to views in its inflated layout, and clears
 * them again later. The constructor looks up each view by id in the source view and casts it to
 * the field's type. unbind nulls the same fields, then hands over to
 * BaseFragment_ViewBinding.unbind.
 */
package com.syrotix.baou.module.discovery.drugs;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;

public class DrugDetailFragment_ViewBinding extends BaseFragment_ViewBinding {
  private DrugDetailFragment target;

  @UiThread
  public DrugDetailFragment_ViewBinding(DrugDetailFragment target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the layout lacks the id or the view has another type; the
    // quoted field name goes into that error message.
    target.mIvImg = Utils.findRequiredViewAsType(source, R.id.iv_drug_pic, "field 'mIvImg'", ImageView.class);
    target.mTvDrugName = Utils.findRequiredViewAsType(source, R.id.tv_drug_name, "field 'mTvDrugName'", TextView.class);
    target.mTvDrugComposition = Utils.findRequiredViewAsType(source, R.id.tv_drug_composition, "field 'mTvDrugComposition'", TextView.class);
    target.mTvDrugCompanies = Utils.findRequiredViewAsType(source, R.id.tv_drug_companies, "field 'mTvDrugCompanies'", TextView.class);
    target.mTvDrugStandard = Utils.findRequiredViewAsType(source, R.id.tv_drug_standard, "field 'mTvDrugStandard'", TextView.class);
    target.mTabs = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabs'", TabLayout.class);
    target.mVpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'mVpContent'", ViewPager.class);
  }

  @Override
  public void unbind() {
    DrugDetailFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvImg = null;
    target.mTvDrugName = null;
    target.mTvDrugComposition = null;
    target.mTvDrugCompanies = null;
    target.mTvDrugStandard = null;
    target.mTabs = null;
    target.mVpContent = null;

    super.unbind();
  }
}
