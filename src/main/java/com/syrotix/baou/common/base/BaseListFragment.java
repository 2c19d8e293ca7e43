/*
 * Base for list fragments: the layout must provide a refresh layout and a RecyclerView, and each
 * subclass acts as the listener for item and child clicks. Through ChildClickListener's default,
 * onItemClick forwards to onChildClick.
 */
package com.syrotix.baou.common.base;

import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.common.listener.ChildClickListener;
import com.syrotix.baou.common.listener.ItemClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public abstract class BaseListFragment<ITEM, P extends Presenter, ADAPTER extends BaseRvAdapter<ITEM>, LM extends RecyclerView.LayoutManager>
        extends SupportFragment<P> implements ItemClickListener<ITEM>, ChildClickListener<ITEM> {

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_list)
    RecyclerView mRvList;

}
