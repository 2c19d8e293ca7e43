/*
 * Lays out a horizontal row of a left text, a narrow vertical step marker and a right text. The
 * marker is the inner StepIndicator, which draws a line and a dot in one of three shapes. Its
 * height comes from the row's own layout_height when that is an explicit dimension, else 100 px.
 * setType and setLabels reach the marker as child index 1, which depends on the order in which the
 * constructor adds the three children.
 */
package com.syrotix.baou.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrotix.baou.R;

public class OrderStepView extends LinearLayout {

    private TextView leftText;
    private TextView rightText;

    public OrderStepView(Context context) {
        this(context, null);
    }

    public OrderStepView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderStepView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        leftText = new TextView(context);
        rightText = new TextView(context);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The 10 px margins apply only to the two text views; the marker is added with default
        // params.
        params.setMargins(10, 10, 10, 10);

        // Starts with the through-the-dot shape until setType changes it.
        StepIndicator stepIndicator = new StepIndicator(context, 1);
        int indicatorHeight = 100;

        if (attrs != null) {
            // The raw attribute string is compared with "-1" and "-2", the string forms of
            // MATCH_PARENT and WRAP_CONTENT.
            String height = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_height");
            // only an explicit dimension is read; match_parent / wrap_content keep the default
            if (!height.equals(String.valueOf(ViewGroup.LayoutParams.MATCH_PARENT)) && !height.equals(String.valueOf(ViewGroup.LayoutParams.WRAP_CONTENT))) {
                TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.layout_height});
                int defaultHeight = -2;
                // Converts the dimension to pixels, e.g. 48dp at density 2 gives 96; -2 is
                // returned if it can't be resolved.
                indicatorHeight = array.getDimensionPixelSize(0, defaultHeight);
                array.recycle();
            }
        }

        stepIndicator.setHeight(indicatorHeight);
        this.addView(leftText, params);
        this.addView(stepIndicator);
        this.addView(rightText, params);
    }

    public void setType(int type) {
        // Index 1 is the marker because it was added between the two text views.
        StepIndicator stepIndicator = (StepIndicator) getChildAt(1);
        stepIndicator.setType2(type);
    }

    /**
     * 设置左右两边的文字颜色，以及StepIndicator的颜色
     *
     * @param leftLabel
     * @param rightLabel
     * @param color
     */
    public void setLabels(String leftLabel, String rightLabel, int color) {
        // The same color goes to both texts and the marker's line and dot; the ring paint keeps
        // its own color.
        leftText.setText(leftLabel);
        leftText.setTextColor(color);
        rightText.setText(rightLabel);
        rightText.setTextColor(color);

        StepIndicator stepIndicator = (StepIndicator) getChildAt(1);
        stepIndicator.setColor(color);
    }

    private class StepIndicator extends View {

        private Paint linePaint;
        private Paint dotPaint;
        private Paint ringPaint;
        private int type = 1; // 0: line below the dot, 1: line through the dot, 2: line above a ringed dot
        private int height = 100;
        private int dotRadius = 6; //dot的半径
        /**
         * Fixed marker width in pixels, so every shape is centered at x = 12.
         */
        private int width = 24;

        private StepIndicator(Context context, int type) {
            super(context);
            this.type = type;

            linePaint = new Paint();
            linePaint.setStyle(Paint.Style.FILL);
            linePaint.setAntiAlias(true);
            linePaint.setColor(ContextCompat.getColor(context, R.color.colorGray999));

            dotPaint = new Paint(linePaint);
            dotPaint.setColor(ContextCompat.getColor(context, R.color.color_selected_color));

            ringPaint = new Paint(dotPaint);
            ringPaint.setColor(ContextCompat.getColor(context, R.color.color_selected_color));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Width ignores the parent's spec; height asks for the stored height, resolved against
            // the spec.
            setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // With height 100 the dot sits at (12, 50); type 0 draws the line from the dot down to
            // the bottom edge.
            if (type == 0) {
                canvas.drawLine(width / 2, height / 2, width / 2, height, linePaint);
                canvas.drawCircle(width / 2, height / 2, dotRadius, linePaint);
            }
            if (type == 1) {
                canvas.drawLine(width / 2, 0, width / 2, height, linePaint);
                canvas.drawCircle(width / 2, height / 2, dotRadius, linePaint);
            }
            if (type == 2) {
                canvas.drawLine(width / 2, 0, width / 2, height / 2, linePaint);
                // A radius-10 circle under the radius-6 dot leaves a 4 px ring around it.
                canvas.drawCircle(width / 2, height / 2, dotRadius + 4, ringPaint);
                canvas.drawCircle(width / 2, height / 2, dotRadius, dotPaint);
            }
        }

        private void setType2(int type) {
            this.type = type;
            invalidate();
        }

        private void setHeight(int height) {
            this.height = height;
            // Sets the drawing height used by onDraw; a later measure pass asks for it within the
            // parent's bounds.
            setMeasuredDimension(width, height);
        }

        /**
         * No redraw is requested here and the ring paint is untouched, so the new color shows on
         * the next draw.
         */
        public void setColor(int color) {
            linePaint.setColor(color);
            dotPaint.setColor(color);

        }
    }
}
