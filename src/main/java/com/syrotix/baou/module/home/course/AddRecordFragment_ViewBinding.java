/*
 * Binds the add-record fragment's layout to its fields and sends taps on five views to its handler
 * methods. The constructor finds each required view in the source view, casts it where a field
 * needs a specific widget type, and attaches a debouncing click listener that calls the matching
 * method on the target. unbind reverses this: it clears the target's fields, detaches the
 * listeners and then lets the base binding clean up. The constructor runs on the UI thread, and
 * unbind may be called only once, because a second call throws.
 */
package com.syrotix.baou.module.home.course;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.syrotix.baou.widget.ScrollEditText;
import com.syrotix.baou.widget.SettingItemWidget;
import com.nex3z.flowlayout.FlowLayout;

public class AddRecordFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Set in the constructor and nulled first thing in unbind, so a null value means the bindings
     * have already been released.
     */
    private AddRecordFragment target;

    /**
     * Keeping the clickable views here lets unbind detach their listeners after the target's
     * fields are gone; the submit and icon views exist only here because the target has no field
     * for them.
     */
    private View viewRlDate;
    private View viewRlType;
    private View viewRlContinueTime;
    private View viewSubmit;
    private View viewAddRecordIcon;

    @UiThread
    public AddRecordFragment_ViewBinding(final AddRecordFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // The description string names both the field and the method, so a missing id produces an
        // error message that points at both.
        view = Utils.findRequiredView(source, R.id.rl_date, "field 'mRlDate' and method 'selectDate'");
        // The view is cast to SettingItemWidget here; if the layout supplies another type, binding
        // fails with this description.
        target.mRlDate = Utils.castView(view, R.id.rl_date, "field 'mRlDate'", SettingItemWidget.class);
        viewRlDate = view;
        // The debouncing listener drops rapid repeat taps, so one quick double tap calls
        // selectDate once rather than twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectDate();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_type, "field 'mRlType' and method 'selectAttackType'");
        target.mRlType = Utils.castView(view, R.id.rl_type, "field 'mRlType'", SettingItemWidget.class);
        viewRlType = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.selectAttackType();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_continue_time, "field 'mRlContinueTime' and method 'fillContinueTime'");
        target.mRlContinueTime = Utils.castView(view, R.id.rl_continue_time, "field 'mRlContinueTime'", SettingItemWidget.class);
        viewRlContinueTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.fillContinueTime();
            }
        });
        // The four tag layouts and four edit texts are only assigned to fields; none of them
        // receives a click handler.
        target.mTagLayout0 = Utils.findRequiredViewAsType(source, R.id.tag_layout_0, "field 'mTagLayout0'", FlowLayout.class);
        target.mTagLayout1 = Utils.findRequiredViewAsType(source, R.id.tag_layout_1, "field 'mTagLayout1'", FlowLayout.class);
        target.mTagLayout2 = Utils.findRequiredViewAsType(source, R.id.tag_layout_2, "field 'mTagLayout2'", FlowLayout.class);
        target.mTagLayout3 = Utils.findRequiredViewAsType(source, R.id.tag_layout_3, "field 'mTagLayout3'", FlowLayout.class);
        target.mEtCause = Utils.findRequiredViewAsType(source, R.id.et_cause, "field 'mEtCause'", ScrollEditText.class);
        target.mEtBefore = Utils.findRequiredViewAsType(source, R.id.et_before, "field 'mEtBefore'", ScrollEditText.class);
        target.mEtDuring = Utils.findRequiredViewAsType(source, R.id.et_during, "field 'mEtDuring'", ScrollEditText.class);
        target.mEtAfter = Utils.findRequiredViewAsType(source, R.id.et_after, "field 'mEtAfter'", ScrollEditText.class);
        // This view is looked up only to attach the addAttackRecord click, so the description
        // mentions a method and no field.
        view = Utils.findRequiredView(source, R.id.tv_submit_prescriptions, "method 'addAttackRecord'");
        viewSubmit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.addAttackRecord();
            }
        });
        view = Utils.findRequiredView(source, R.id.add_record_icon, "method 'showDuringStatus'");
        viewAddRecordIcon = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showDuringStatus();
            }
        });
    }

    @Override
    public void unbind() {
        AddRecordFragment target = this.target;
        // Guards against a second unbind, which would otherwise dereference the listener views
        // that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing this before any other step makes any later call fail at the guard above.
        this.target = null;

        target.mRlDate = null;
        target.mRlType = null;
        target.mRlContinueTime = null;
        target.mTagLayout0 = null;
        target.mTagLayout1 = null;
        target.mTagLayout2 = null;
        target.mTagLayout3 = null;
        target.mEtCause = null;
        target.mEtBefore = null;
        target.mEtDuring = null;
        target.mEtAfter = null;

        // Removing each listener drops the anonymous class's reference to the target, so a view
        // that outlives the fragment does not keep the fragment alive.
        viewRlDate.setOnClickListener(null);
        viewRlDate = null;
        viewRlType.setOnClickListener(null);
        viewRlType = null;
        viewRlContinueTime.setOnClickListener(null);
        viewRlContinueTime = null;
        viewSubmit.setOnClickListener(null);
        viewSubmit = null;
        viewAddRecordIcon.setOnClickListener(null);
        viewAddRecordIcon = null;

        // The base-class bindings are released last, after this class's own fields and listeners.
        super.unbind();
    }
}
