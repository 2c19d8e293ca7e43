/*
 * Draws up to four icons around the text, taking each icon and an optional width and height for it
 * from custom XML attributes. The three-argument constructor reads all values from one TypedArray,
 * sizes each icon that is present, and then passes all four to setCompoundDrawables. The static
 * dpToPx helper converts density-independent values to pixels.
 */
package com.jalveto.baou.libs.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.jalveto.baou.libs.common.R;

public class IconTextView extends AppCompatTextView {
    /**
     * Icons read from XML; each is null when its attribute is absent.
     */
    private Drawable startDrawable, topDrawable, endDrawable, bottomDrawable;
    /**
     * Pixel sizes for the matching icons; they stay 0 when that icon is absent.
     */
    private int startWidth, startHeight, topWidth, topHeight, endWidth, endHeight, bottomWidth, bottomHeight;

    public IconTextView(Context context) {
        this(context, null);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        // A defStyleAttr of 0 means no default style is taken from the theme.
        this(context, attrs, 0);
    }

    public IconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 获取自定义属性
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconTextView);
        startDrawable = typedArray.getDrawable(R.styleable.IconTextView_drawableStart);
        topDrawable = typedArray.getDrawable(R.styleable.IconTextView_drawableTop);
        endDrawable = typedArray.getDrawable(R.styleable.IconTextView_drawableEnd);
        bottomDrawable = typedArray.getDrawable(R.styleable.IconTextView_drawableBottom);

        // Width and height fall back to the drawable's intrinsic size when the size attributes are
        // not set.
        if (startDrawable != null) {
            int defaultValueWidth = startDrawable.getIntrinsicWidth();
            int defaultValueHeight = startDrawable.getIntrinsicHeight();
            startWidth = typedArray.getDimensionPixelOffset(R.styleable.IconTextView_drawableStartWidth, defaultValueWidth);
            startHeight = typedArray.getDimensionPixelOffset(R.styleable.IconTextView_drawableStartHeight, defaultValueHeight);
            // Bounds must be set here because setCompoundDrawables draws each drawable with the
            // bounds it already has.
            startDrawable.setBounds(0, 0, startWidth, startHeight);
        }

        if (topDrawable != null) {
            int defaultValueWidth = topDrawable.getIntrinsicWidth();
            int defaultValueHeight = topDrawable.getIntrinsicHeight();
            topWidth = typedArray.getDimensionPixelOffset(R.styleable.IconTextView_drawableTopWidth, defaultValueWidth);
            topHeight = typedArray.getDimensionPixelOffset(R.styleable.IconTextView_drawableTopHeight, defaultValueHeight);
            topDrawable.setBounds(0, 0, topWidth, topHeight);
        }

        if (endDrawable != null) {
            int defaultValueWidth = endDrawable.getIntrinsicWidth();
            int defaultValueHeight = endDrawable.getIntrinsicHeight();
            endWidth = typedArray.getDimensionPixelOffset(R.styleable.IconTextView_drawableEndWidth, defaultValueWidth);
            endHeight = typedArray.getDimensionPixelOffset(R.styleable.IconTextView_drawableEndHeight, defaultValueHeight);
            endDrawable.setBounds(0, 0, endWidth, endHeight);
        }

        if (bottomDrawable != null) {
            int defaultValueWidth = bottomDrawable.getIntrinsicWidth();
            int defaultValueHeight = bottomDrawable.getIntrinsicHeight();
            bottomWidth = typedArray.getDimensionPixelOffset(R.styleable.IconTextView_drawableBottomWidth, defaultValueWidth);
            bottomHeight = typedArray.getDimensionPixelOffset(R.styleable.IconTextView_drawableBottomHeight, defaultValueHeight);
            bottomDrawable.setBounds(0, 0, bottomWidth, bottomHeight);
        }

        // Recycling releases the TypedArray; the drawables already read from it are still used
        // below.
        typedArray.recycle();
        // The arguments are in left, top, right, bottom order, so the start icon is placed on the
        // left and the end icon on the right.
        setCompoundDrawables(startDrawable, topDrawable, endDrawable, bottomDrawable);
    }

    public static int dpToPx(Context context, float value) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel for non-negative results, e.g. 9
        // at density 1.75 gives 15.75 + 0.5 = 16.25, which becomes 16.
        return (int) (value * scale + 0.5f);
    }
}
