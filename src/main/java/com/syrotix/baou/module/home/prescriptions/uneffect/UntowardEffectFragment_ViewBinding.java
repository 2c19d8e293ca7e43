/*
 * Binds UntowardEffectFragment's views with Butter Knife. The constructor lets the base binding
 * run first, then finds the list, the refresh layout and the submit text view in the source view
 * and stores them in the fragment's fields. unbind nulls those fields again before handing over to
 * the base binding.
 */
package com.syrotix.baou.module.home.prescriptions.uneffect;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.coorchice.library.SuperTextView;
import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class UntowardEffectFragment_ViewBinding extends BaseFragment_ViewBinding {

    private UntowardEffectFragment target;

    @UiThread
    public UntowardEffectFragment_ViewBinding(
            UntowardEffectFragment target, View source
    ) {
        super(target, source);
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type, naming
        // the quoted field in its message.
        target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(
                source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class
        );
        target.tvSubmitPrescriptions = Utils.findRequiredViewAsType(
                source, R.id.tv_submit_prescriptions, "field 'tvSubmitPrescriptions'", SuperTextView.class
        );
    }

    @Override
    public void unbind() {
        UntowardEffectFragment target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRvList = null;
        target.mRefreshLayout = null;
        target.tvSubmitPrescriptions = null;

        // The fragment's own fields are cleared before the base binding unbinds.
        super.unbind();
    }
}
