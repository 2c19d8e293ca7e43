/*
 * Looks up both cards, stores them on ClassificationFragment and attaches click listeners that
 * forward to onViewClicked. unbind removes those listeners and drops every reference. Each view is
 * kept in this class as well as in the target, because unbind removes the listeners after the
 * target's fields have been nulled.
 */
package com.syrotix.baou.module.home.smart;

import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;

public class ClassificationFragment_ViewBinding extends BaseFragment_ViewBinding {
    private ClassificationFragment target;

    @UiThread
    public ClassificationFragment_ViewBinding(ClassificationFragment target, View source) {
        super(target, source);
        this.target = target;

        View doctorView = Utils.findRequiredView(source, R.id.cv_by_doctor, "field 'cvByDoctor' and method 'onViewClicked'");
        target.cvByDoctor = Utils.castView(doctorView, R.id.cv_by_doctor, "field 'cvByDoctor'", CardView.class);
        this.doctorView = doctorView;
        // DebouncingOnClickListener ignores clicks that come in quick succession, so a double tap
        // does not push two fragments.
        doctorView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
        View aiView = Utils.findRequiredView(source, R.id.cv_by_AI, "field 'cvByAI' and method 'onViewClicked'");
        target.cvByAI = Utils.castView(aiView, R.id.cv_by_AI, "field 'cvByAI'", CardView.class);
        this.aiView = aiView;
        aiView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
        ClassificationFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.cvByDoctor = null;
        target.cvByAI = null;

        // The anonymous listeners capture target, so removing them keeps the views from holding
        // the fragment after unbind.
        doctorView.setOnClickListener(null);
        doctorView = null;
        aiView.setOnClickListener(null);
        aiView = null;
        super.unbind();
    }

    /**
     * These two references exist only so unbind can detach the listeners. They are set in the
     * constructor and nulled in unbind.
     */
    private View doctorView;
    private View aiView;
}
