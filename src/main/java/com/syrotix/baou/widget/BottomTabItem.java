/*
 * A tab cell that stacks an icon above a label, both centred horizontally. It reads the icon,
 * label text, label size and separate normal and selected icon sizes from its BottomTabItem
 * attributes; sizes default to 22 dp and the label to 10 sp. setSelected passes the state to both
 * children, swaps the icon between its two sizes, colours the label with colorPrimary or
 * colorTabItem, and requests a new layout.
 */
package com.syrotix.baou.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrotix.baou.R;


public class BottomTabItem extends LinearLayout {
    private int iconWidth;
    private int iconHeight;
    private ImageView iconView;
    private TextView labelView;

    private int selectedWidth, selectedHeight;

    public BottomTabItem(Context context) {
        this(context, null);
    }

    public BottomTabItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomTabItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM);
        setClickable(true);
        this.iconView = new ImageView(context);
        this.labelView = new TextView(context);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomTabItem);

        // Attributes are read by position in the styleable array, so the order of its entries
        // decides which value lands where; -1 marks that no icon was given.
        int icon = a.getResourceId(4, -1);
        String label = a.getString(5);
        iconWidth = (int) a.getDimension(1, dpToPx(22));
        iconHeight = (int) a.getDimension(0, dpToPx(22));
        selectedWidth = (int) a.getDimension(3, dpToPx(22));
        selectedHeight = (int) a.getDimension(2, dpToPx(22));
        // getDimension returns pixels, which is why the size is applied below as COMPLEX_UNIT_PX
        // rather than scaled again as sp.
        float labelSize = a.getDimension(6, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));

        if (icon != -1) {
            // The icon is set as a background, so it stretches to the icon view's size.
            iconView.setBackgroundResource(icon);
        }
        labelView.setText(label);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelSize);
        a.recycle();

        LinearLayout.LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.gravity = Gravity.CENTER;
        iconParams.gravity = Gravity.CENTER;

        iconParams.width = iconWidth;
        iconParams.height = iconHeight;
        // 4 here is raw pixels, not dp.
        iconParams.bottomMargin = 4;
        addView(iconView, iconParams);
        addView(labelView, labelParams);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Children get the selected state as well, so their drawables can switch to a selected
            // look.
            child.setSelected(selected);
        }
        if (selected) {
            // The params object is changed in place; the requestLayout below makes the new size
            // take effect.
            iconView.getLayoutParams().width = selectedWidth;
            iconView.getLayoutParams().height = selectedHeight;
            labelView.setTextColor(ContextCompat.getColor(getContext(),R.color.colorPrimary));
        } else {
            iconView.getLayoutParams().width = iconWidth;
            iconView.getLayoutParams().height = iconHeight;
            labelView.setTextColor(ContextCompat.getColor(getContext(),R.color.colorTabItem));
        }
        requestLayout();
    }

    private int dpToPx(float dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 22 dp at density 2.75
        // gives 60.5 + 0.5, which is 61 px.
        return (int) (dp * scale + 0.5f);
    }
}
