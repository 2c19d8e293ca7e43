/*
 * Connects PersonInfoFragment2's view fields to the views in its inflated layout, wires six
 * clickable rows to the fragment's edit methods, and undoes all of it on unbind. The constructor
 * looks up each view by id in source, checks it against the declared widget type and assigns it to
 * the target. Rows that also open an editor keep their View in a private field so unbind can
 * detach the listener later. unbind can run only once after the constructor; a second call throws.
 */
package com.syrotix.baou.module.me;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.syrotix.baou.widget.SettingItemWidget;

public class PersonInfoFragment2_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Fragment whose fields are filled in; unbind sets it to null, which is how a second unbind
     * call is detected.
     */
    private PersonInfoFragment2 target;

    /**
     * Views that carry click listeners, kept only so unbind can remove those listeners; the other
     * bound views need no such handle.
     */
    private View headImgView;
    private View birthdayView;
    private View birthPlaceView;
    private View habitatView;
    private View educationView;
    private View careerView;

    @UiThread
    public PersonInfoFragment2_ViewBinding(final PersonInfoFragment2 target, View source) {
        // The base binding runs first, so fields declared in the base fragment are bound before
        // this class's own.
        super(target, source);

        this.target = target;

        // Reused for each row that is both a field and a click target.
        View view;
        // findRequiredView throws an IllegalStateException that quotes this description if the id
        // is absent from source, so a layout missing any of these ids stops binding with an error
        // naming the field and method.
        view = Utils.findRequiredView(source, R.id.rl_head_img, "field 'mRlHeadImg' and method 'modifyHeadImg'");
        // castView checks that the found view is a SettingItemWidget, so a different widget at
        // this id fails here with the field named, not later in the fragment.
        target.mRlHeadImg = Utils.castView(view, R.id.rl_head_img, "field 'mRlHeadImg'", SettingItemWidget.class);
        headImgView = view;
        // ButterKnife's debouncing listener drops further clicks until the main thread has moved
        // past the first one, so a quick double tap calls modifyHeadImg once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.modifyHeadImg();
            }
        });
        // Fields with no listener are found and type-checked in one call.
        target.etUsername = Utils.findRequiredViewAsType(source, R.id.et_username, "field 'etUsername'", EditText.class);
        target.rbtMan = Utils.findRequiredViewAsType(source, R.id.rbt_man, "field 'rbtMan'", RadioButton.class);
        target.rbtWomen = Utils.findRequiredViewAsType(source, R.id.rbt_women, "field 'rbtWomen'", RadioButton.class);
        view = Utils.findRequiredView(source, R.id.rl_birthday, "field 'mRlBirthday' and method 'modifyBirthday'");
        target.mRlBirthday = Utils.castView(view, R.id.rl_birthday, "field 'mRlBirthday'", SettingItemWidget.class);
        birthdayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.modifyBirthday();
            }
        });
        target.etIdCardNum = Utils.findRequiredViewAsType(source, R.id.et_idCardNum, "field 'etIdCardNum'", EditText.class);
        target.rlPhone = Utils.findRequiredViewAsType(source, R.id.rl_phone, "field 'rlPhone'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_birth_place, "field 'mRlBirthPlace' and method 'updateBirthPlace'");
        target.mRlBirthPlace = Utils.castView(view, R.id.rl_birth_place, "field 'mRlBirthPlace'", SettingItemWidget.class);
        birthPlaceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.updateBirthPlace();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_habitat, "field 'mRlHabitat' and method 'updateHabitat'");
        target.mRlHabitat = Utils.castView(view, R.id.rl_habitat, "field 'mRlHabitat'", SettingItemWidget.class);
        habitatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.updateHabitat();
            }
        });
        target.rbtMarried = Utils.findRequiredViewAsType(source, R.id.rbt_married, "field 'rbtMarried'", RadioButton.class);
        target.rbtUnmarried = Utils.findRequiredViewAsType(source, R.id.rbt_unmarried, "field 'rbtUnmarried'", RadioButton.class);
        target.rbtPartyMember = Utils.findRequiredViewAsType(source, R.id.rbt_partyMember, "field 'rbtPartyMember'", RadioButton.class);
        target.rbtYouthMember = Utils.findRequiredViewAsType(source, R.id.rbt_youthMember, "field 'rbtYouthMember'", RadioButton.class);
        target.rbtNationalMember = Utils.findRequiredViewAsType(source, R.id.rbt_nationalMember, "field 'rbtNationalMember'", RadioButton.class);
        target.rbtMasses = Utils.findRequiredViewAsType(source, R.id.rbt_masses, "field 'rbtMasses'", RadioButton.class);
        view = Utils.findRequiredView(source, R.id.rl_education, "field 'mRlEducation' and method 'updateEducation'");
        target.mRlEducation = Utils.castView(view, R.id.rl_education, "field 'mRlEducation'", SettingItemWidget.class);
        educationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.updateEducation();
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_career, "field 'mRlCareer' and method 'updateCareer'");
        target.mRlCareer = Utils.castView(view, R.id.rl_career, "field 'mRlCareer'", SettingItemWidget.class);
        careerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.updateCareer();
            }
        });
        // Each lookup is independent of the others, so the radio groups being bound after their
        // buttons has no effect on the result.
        target.genderGroup = Utils.findRequiredViewAsType(source, R.id.rbt_gender_group, "field 'genderGroup'", RadioGroup.class);
        target.marryGroup = Utils.findRequiredViewAsType(source, R.id.rbt_marry_group, "field 'marryGroup'", RadioGroup.class);
        target.politicalGroup = Utils.findRequiredViewAsType(source, R.id.rbt_political_group, "field 'politicalGroup'", RadioGroup.class);
    }

    @Override
    public void unbind() {
        // The fragment is copied into a local before the field is cleared, so the nulling below
        // still reaches it while this.target already marks the binding as cleared.
        PersonInfoFragment2 target = this.target;
        // A second unbind fails loudly instead of silently nulling fields twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Dropping the fragment's references lets the discarded view hierarchy be collected while
        // the fragment instance lives on.
        target.mRlHeadImg = null;
        target.etUsername = null;
        target.rbtMan = null;
        target.rbtWomen = null;
        target.mRlBirthday = null;
        target.etIdCardNum = null;
        target.rlPhone = null;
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
        target.genderGroup = null;
        target.marryGroup = null;
        target.politicalGroup = null;

        // Each listener captures the target, so removing it breaks the view-to-fragment link
        // before the handle is released.
        headImgView.setOnClickListener(null);
        headImgView = null;
        birthdayView.setOnClickListener(null);
        birthdayView = null;
        birthPlaceView.setOnClickListener(null);
        birthPlaceView = null;
        habitatView.setOnClickListener(null);
        habitatView = null;
        educationView.setOnClickListener(null);
        educationView = null;
        careerView.setOnClickListener(null);
        careerView = null;

        // The base class clears its own fields last, the reverse of the constructor, which bound
        // them first.
        super.unbind();
    }
}
