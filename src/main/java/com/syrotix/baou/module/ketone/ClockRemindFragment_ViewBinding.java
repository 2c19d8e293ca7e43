/*
 * Binds ClockRemindFragment's submit view and sends its clicks to onViewClicked through a
 * debouncing listener; unbind undoes both. The view is also kept in its own field, so unbind can
 * clear its listener after the fragment's field is nulled.
 */
package com.syrotix.baou.module.ketone;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalveto.baou.libs.common.widget.SuperTextView;
import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;

public class ClockRemindFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ClockRemindFragment target;

  private View viewSubmitPrescriptions;

  @UiThread
  public ClockRemindFragment_ViewBinding(final ClockRemindFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws if the layout lacks this id; castView then checks that the view is a SuperTextView.
    view = Utils.findRequiredView(source, R.id.tv_submit_prescriptions, "field 'tvSubmitPrescriptions' and method 'onViewClicked'");
    target.tvSubmitPrescriptions = Utils.castView(view, R.id.tv_submit_prescriptions, "field 'tvSubmitPrescriptions'", SuperTextView.class);
    viewSubmitPrescriptions = view;
    // The debouncing listener drops a click that comes too soon after one already handled, so a
    // double tap does not open two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ClockRemindFragment target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSubmitPrescriptions = null;

    viewSubmitPrescriptions.setOnClickListener(null);
    viewSubmitPrescriptions = null;

    // The parent bindings are released last.
    super.unbind();
  }
}
