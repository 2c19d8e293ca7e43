/*
 * Binds the single text view of DrugIntroduceFragment by id after the base binding and clears it
 * on unbind. Until this constructor runs, setContent only stores its text. A second unbind throws
 * because target is already null.
 */
package com.syrotix.baou.module.home.drugs;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;

public class DrugIntroduceFragment_ViewBinding extends BaseFragment_ViewBinding {

    private DrugIntroduceFragment target;

    @UiThread
    public DrugIntroduceFragment_ViewBinding(DrugIntroduceFragment target, View source) {
        super(target, source);

        this.target = target;

        target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    }

    @Override
    public void unbind() {
        DrugIntroduceFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTvContent = null;

        super.unbind();
    }
}
