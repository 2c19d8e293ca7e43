/*
 * Binds the search fragment's views by id when constructed and wires the clear-history icon to
 * clearSearchHistory through a debouncing click listener, then undoes both in unbind. The icon
 * view is kept in a field so unbind can detach its listener.
 */
package com.syrotix.baou.module.home.drugs;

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
  private DrugSearchFragment target;

  private View clearHistoryView;

  @UiThread
  public DrugSearchFragment_ViewBinding(final DrugSearchFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, and the description
    // string names the field in that error.
    target.mLlRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'mLlRoot'", LinearLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", EditText.class);
    target.mTagLayout = Utils.findRequiredViewAsType(source, R.id.tag_layout, "field 'mTagLayout'", FlowLayout.class);
    target.mTvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mTvEmpty'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_clear_history, "method 'clearSearchHistory'");
    clearHistoryView = view;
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
    // A second unbind throws, since target is nulled on the first; the fields are nulled before
    // super.unbind so the fragment keeps no stale views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlRoot = null;
    target.mRefreshLayout = null;
    target.mRvList = null;
    target.mEtSearch = null;
    target.mTagLayout = null;
    target.mTvEmpty = null;

    // Removing the listener drops its reference to the fragment along with the view.
    clearHistoryView.setOnClickListener(null);
    clearHistoryView = null;

    super.unbind();
  }
}
