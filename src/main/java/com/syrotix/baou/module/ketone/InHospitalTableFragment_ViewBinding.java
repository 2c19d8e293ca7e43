/*
 * Assigns the fragment's calendar and list views from its layout when it is constructed, and nulls
 * both on unbind before the parent binding releases its own state.
 */
package com.syrotix.baou.module.ketone;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.syrotix.baou.widget.TableCalendar;

public class InHospitalTableFragment_ViewBinding extends BaseFragment_ViewBinding {
  private InHospitalTableFragment target;

  @UiThread
  public InHospitalTableFragment_ViewBinding(InHospitalTableFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if its id is absent or the view has another type, so the layout must
    // provide both views.
    target.tableCalendar = Utils.findRequiredViewAsType(source, R.id.tableCalendar, "field 'tableCalendar'", TableCalendar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    InHospitalTableFragment target = this.target;
    // Unbinding twice throws, since target is cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tableCalendar = null;
    target.recyclerView = null;

    super.unbind();
  }
}
