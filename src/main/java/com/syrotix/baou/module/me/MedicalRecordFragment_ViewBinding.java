/*
 * Finds the fragment's list and refresh views by id when constructed and assigns them to its
 * fields, then clears them on unbind before the parent binding unbinds.
 */
package com.syrotix.baou.module.me;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MedicalRecordFragment_ViewBinding extends BaseFragment_ViewBinding {

	private MedicalRecordFragment target;

	@UiThread
	public MedicalRecordFragment_ViewBinding(MedicalRecordFragment target, View source) {
		super(target, source);
		this.target = target;
		target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
		target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
	}

	@Override
	public void unbind() {
		MedicalRecordFragment target = this.target;
		// A second unbind throws, because the first call set target to null.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		this.target = null;

		target.rvList = null;
		target.refreshLayout = null;

		super.unbind();
	}
}
