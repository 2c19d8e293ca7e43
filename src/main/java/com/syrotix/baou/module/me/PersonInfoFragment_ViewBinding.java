/*
 * Connects a PersonInfoFragment to the views of its inflated layout and later tears that link
 * down. The constructor looks up each view by id in source and stores it into the fragment's
 * field. For six rows it also installs a click listener that forwards to a fragment method, and it
 * keeps those six views in its own fields so unbind can detach the listeners. unbind nulls every
 * field it set, removes the six listeners, then lets the base class release its own bindings; a
 * second call throws.
 */
package com.syrotix.baou.module.me;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.syrotix.baou.widget.SettingItemWidget;

public class PersonInfoFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Fragment being bound; it becomes null after unbind, which is how a repeated unbind is
     * detected.
     */
    private PersonInfoFragment target;
    /**
     * Views that received click listeners, held only so unbind can remove them; each anonymous
     * listener captures the fragment.
     */
    private View headImgView;
    private View birthdayView;
    private View birthPlaceView;
    private View habitatView;
    private View educationView;
    private View careerView;

    @UiThread
    public PersonInfoFragment_ViewBinding(final PersonInfoFragment target, View source) {
        // The base binding runs first, so inherited fields are bound before this class's fields.
        super(target, source);
        this.target = target;
        // findRequiredView throws an exception quoting this description if the id is absent from
        // the layout, so a missing row stops binding rather than leaving a null field.
        View view = Utils.findRequiredView(source, R.id.rl_head_img, "field 'mRlHeadImg' and method 'modifyHeadImg'");
        // castView checks that the found view is a SettingItemWidget before it is stored, and
        // reports the field name on a type mismatch.
        target.mRlHeadImg = Utils.castView(view, R.id.rl_head_img, "field 'mRlHeadImg'", SettingItemWidget.class);
        this.headImgView = view;
        // After a click on any debouncing listener, further clicks are ignored until the main
        // thread re-enables them, so a fast double tap calls modifyHeadImg once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.modifyHeadImg();
            }
        });
        // Fields with no handler are found and type-checked in a single call.
        target.etUsername = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'etUsername'", EditText.class);
        target.rbtMan = Utils.findRequiredViewAsType(source, R.id.rbt_man, "field 'rbtMan'", RadioButton.class);
        target.rbtWomen = Utils.findRequiredViewAsType(source, R.id.rbt_women, "field 'rbtWomen'", RadioButton.class);
        View view2 = Utils.findRequiredView(source, R.id.rl_birthday, "field 'mRlBirthday' and method 'modifyBirthday'");
        target.mRlBirthday = Utils.castView(view2, R.id.rl_birthday, "field 'mRlBirthday'", SettingItemWidget.class);
        this.birthdayView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.modifyBirthday();
            }
        });
        target.etIdCardNum = Utils.findRequiredViewAsType(source, R.id.et_idCardNum, "field 'etIdCardNum'", EditText.class);
        // The mobile row is bound but gets no click listener here, so it is not tracked for
        // unbind.
        target.mRlMobile = Utils.findRequiredViewAsType(source, R.id.rl_mobile, "field 'mRlMobile'", SettingItemWidget.class);
        View view3 = Utils.findRequiredView(source, R.id.rl_birth_place, "field 'mRlBirthPlace' and method 'updateBirthPlace'");
        target.mRlBirthPlace = Utils.castView(view3, R.id.rl_birth_place, "field 'mRlBirthPlace'", SettingItemWidget.class);
        this.birthPlaceView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.updateBirthPlace();
            }
        });
        View view4 = Utils.findRequiredView(source, R.id.rl_habitat, "field 'mRlHabitat' and method 'updateHabitat'");
        target.mRlHabitat = Utils.castView(view4, R.id.rl_habitat, "field 'mRlHabitat'", SettingItemWidget.class);
        this.habitatView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.updateHabitat();
            }
        });
        target.rbtMarried = Utils.findRequiredViewAsType(source, R.id.rbt_married, "field 'rbtMarried'", RadioButton.class);
        target.rbtUnmarried = Utils.findRequiredViewAsType(source, R.id.rbt_unmarried, "field 'rbtUnmarried'", RadioButton.class);
        target.rbtPartyMember = Utils.findRequiredViewAsType(source, R.id.rbt_partyMember, "field 'rbtPartyMember'", RadioButton.class);
        target.rbtYouthMember = Utils.findRequiredViewAsType(source, R.id.rbt_youthMember, "field 'rbtYouthMember'", RadioButton.class);
        target.rbtNationalMember = Utils.findRequiredViewAsType(source, R.id.rbt_nationalMember, "field 'rbtNationalMember'", RadioButton.class);
        target.rbtMasses = Utils.findRequiredViewAsType(source, R.id.rbt_masses, "field 'rbtMasses'", RadioButton.class);
        View view5 = Utils.findRequiredView(source, R.id.rl_education, "field 'mRlEducation' and method 'updateEducation'");
        target.mRlEducation = Utils.castView(view5, R.id.rl_education, "field 'mRlEducation'", SettingItemWidget.class);
        this.educationView = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.updateEducation();
            }
        });
        View view6 = Utils.findRequiredView(source, R.id.rl_career, "field 'mRlCareer' and method 'updateCareer'");
        target.mRlCareer = Utils.castView(view6, R.id.rl_career, "field 'mRlCareer'", SettingItemWidget.class);
        this.careerView = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.updateCareer();
            }
        });
    }

    @Override
    public void unbind() {
        PersonInfoFragment target = this.target;
        if (target != null) {
            // Cleared first so that any later unbind call finds null and throws instead of running
            // twice.
            this.target = null;
            target.mRlHeadImg = null;
            target.etUsername = null;
            target.rbtMan = null;
            target.rbtWomen = null;
            target.mRlBirthday = null;
            target.etIdCardNum = null;
            target.mRlMobile = null;
            target.mRlBirthPlace = null;
            target.mRlHabitat = null;
            target.rbtMarried = null;
            target.rbtUnmarried = null;
            target.rbtPartyMember = null;
            target.rbtYouthMember = null;
            target.rbtNationalMember = null;
            target.rbtMasses = null;
            target.mRlEducation = null;
            target.mRlCareer = null;
            // Removing the listeners drops the views' references to the fragment held by the
            // anonymous listeners.
            this.headImgView.setOnClickListener(null);
            this.headImgView = null;
            this.birthdayView.setOnClickListener(null);
            this.birthdayView = null;
            this.birthPlaceView.setOnClickListener(null);
            this.birthPlaceView = null;
            this.habitatView.setOnClickListener(null);
            this.habitatView = null;
            this.educationView.setOnClickListener(null);
            this.educationView = null;
            this.careerView.setOnClickListener(null);
            this.careerView = null;
            // The base class releases its bindings only after this class has cleared its own.
            super.unbind();
            return;
        }
        // Reached only when unbind runs a second time on the same binding.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
