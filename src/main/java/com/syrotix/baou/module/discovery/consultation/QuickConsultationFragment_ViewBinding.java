/*
 * Connects QuickConsultationFragment to its inflated layout: the constructor fills the two list
 * fields and routes clicks on the search row to searchDoctor, and unbind undoes both so the views
 * can be released.
 */
package com.syrotix.baou.module.discovery.consultation;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;

public class QuickConsultationFragment_ViewBinding extends BaseFragment_ViewBinding {
    private QuickConsultationFragment target;

    private View viewSearchDoc;

    @UiThread
    public QuickConsultationFragment_ViewBinding(final QuickConsultationFragment target, View source) {
        super(target, source);

        this.target = target;

        target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
        target.mRvMore = Utils.findRequiredViewAsType(source, R.id.rv_more, "field 'mRvMore'", RecyclerView.class);
        viewSearchDoc = Utils.findRequiredView(source, R.id.ll_search_doc, "method 'searchDoctor'");
        ((View)viewSearchDoc).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.searchDoctor();
            }
        });
    }

    @Override
    public void unbind() {
        QuickConsultationFragment target = this.target;
        // A second unbind throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvList = null;
        target.mRvMore = null;

        ((View)viewSearchDoc).setOnClickListener(null);
        viewSearchDoc = null;

        super.unbind();
    }
}
