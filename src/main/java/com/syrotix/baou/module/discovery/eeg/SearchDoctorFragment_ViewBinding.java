/*
 * Binds SearchDoctorFragment's view fields to the inflated layout and routes clicks on the
 * clear-history icon to clearSearchHistory. The constructor looks up each required view and keeps
 * the clickable view so its listener can be removed later. unbind nulls the fields, detaches that
 * listener and then hands over to the base binding. A second unbind throws.
 */
package com.syrotix.baou.module.discovery.eeg;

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

public class SearchDoctorFragment_ViewBinding extends BaseFragment_ViewBinding {
  private SearchDoctorFragment target;

  /**
   * The clear-history view is kept only so unbind can remove its click listener.
   */
  private View clearHistoryButton;

  @UiThread
  public SearchDoctorFragment_ViewBinding(final SearchDoctorFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mLlRoot = Utils.findRequiredViewAsType(source, R.id.ll_root, "field 'mLlRoot'", LinearLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", EditText.class);
    target.mTagLayout = Utils.findRequiredViewAsType(source, R.id.tag_layout, "field 'mTagLayout'", FlowLayout.class);
    target.mTvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mTvEmpty'", TextView.class);

    View view;
    // The lookup throws if the id is absent; the quoted method name appears in that error.
    view = Utils.findRequiredView(source, R.id.iv_clear_history, "method 'clearSearchHistory'");
    clearHistoryButton = view;
    // ButterKnife's debouncing listener drops repeat clicks that arrive in quick succession, so
    // one tap opens the dialog only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearSearchHistory();
      }
    });
  }

  @Override
  public void unbind() {
    SearchDoctorFragment target = this.target;
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlRoot = null;
    target.mRefreshLayout = null;
    target.mRvList = null;
    target.mEtSearch = null;
    target.mTagLayout = null;
    target.mTvEmpty = null;

    // Removing the listener drops the anonymous class's hold on the fragment before the view
    // reference is cleared.
    clearHistoryButton.setOnClickListener(null);
    clearHistoryButton = null;

    // The base binding is released last, after this class's own fields and listener.
    super.unbind();
  }
}
