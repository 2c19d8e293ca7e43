/*
 * Stand-in for LoopView (com.weigan:loopView, not served by Maven Central): a plain wheel picker.
 * It draws a few rows of its items with the selected one in the middle in the centre colour; a
 * vertical drag moves the selection by whole rows and, when released, tells the listener. The
 * wheel wraps around unless setNotLoop()/b() was called.
 */
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LoopView extends View {
    private static final int VISIBLE_ROWS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> items = new ArrayList<>();
    private int outerTextColor = Color.GRAY;
    private int centerTextColor = Color.BLACK;
    private boolean loop = true;
    private int selected;
    private OnItemSelectedListener listener;

    private float downY;
    private int downSelected;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(16);
    }

    /** Keeps the caller's list, as the library does: items added to it later are shown too. */
    public void setItems(List<String> items) {
        this.items = items != null ? items : new ArrayList<String>();
        selected = this.items.isEmpty() ? 0 : Math.min(selected, this.items.size() - 1);
        requestLayout();
        invalidate();
    }

    /** Text size in sp. */
    public void setTextSize(float size) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
        invalidate();
    }

    public void setNotLoop() {
        loop = false;
    }

    /** setNotLoop */
    public void b() {
        setNotLoop();
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setCurrentPosition(int position) {
        if (position >= 0 && position < items.size()) {
            selected = position;
            invalidate();
        }
    }

    public int getSelectedItem() {
        return selected;
    }

    private int rowHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil((fm.descent - fm.ascent) * 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = rowHeight() * VISIBLE_ROWS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    /** The item index that row offset steps from the selection shows, or -1 for none. */
    private int indexAt(int offset) {
        int n = items.size();
        int i = selected + offset;
        if (loop) {
            return ((i % n) + n) % n;
        }
        return i >= 0 && i < n ? i : -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) {
            return;
        }
        int row = rowHeight();
        float centerY = getHeight() / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baselineShift = -(fm.ascent + fm.descent) / 2;
        int half = VISIBLE_ROWS / 2;
        for (int offset = -half; offset <= half; offset++) {
            int index = indexAt(offset);
            if (index < 0) {
                continue;
            }
            String text = items.get(index);
            paint.setColor(offset == 0 ? centerTextColor : outerTextColor);
            float x = (getWidth() - paint.measureText(text)) / 2;
            canvas.drawText(text, x, centerY + offset * row + baselineShift, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downSelected = selected;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(downSelected + Math.round((downY - event.getY()) / rowHeight()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveTo(downSelected + Math.round((downY - event.getY()) / rowHeight()));
                if (listener != null) {
                    listener.onItemSelected(selected);
                }
                return true;
            default:
                return false;
        }
    }

    private void moveTo(int position) {
        int n = items.size();
        selected = loop ? ((position % n) + n) % n : Math.max(0, Math.min(n - 1, position));
        invalidate();
    }
}
