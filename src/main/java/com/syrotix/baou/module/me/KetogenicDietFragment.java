/*
 * Shows a list screen with a pull-to-refresh container and a recycler view whose rows come from a
 * fixed three-item list of strings, and opens DietPlanFragment when the card in a row is tapped.
 * initListener uses the adapter field that initView assigns, so it needs initView to have run
 * first.
 */
package com.syrotix.baou.module.me;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.module.adapter.KetogenicDietAdapter;
import com.syrotix.baou.module.ketone.DietPlanFragment;
import com.syrotix.baou.widget.SwipeItemLayout;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.ArrayList;
import java.util.List;

public class KetogenicDietFragment extends SupportFragment {
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    KetogenicDietAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ketogenic_diet;
    }

    @Override
    protected void initData() {
        super.initData();
        showBackButton();

    }

    @Override
    protected void initView() {
        // The strings "1", "2", "3" only give the adapter three rows to draw; nothing in this
        // class reads their values.
        List<String> stringList = new ArrayList<>();
        stringList.add("1");
        stringList.add("2");
        stringList.add("3");

        // A material-style refresh header and a classic footer are attached to the refresh
        // container before the list is set up.
        refreshLayout.setRefreshHeader(new MaterialHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        refreshLayout.c(false);
        refreshLayout.d(true);
        refreshLayout.setNestedScrollingEnabled(true);

        rvList.setLayoutManager(new LinearLayoutManager(context));
        // The swipe touch listener is registered on the list, so it sees each row touch before the
        // rows get it.
        rvList.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(context));
        // The adapter gets the row layout id, so every row is inflated from item_ketogenic_diet.
        adapter = new KetogenicDietAdapter(context, stringList, R.layout.item_ketogenic_diet);
        adapter.configureItemAnimator(rvList);
        rvList.setAdapter(adapter);
    }

    @Override
    public void y() {
        super.y();
    }

    @Override
    protected void initListener() {
        // Only clicks on the card view cv_ketogenic_diet open DietPlanFragment; clicks on other
        // child views of a row do nothing.
        adapter.setOnItemChildClickListener((view, holder, position, item) -> {
            if (view.getId() == R.id.cv_ketogenic_diet) {
                start(new DietPlanFragment());
            }
        });
    }
}
