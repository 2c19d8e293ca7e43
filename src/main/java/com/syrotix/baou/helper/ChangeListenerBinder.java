/*
 * Attaches shared change watchers to the editable and checkable widgets under a view tree, so one
 * OnChangedListener hears about any edit. The constructor walks the tree once and binds each
 * widget by type. The watchers read the listener field on every event, so setListener can be
 * called after binding, and events fired while it is null are dropped. Text views get an added
 * TextWatcher, while checkable buttons and seek bars have their single listener slot replaced.
 */
package com.syrotix.baou.helper;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ToggleButton;

public class ChangeListenerBinder {
    private OnChangedListener listener;

    /**
     * Only a ViewGroup root is walked; a single non-group view passed here gets no watcher at all.
     */
    public ChangeListenerBinder(View view) {
        if (view instanceof ViewGroup) {
            bindGroup((ViewGroup) view);
        }
    }

    /**
     * Recurses depth-first into nested groups. The order matters: CheckBox, RadioButton,
     * ToggleButton and Switch are all TextView subclasses, so moving the TextView branch above
     * them would give them a text watcher instead of a checked-change listener.
     */
    private void bindGroup(ViewGroup root) {
        for (int i=0; i<root.getChildCount(); i++) {
            View view = root.getChildAt(i);
            if (view instanceof EditText) {
                bindEditText((EditText) view);
            } else if (view instanceof CheckBox) {
                bindCheckBox((CheckBox) view);
            } else if (view instanceof RadioButton) {
                bindRadio((RadioButton) view);
            } else if (view instanceof ToggleButton) {
                bindToggle((ToggleButton) view);
            } else if (view instanceof Switch) {
                bindSwitch((Switch) view);
            } else if (view instanceof SeekBar) {
                bindSeekBar((SeekBar) view);
            } else if (view instanceof TextView) {
                bindText((TextView) view);
            } else if (view instanceof ViewGroup) {
                bindGroup((ViewGroup) view);
            }
        }
    }

    private TextWatcher textListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (listener != null) {
                listener.onChanged();
            }
        }
    };

    /**
     * Inside a RadioGroup, selecting one radio unchecks another, so a single tap can reach the
     * listener twice.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (listener != null) {
                listener.onChanged();
            }
        }
    };

    /**
     * Reports progress changes from both the user and code, since the fromUser flag is ignored.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            if (listener != null) {
                listener.onChanged();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Any TextView reached here, including non-editable labels, triggers the listener when its
     * text is set from code.
     */
    private void bindText(TextView view) {
        view.addTextChangedListener(textListener);
    }

    private void bindSeekBar(SeekBar view) {
        view.setOnSeekBarChangeListener(seekListener);
    }

    private void bindSwitch(Switch view) {
        view.setOnCheckedChangeListener(checkedListener);
    }

    private void bindRadio(RadioButton view) {
        view.setOnCheckedChangeListener(checkedListener);
    }

    private void bindCheckBox(CheckBox view) {
        view.setOnCheckedChangeListener(checkedListener);
    }

    private void bindToggle(ToggleButton view) {
        view.setOnCheckedChangeListener(checkedListener);
    }

    private void bindEditText(EditText edit) {
        edit.addTextChangedListener(textListener);
    }

    /** Runs the action: the views were bound at construction, so the binder is ready. */
    public void runWhenReady(Runnable action) {
        action.run();
    }

    public void setListener(OnChangedListener listener) {
        this.listener = listener;
    }

    public interface OnChangedListener {
        void onChanged();
    }
}
