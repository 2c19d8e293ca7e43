/*
 * RecyclerView that fills in grid-position data for layout animations when it uses a
 * GridLayoutManager, so a grid layout animation can stagger children by row and column. With any
 * other layout manager, or with no adapter, it falls back to the default index-only parameters.
 */
package com.syrotix.baou.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

/**
 * 支撑Gird网格布局动画的RecyclerView
 */

public class GridRecyclerView extends RecyclerView {
    public GridRecyclerView(Context context) {
        super(context);
    }

    public GridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params, int index, int count) {
        LayoutManager layout = getLayoutManager();

        if (getAdapter() != null && layout instanceof GridLayoutManager) {
            GridLayoutAnimationController.AnimationParameters animationParams = (GridLayoutAnimationController.AnimationParameters)
                    params.layoutAnimationParameters;
            // Existing parameters are reused, so each child keeps a single object whose fields are
            // overwritten on every pass.
            if (animationParams == null) {
                // If there are no animation parameters, create new ones
                animationParams = new GridLayoutAnimationController.AnimationParameters();
                params.layoutAnimationParameters = animationParams;
            }

            animationParams.count = count;
            animationParams.index = index;
            animationParams.columnsCount = ((GridLayoutManager) layout).getSpanCount();
            // Ceiling division: 10 children in 3 columns gives (10 + 2) / 3 = 4 rows.
            animationParams.rowsCount = (count + animationParams.columnsCount - 1) / animationParams.columnsCount;

            final int invertedIndex = count - 1 - index;

            // Row-major placement: index 7 with 3 columns lands in column 1, row 2.
            animationParams.column = index % animationParams.columnsCount;
            animationParams.row = index / animationParams.columnsCount;

        } else {
            super.attachLayoutAnimationParameters(child, params, index, count);
        }
    }
}
