/*
 * Connects DiscoveryFragment's view fields to views found by id in its inflated layout, and routes
 * clicks on four entries to the fragment's single onClick. The constructor does the lookups and
 * listener setup when the view is created. unbind undoes both before handing over to the base
 * binding, and afterwards the fragment's fields are null until a new binding is made.
 */
package com.syrotix.baou.module.discovery;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;

public class DiscoveryFragment_ViewBinding extends BaseFragment_ViewBinding {

    private DiscoveryFragment target;

    /**
     * The click targets are kept so that unbind can detach their listeners.
     */
    private View viewLlContent;

    private View viewLlQuickConsult;

    private View viewLlDrugLib;

    private View viewLlOnSiteService;

    @UiThread
    public DiscoveryFragment_ViewBinding(final DiscoveryFragment target, View source) {
        super(target, source);

        this.target = target;

        // Each required lookup fails, citing the quoted description, if the layout lacks the id or
        // holds a view of another type.
        target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'mAppBarLayout'", AppBarLayout.class);
        target.mIvImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'mIvImg'", AppCompatImageView.class);
        target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
        target.mStatusBar = Utils.findRequiredView(source, R.id.status_bar, "field 'mStatusBar'");
        target.mSplit = Utils.findRequiredView(source, R.id.view_split, "field 'mSplit'");
        View view;
        // ll_content is both a field and a click target, so it is found once, cast to LinearLayout
        // for the field and reused for the listener.
        view = Utils.findRequiredView(source, R.id.ll_content, "field 'mLlContent' and method 'onClick'");
        target.mLlContent = Utils.castView(view, R.id.ll_content, "field 'mLlContent'", LinearLayout.class);
        viewLlContent = view;
        // Every listener forwards to the same onClick, which tells the views apart by id; the
        // debouncing base ignores clicks that arrive in quick succession.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_quick_consult, "method 'onClick'");
        viewLlQuickConsult = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_drug_lib, "method 'onClick'");
        viewLlDrugLib = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_on_site_service, "method 'onClick'");
        viewLlOnSiteService = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        DiscoveryFragment target = this.target;
        // target doubles as the bound flag: it is cleared before the fields so that a second
        // unbind throws instead of touching nulled views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.mAppBarLayout = null;
        target.mIvImg = null;
        target.mRvList = null;
        target.mStatusBar = null;
        target.mSplit = null;
        target.mLlContent = null;

        // Listeners are removed before the views are dropped, so the views no longer lead back to
        // the fragment.
        viewLlContent.setOnClickListener(null);

        viewLlContent = null;
        viewLlQuickConsult.setOnClickListener(null);

        viewLlQuickConsult = null;
        viewLlDrugLib.setOnClickListener(null);

        viewLlDrugLib = null;
        viewLlOnSiteService.setOnClickListener(null);

        viewLlOnSiteService = null;

        // The base binding is released last, after this class's own fields.
        super.unbind();
    }
}
