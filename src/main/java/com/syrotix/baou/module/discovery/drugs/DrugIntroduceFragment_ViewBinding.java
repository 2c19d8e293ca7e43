/*
 * Binds the single tv_content text view into DrugIntroduceFragment and clears it on unbind. The
 * lookup throws if the layout lacks that view, and a second unbind throws IllegalStateException
 * because target is already null.
 */
package com.syrotix.baou.module.discovery.drugs;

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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvContent = null;

    super.unbind();
  }
}
