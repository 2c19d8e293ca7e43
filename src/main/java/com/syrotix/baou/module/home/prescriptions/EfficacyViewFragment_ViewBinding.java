/*
 * Wires the six view fields of EfficacyViewFragment to the views with matching ids in the inflated
 * layout, and clears them again on unbind. The constructor calls the parent binding first and must
 * run on the UI thread. unbind nulls this class's fields and then lets the parent clean up.
 */
package com.syrotix.baou.module.home.prescriptions;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.syrotix.baou.widget.banner.ConvenientBanner;

public class EfficacyViewFragment_ViewBinding extends BaseFragment_ViewBinding {
  private EfficacyViewFragment target;

  @UiThread
  public EfficacyViewFragment_ViewBinding(EfficacyViewFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, naming the field in
    // the message.
    target.mTvPrescriptionsNumber = Utils.findRequiredViewAsType(source, R.id.tv_prescriptions_number, "field 'mTvPrescriptionsNumber'", TextView.class);
    target.mTvPrescriptionsCycle = Utils.findRequiredViewAsType(source, R.id.tv_prescriptions_cycle, "field 'mTvPrescriptionsCycle'", TextView.class);
    target.mRvSubItem = Utils.findRequiredViewAsType(source, R.id.rv_sub_item, "field 'mRvSubItem'", RecyclerView.class);
    target.mRvDiseaseStatistics = Utils.findRequiredViewAsType(source, R.id.rv_disease_statistics, "field 'mRvDiseaseStatistics'", RecyclerView.class);
    target.mLlImage = Utils.findRequiredViewAsType(source, R.id.ll_image, "field 'mLlImage'", LinearLayout.class);
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.ll_banner, "field 'mBanner'", ConvenientBanner.class);
  }

  @Override
  public void unbind() {
    EfficacyViewFragment target = this.target;
    // A second unbind throws, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvPrescriptionsNumber = null;
    target.mTvPrescriptionsCycle = null;
    target.mRvSubItem = null;
    target.mRvDiseaseStatistics = null;
    target.mLlImage = null;
    target.mBanner = null;

    super.unbind();
  }
}
