package com.syrotix.baou.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * List row with a menu behind it. Child 0 is the content; the other children are the menu, laid
 * out against the right edge. Dragging the content to the left reveals the menu, up to its width;
 * a release past half the menu width opens it, anything less closes it. The drag is driven by an
 * {@link OnSwipeItemTouchListener} added to the RecyclerView.
 */
public class SwipeItemLayout extends FrameLayout {

    private float offset;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * The content is drawn last, over the menu that it hides.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        return drawingPosition == childCount - 1 ? 0 : drawingPosition + 1;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        int menuRight = width;
        for (int i = getChildCount() - 1; i >= 1; i--) {
            View menu = getChildAt(i);
            int w = menu.getMeasuredWidth();
            menu.layout(menuRight - w, 0, menuRight, menu.getMeasuredHeight());
            menuRight -= w;
        }
        applyOffset();
    }

    /**
     * Width of all menu children together.
     */
    public int getMenuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    public boolean isOpen() {
        return offset != 0 && -offset >= getMenuWidth();
    }

    public void open() {
        setOffset(-getMenuWidth());
    }

    public void close() {
        setOffset(0);
    }

    void setOffset(float value) {
        offset = Math.max(-getMenuWidth(), Math.min(0, value));
        applyOffset();
    }

    float getOffset() {
        return offset;
    }

    private void applyOffset() {
        if (getChildCount() > 0) {
            getChildAt(0).setTranslationX(offset);
        }
        // A closed row's menu takes no taps: they reach the row and its content.
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(offset == 0 ? INVISIBLE : VISIBLE);
        }
    }

    /**
     * Settles a released drag: open when more than half of the menu shows.
     */
    void settle() {
        if (-offset > getMenuWidth() / 2f) {
            open();
        } else {
            close();
        }
    }

    /**
     * Drags the SwipeItemLayout rows of a RecyclerView. A touch on another row closes the open one;
     * a tap on an open row outside its menu closes it.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        private final int touchSlop;
        private SwipeItemLayout touched;
        private SwipeItemLayout opened;
        private float downX;
        private float downY;
        private float startOffset;
        private boolean dragging;

        public OnSwipeItemTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    dragging = false;
                    downX = e.getX();
                    downY = e.getY();
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    touched = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    if (opened != null && opened != touched) {
                        opened.close();
                        opened = null;
                        return true;
                    }
                    startOffset = touched == null ? 0 : touched.getOffset();
                    if (touched != null && touched.isOpen()) {
                        float xInRow = e.getX() - touched.getLeft();
                        if (xInRow < touched.getWidth() - touched.getMenuWidth()) {
                            touched.close();
                            opened = null;
                            return true;
                        }
                    }
                    return false;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (touched == null) {
                        return false;
                    }
                    float dx = e.getX() - downX;
                    float dy = e.getY() - downY;
                    if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        dragging = true;
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return dragging;
                }
                default:
                    return false;
            }
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            if (touched == null) {
                return;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (dragging) {
                        touched.setOffset(startOffset + e.getX() - downX);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        touched.settle();
                        opened = touched.isOpen() ? touched : null;
                    }
                    dragging = false;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    /**
     * Click on a menu entry of a row: the entry's view id and the row's item.
     */
    public interface SwipeMenuItemClickListener<T> {
        void onMenuItemClick(int menuId, T item);

        default void onSwipeMenuItemClick(int menuId, T item) {
            onMenuItemClick(menuId, item);
        }
    }

    /**
     * Click on a menu entry of a row, with the row's position.
     */
    public interface SwipeMenuPositionClickListener<T> {
        void onMenuItemClick(int menuId, T item, int position);
    }

    public interface SwipeMenuItemPositionClickListener<T> extends SwipeMenuPositionClickListener<T> {
    }
}
