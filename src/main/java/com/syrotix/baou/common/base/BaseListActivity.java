/*
 * Deprecated list-screen base that adds a refresh layout and a RecyclerView, both required in the
 * layout, on top of SupportActivity.
 */
package com.syrotix.baou.common.base;

import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

@Deprecated
public abstract class BaseListActivity<P extends Presenter, ADAPTER extends BaseRvAdapter, LM extends RecyclerView.LayoutManager>
        extends SupportActivity<P> {

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_list)
    RecyclerView mRvList;
}
