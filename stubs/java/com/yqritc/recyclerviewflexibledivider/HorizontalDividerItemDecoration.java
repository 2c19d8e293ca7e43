/*
 * Stand-in for recyclerview-flexibledivider (com.yqritc, not served by Maven Central): an
 * ItemDecoration that leaves a gap below each item but the last and draws a line there, of the
 * size, colour and side margins given to the Builder.
 */
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int size;
    private final int margin;
    private final Paint paint = new Paint();

    private HorizontalDividerItemDecoration(Builder builder) {
        size = builder.size;
        margin = builder.margin;
        paint.setColor(builder.color);
        paint.setStyle(Paint.Style.FILL);
    }

    private static boolean isLast(View view, RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        int position = parent.getChildAdapterPosition(view);
        return adapter == null || position == RecyclerView.NO_POSITION
                || position >= adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, isLast(view, parent) ? 0 : size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + margin;
        int right = parent.getWidth() - parent.getPaddingRight() - margin;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            int top = child.getBottom() + (int) child.getTranslationY();
            c.drawRect(left, top, right, top + size, paint);
        }
    }

    public static class Builder {
        private final Context context;
        private int size = 2;
        private int margin;
        /**
         * With no colour given, this stub paints a light grey rectangle, while the library with no
         * colour, paint or drawable given falls back to the theme's android:listDivider drawable.
         */
        private int color = Color.LTGRAY;

        public Builder(Context context) {
            this.context = context;
        }

        /** sizeResId: the line's thickness from a dimension resource. */
        public Builder d(int sizeResId) {
            size = context.getResources().getDimensionPixelSize(sizeResId);
            return this;
        }

        public Builder sizeResId(int sizeResId) {
            return d(sizeResId);
        }

        /** colorResId */
        public Builder b(int colorResId) {
            color = ContextCompat.getColor(context, colorResId);
            return this;
        }

        public Builder colorResId(int colorResId) {
            return b(colorResId);
        }

        /** marginResId: the left and right inset from a dimension resource. */
        public Builder e(int marginResId) {
            margin = context.getResources().getDimensionPixelSize(marginResId);
            return this;
        }

        public Builder marginResId(int marginResId) {
            return e(marginResId);
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
