/*
 * Decorates a linear RecyclerView with a divider after each child, using the theme's
 * android:attr/listDivider drawable. getItemOffsets reserves dividerSize pixels below each child
 * (vertical lists) or to its right (horizontal lists). onDraw paints a bar of the same size at
 * that place across the parent's padded extent.
 */
package com.jalveto.baou.libs.common.ext;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SimpleRecyclerDivider extends RecyclerView.ItemDecoration {

    /**
     * The one theme attribute read in the constructor to obtain the divider drawable.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private int orientation;
    private Drawable divider;
    /**
     * Serves as both the reserved gap and the drawn thickness, so the bar fills the gap exactly.
     */
    private int dividerSize = 2;
    private Paint paint;

    public SimpleRecyclerDivider(Context context, int orientation) {
        // Only the LinearLayoutManager VERTICAL and HORIZONTAL constants are accepted; anything
        // else throws.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;

        TypedArray ta = context.obtainStyledAttributes(ATTRS);
        // The result is null when the theme defines no list divider, and the draw methods then
        // skip the drawable.
        divider = ta.getDrawable(0);
        // A TypedArray must be recycled after it is read.
        ta.recycle();
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Reserves dividerSize pixels where the bar is drawn: below each item in VERTICAL mode, else right of it.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);

        if (orientation == LinearLayoutManager.VERTICAL) {
            // In VERTICAL mode, the bars sit below each child and span the parent's padded width.
            drawHorizontal(c, parent);
        } else {
            // Horizontal lists get vertical bars to the right of each child, spanning the padded
            // height.
            drawVertical(c, parent);
        }
    }


    private void drawHorizontal(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The bar starts after the child's bottom margin; for example, a child bottom of 300
            // with no margin gives a bar from 300 to 302.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + dividerSize;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }

            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The bar starts after the child's right margin and is dividerSize wide.
            int left = child.getRight() + params.rightMargin;
            int right = left + dividerSize;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }

            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }


}
