/*
 * Places horizontal divider lines between items in a RecyclerView. setItemOffsets reserves room
 * above or below each item, and getDividerBounds places the divider inside that room. Both read
 * style, overlay and the size providers from the base decoration, and both pick the side from the
 * base isLastItem check, so the reserved space and the drawn bounds stay on the same edge. The
 * horizontal extent comes from the margin provider the Builder supplies.
 */
package com.syrotix.baou.widget.divider;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HorizontalDividerItemDecoration extends BaseItemDecoration {
    private MarginProvider marginProvider;

    protected HorizontalDividerItemDecoration(Builder builder) {
        super(builder);
        this.marginProvider = builder.marginProvider;
    }

    @Override
    protected Rect getDividerBounds(int position, RecyclerView parent, View view) {
        Rect bounds = new Rect(0, 0, 0, 0);
        final int translationX = (int) ViewCompat.getTranslationX(view);
        final int translationY = (int) ViewCompat.getTranslationY(view);
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view
                .getLayoutParams();
        bounds.left = parent.getPaddingLeft() + this.marginProvider.getLeftMargin(position, parent) + translationX;
        bounds.right = parent.getWidth() - parent.getPaddingRight() - this.marginProvider.getRightMargin(position, parent) + translationX;

        final int dividerSize = getDividerSize(position, parent);
        final boolean isLastItem = isLastItem(parent);

        // A drawable divider gets a box dividerSize tall just outside the item's margin: above it
        // for the last item, below it otherwise. For example, bottom 100, bottomMargin 0 and size
        // 4 give top 100 and bottom 104.
        if (style == DividerStyle.DRAWABLE) {
            if (isLastItem) {
                bounds.bottom = view.getTop()
                        - params.topMargin + translationY;
                bounds.top = bounds.bottom - dividerSize;
            } else {
                bounds.top = view.getBottom()
                        + params.bottomMargin + translationY;
                bounds.bottom = bounds.top + dividerSize;
            }
        } else {

            // Other styles yield a zero-height line in the middle of the reserved gap, so a stroke
            // dividerSize wide centred on it fills the gap. With bottom 100 and size 4, the line
            // sits at 102.
            int halfSize = dividerSize / 2;
            if (isLastItem) {
                bounds.top = view.getTop() - params.topMargin - halfSize
                        + translationY;
            } else {
                bounds.top = view.getBottom() + params.bottomMargin
                        + halfSize + translationY;
            }
            bounds.bottom = bounds.top;
        }

        // Overlay moves the divider back over the item by its own size, which matches
        // setItemOffsets reserving no space. The 100-to-104 box above becomes 96 to 100.
        if (overlay) {
            if (isLastItem) {
                bounds.top = bounds.top + dividerSize;
                bounds.bottom = bounds.bottom + dividerSize;
            } else {
                bounds.top = bounds.top - dividerSize;
                bounds.bottom = bounds.bottom - dividerSize;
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
                outRect.set(0, getDividerSize(adapterPosition, parent), 0, 0);
            } else {
                outRect.set(0, 0, 0, getDividerSize(adapterPosition, parent));
            }
        }
    }

    /**
     * The size comes from the first non-null provider, checked in paint, size, drawable order. A
     * paint's stroke width is truncated to an int, and having none of the three throws.
     */
    private int getDividerSize(int position, RecyclerView parent) {
        if (paintProvider != null) {
            return (int) paintProvider.getPaint(position, parent).getStrokeWidth();
        } else if (sizeProvider != null) {
            return sizeProvider.getSize(position, parent);
        } else if (drawableProvider != null) {
            return drawableProvider.getDrawable(position, parent).getIntrinsicHeight();
        }
        throw new RuntimeException("failed to get size");
    }


    /**
     * Insets the divider from the parent's padded left and right edges, per item position.
     */
    public interface MarginProvider {
        int getLeftMargin(int position, RecyclerView parent);

        int getRightMargin(int position, RecyclerView parent);
    }

    public static class Builder extends BaseItemDecoration.Builder<Builder> {

        /**
         * The default returns zero on both sides, so a divider reaches from padding edge to
         * padding edge.
         */
        private MarginProvider marginProvider = new MarginProvider() {
            @Override
            public int getLeftMargin(int position, RecyclerView parent) {
                return 0;
            }

            @Override
            public int getRightMargin(int position, RecyclerView parent) {
                return 0;
            }
        };

        public Builder(Context context) {
            super(context);
        }

        public HorizontalDividerItemDecoration build() {
            checkParams();
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
