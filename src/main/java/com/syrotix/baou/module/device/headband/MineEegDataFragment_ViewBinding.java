/*
 * Connects a MineEegDataFragment to its inflated views. After the base binding runs, the
 * constructor looks up the refresh layout, the list, the progress bar and the action bar container
 * by ID. unbind clears these before running the base unbind.
 */
package com.syrotix.baou.module.device.headband;

import android.support.annotation.UiThread;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MineEegDataFragment_ViewBinding extends BaseFragment_ViewBinding {
  private MineEegDataFragment target;

  @UiThread
  public MineEegDataFragment_ViewBinding(MineEegDataFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the ID is missing or the view is not of the given type, so the layout
    // must contain all four views.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
    target.mPb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'mPb'", ContentLoadingProgressBar.class);
    target.mLlCab = Utils.findRequiredViewAsType(source, R.id.ll_cab, "field 'mLlCab'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MineEegDataFragment target = this.target;
    // A second call to unbind fails here, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRvList = null;
    target.mPb = null;
    target.mLlCab = null;

    super.unbind();
  }
}
