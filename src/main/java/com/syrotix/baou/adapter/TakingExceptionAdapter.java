/*
 * Declares an adapter for blood concentration records. Its convert binds no views, and it holds a
 * swipe-menu listener set through setOnSwipeMenuItemClickListener.
 */
package com.syrotix.baou.adapter;

import android.content.Context;

import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.bean.BloodConcentration;
import com.syrotix.baou.widget.SwipeItemLayout;

import java.util.List;

public class TakingExceptionAdapter extends BaseRvAdapter<BloodConcentration> {

    private SwipeItemLayout.SwipeMenuItemClickListener<BloodConcentration> swipeMenuItemClickListener;

    public TakingExceptionAdapter(Context mContext, List<BloodConcentration> mDataList, int mLayoutResId) {
        super(mContext, mDataList, mLayoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, BloodConcentration data, int position, int viewType) {
    }

    /**
     * Replaces any earlier listener. Passing null clears it.
     */
    public void setOnSwipeMenuItemClickListener(SwipeItemLayout.SwipeMenuItemClickListener<BloodConcentration> onItemMenuClickListener) {
        this.swipeMenuItemClickListener = onItemMenuClickListener;
    }
}
