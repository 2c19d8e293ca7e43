/*
 * Stand-in for SmoothCompoundButton (com.mixiaoxiao.smoothcompoundbutton, not served by Maven
 * Central): a Button that is Checkable, toggles when clicked and tells its listener. No animation.
 */
package com.mixiaoxiao.smoothcompoundbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.Checkable;

public class SmoothCompoundButton extends Button implements Checkable {
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCompoundButton button, boolean isChecked);
    }

    private boolean checked;
    private OnCheckedChangeListener listener;

    public SmoothCompoundButton(Context context) {
        this(context, null);
    }

    public SmoothCompoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        a(checked, true, true);
    }

    /** setChecked(checked, animate, notify): notify false changes the state without telling. */
    public void a(boolean checked, boolean animate, boolean notify) {
        // The animate flag is ignored and the new state shows at once, while the library animates
        // the change.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        refreshDrawableState();
        invalidate();
        if (notify && listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }
}
