/*
 * Binds the drug search fragment's views. The constructor looks up each layout id in the source
 * view, stores it in the matching fragment field, and attaches a click listener to the
 * clear-history icon that calls clearSearchHistory. unbind undoes all of this and may run only
 * once.
 */
package com.syrotix.baou.module.discovery.drugs;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.nex3z.flowlayout.FlowLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class DrugSearchFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Lets unbind null the fragment's fields; unbind sets it to null to mark the binding as
     * cleared.
     */
    private DrugSearchFragment target;

    /**
     * Kept so unbind can remove the click listener from the clear-history icon.
     */
    private View clearHistoryView;

    @UiThread
    public DrugSearchFragment_ViewBinding(
            final DrugSearchFragment target,
            View source
    ) {
        super(
                target,
                source
        );

        this.target = target;

        View view;
        target.mLlRoot = Utils.b(
                source,
                R.id.ll_root,
                "field 'mLlRoot'",
                LinearLayout.class
        );
        target.mRefreshLayout = Utils.b(
                source,
                R.id.refresh_layout,
                "field 'mRefreshLayout'",
                SmartRefreshLayout.class
        );
        target.mRvList = Utils.b(
                source,
                R.id.rv_list,
                "field 'mRvList'",
                RecyclerView.class
        );
        target.mEtSearch = Utils.b(
                source,
                R.id.et_search,
                "field 'mEtSearch'",
                EditText.class
        );
        target.mTagLayout = Utils.b(
                source,
                R.id.tag_layout,
                "field 'mTagLayout'",
                FlowLayout.class
        );
        target.mTvEmpty = Utils.b(
                source,
                R.id.tv_empty,
                "field 'mTvEmpty'",
                TextView.class
        );
        view = Utils.findRequiredView(
                source,
                R.id.iv_clear_history,
                "method 'clearSearchHistory'"
        );
        clearHistoryView = view;
        // Butter Knife's debouncing listener ignores further clicks until the current one has been
        // handled, so a quick double tap opens the dialog once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clearSearchHistory();
            }
        });
    }

    @Override
    public void unbind() {
        DrugSearchFragment target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLlRoot = null;
        target.mRefreshLayout = null;
        target.mRvList = null;
        target.mEtSearch = null;
        target.mTagLayout = null;
        target.mTvEmpty = null;

        clearHistoryView.setOnClickListener(null);
        clearHistoryView = null;

        super.unbind();
    }
}
