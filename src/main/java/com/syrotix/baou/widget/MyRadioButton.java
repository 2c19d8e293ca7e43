/*
 * RadioButton that takes an icon drawable from its custom XML attribute and shows it on the left
 * at a fixed px28 square size. Only the attribute-set constructor loads the icon; the
 * single-argument constructor leaves it unset.
 */
package com.syrotix.baou.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.syrotix.baou.R;

@SuppressLint("AppCompatCustomView")
public class MyRadioButton extends RadioButton {

    Drawable iconDrawable;

    public MyRadioButton(Context context) {
        super(context);
    }

    public MyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyRadioButton);
        // Index 0 is the first attribute of the MyRadioButton styleable; the result is null when
        // that attribute is absent, and then no icon is set.
        iconDrawable = typedArray.getDrawable(0);
        typedArray.recycle();
        if (iconDrawable != null) {
            // setCompoundDrawables uses the drawable's own bounds, so they are set to the px28
            // dimension before the call.
            iconDrawable.setBounds(0, 0, (int) getResources().getDimension(R.dimen.px28), (int) getResources().getDimension(R.dimen.px28));
            this.setCompoundDrawables(iconDrawable, null, null, null);
        }
    }
}
