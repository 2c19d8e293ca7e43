/*
 * Places vertical divider lines between items laid out side by side in a RecyclerView.
 * setItemOffsets reserves room left or right of each item, and getDividerBounds places the divider
 * inside that room. Both read style, overlay and the size providers from the base decoration, and
 * both pick the side from the base isLastItem check, so the reserved space and the drawn bounds
 * stay on the same edge. The vertical extent comes from the margin provider the Builder supplies.
 */
package com.syrotix.baou.widget.divider;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class VerticalDividerItemDecoration extends BaseItemDecoration {
    private MarginProvider marginProvider;

    @Override
    protected Rect getDividerBounds(int position, RecyclerView parent, View view) {
        Rect bounds = new Rect(0, 0, 0, 0);
        final int translationX = (int) ViewCompat.getTranslationX(view);
        final int translationY = (int) ViewCompat.getTranslationY(view);
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view
                .getLayoutParams();
        bounds.top = parent.getPaddingTop() + this.marginProvider.getTopMargin(position, parent) + translationY;
        bounds.bottom = parent.getHeight() - parent.getPaddingBottom() - this.marginProvider.getBottomMargin(position, parent) + translationY;

        final int dividerSize = getDividerSize(position, parent);

        final boolean isLastItem = isLastItem(parent);

        // A drawable divider gets a box dividerSize wide just outside the item's margin: left of
        // it for the last item, right of it otherwise. For example, right 200, rightMargin 0 and
        // size 4 give left 200 and right 204.
        if (style == DividerStyle.DRAWABLE) {
            if (isLastItem) {
                bounds.right = view.getLeft()
                        - params.leftMargin + translationX;
                bounds.left = bounds.right - dividerSize;
            } else {
                bounds.left = view.getRight()
                        + params.rightMargin + translationX;
                bounds.right = bounds.left + dividerSize;
            }
        } else {

            // Other styles yield a zero-width line in the middle of the reserved gap, so a stroke
            // dividerSize wide centred on it fills the gap. With right 200 and size 4, the line
            // sits at 202.
            int halfSize = dividerSize / 2;
            if (isLastItem) {
                bounds.left = view.getLeft() - params.leftMargin - halfSize
                        + translationX;
            } else {
                bounds.left = view.getRight() + params.rightMargin
                        + halfSize + translationX;
            }
            bounds.right = bounds.left;
        }

        // Overlay moves the divider back over the item by its own size, which matches
        // setItemOffsets reserving no space. The 200-to-204 box above becomes 196 to 200.
        if (overlay) {
            if (isLastItem) {
                bounds.left = bounds.left + dividerSize;
                bounds.right = bounds.right + dividerSize;
            } else {
                bounds.left = bounds.left - dividerSize;
                bounds.right = bounds.right - dividerSize;
            }
        }

        return bounds;
    }

    @Override
    protected void setItemOffsets(Rect outRect, int adapterPosition, RecyclerView parent) {
        if (overlay) {
            outRect.set(0, 0, 0, 0);
        } else {
            if (isLastItem(parent)) {
                outRect.set(getDividerSize(adapterPosition, parent), 0, 0, 0);
            } else {
                outRect.set(0, 0, getDividerSize(adapterPosition, parent), 0);
            }
        }
    }

    /**
     * The size comes from the first non-null provider, checked in paint, size, drawable order,
     * using the drawable's intrinsic width here rather than its height. A paint's stroke width is
     * truncated to an int, and having none of the three throws.
     */
    private int getDividerSize(int position, RecyclerView parent) {
        if (paintProvider != null) {
            return (int) paintProvider.getPaint(position, parent).getStrokeWidth();
        } else if (sizeProvider != null) {
            return sizeProvider.getSize(position, parent);
        } else if (drawableProvider != null) {
            return drawableProvider.getDrawable(position, parent).getIntrinsicWidth();
        }
        throw new RuntimeException("failed to get size");
    }

    protected VerticalDividerItemDecoration(Builder builder) {
        super(builder);
        this.marginProvider = builder.marginProvider;
    }

    /**
     * Insets the divider from the parent's padded top and bottom edges, per item position.
     */
    public interface MarginProvider {
        int getTopMargin(int position, RecyclerView parent);

        int getBottomMargin(int position, RecyclerView parent);
    }

    public static class Builder extends BaseItemDecoration.Builder<Builder> {

        /**
         * The default returns zero on both ends, so a divider reaches from padding edge to padding
         * edge.
         */
        private MarginProvider marginProvider = new MarginProvider() {
            @Override
            public int getTopMargin(int position, RecyclerView parent) {
                return 0;
            }

            @Override
            public int getBottomMargin(int position, RecyclerView parent) {
                return 0;
            }
        };

        public Builder(Context context) {
            super(context);
        }

        public VerticalDividerItemDecoration build() {
            checkParams();
            return new VerticalDividerItemDecoration(this);
        }
    }
}
