/*
 * Binds DrugDetailFragment's seven views for ButterKnife. The constructor first runs the base
 * binding, then looks up each view by id in the inflated source and assigns it to the fragment's
 * package-visible field. A view that is missing or of another type fails with the quoted field
 * name. unbind nulls every field and then calls the base unbind, and it can run only once.
 */
package com.syrotix.baou.module.home.drugs;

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

    /**
     * Set to null in unbind, so a null value marks bindings already released and makes a second
     * unbind throw.
     */
    private DrugDetailFragment target;

    @UiThread
    public DrugDetailFragment_ViewBinding(DrugDetailFragment target, View source) {
        super(target, source);
        this.target = target;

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
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mIvImg = null;
        target.mTvDrugName = null;
        target.mTvDrugComposition = null;
        target.mTvDrugCompanies = null;
        target.mTvDrugStandard = null;
        target.mTabs = null;
        target.mVpContent = null;

        // The base bindings are released only after this class's own fields are cleared.
        super.unbind();
    }
}
