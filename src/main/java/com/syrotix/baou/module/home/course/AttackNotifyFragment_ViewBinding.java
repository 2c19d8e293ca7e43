/*
 * Binds six layout views to AttackNotifyFragment's fields and sends taps on the true and false
 * buttons to updateTrue and updateFalse through debouncing listeners. unbind clears those fields,
 * detaches both listeners and then calls the base unbind. The constructor runs on the UI thread,
 * and unbinding a second time throws.
 */
package com.syrotix.baou.module.home.course;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mixiaoxiao.smoothcompoundbutton.SmoothCheckBox;
import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class AttackNotifyFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * This is non-null from construction until unbind, and null afterwards, which is how a
     * repeated unbind is detected.
     */
    private AttackNotifyFragment target;

    /**
     * The two buttons are kept only so their listeners can be removed later; the fragment has no
     * fields for them.
     */
    private View viewTrue;
    private View viewFalse;

    @UiThread
    public AttackNotifyFragment_ViewBinding(final AttackNotifyFragment target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup fails with the quoted field description if the id is missing from the layout
        // or the view has the wrong type.
        target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        target.mLlCab = Utils.findRequiredViewAsType(source, R.id.ll_cab, "field 'mLlCab'", LinearLayout.class);
        target.mCbSelectAll = Utils.findRequiredViewAsType(source, R.id.cb_select_all, "field 'mCbSelectAll'", SmoothCheckBox.class);
        target.mCb = Utils.findRequiredViewAsType(source, R.id.cb, "field 'mCb'", SmoothCheckBox.class);
        target.mLlBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'mLlBottom'", LinearLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_true, "method 'updateTrue'");
        viewTrue = view;
        // The debouncing listener drops rapid repeat taps, so a quick double tap submits the
        // status once rather than twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.updateTrue();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_false, "method 'updateFalse'");
        viewFalse = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.updateFalse();
            }
        });
    }

    @Override
    public void unbind() {
        AttackNotifyFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling this before any other cleanup makes a second unbind fail at the guard above.
        this.target = null;

        target.mRvList = null;
        target.mRefreshLayout = null;
        target.mLlCab = null;
        target.mCbSelectAll = null;
        target.mCb = null;
        target.mLlBottom = null;

        // Detaching the listeners removes the references the anonymous classes hold to the
        // fragment.
        viewTrue.setOnClickListener(null);
        viewTrue = null;
        viewFalse.setOnClickListener(null);
        viewFalse = null;

        // The base binding is released last.
        super.unbind();
    }
}
