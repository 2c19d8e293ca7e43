/*
 * Connects OrderDetailFragment's view fields to views in the inflated layout and clears them
 * again. The constructor looks up each required view by id and casts it to the field's type.
 * unbind nulls those fields and then hands over to the base binding. Calling unbind a second time
 * throws.
 */
package com.syrotix.baou.module.discovery.eeg;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.syrotix.baou.widget.SettingItemWidget;

public class OrderDetailFragment_ViewBinding extends BaseFragment_ViewBinding {
  private OrderDetailFragment target;

  @UiThread
  public OrderDetailFragment_ViewBinding(OrderDetailFragment target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted field name is used in that error message.
    target.mRlHeader = Utils.findRequiredViewAsType(source, R.id.rl_header, "field 'mRlHeader'", SettingItemWidget.class);
    target.mTvInspector = Utils.findRequiredViewAsType(source, R.id.tv_inspector, "field 'mTvInspector'", TextView.class);
    target.mTvContact = Utils.findRequiredViewAsType(source, R.id.tv_contact, "field 'mTvContact'", TextView.class);
    target.mTvMobile = Utils.findRequiredViewAsType(source, R.id.tv_mobile, "field 'mTvMobile'", TextView.class);
    target.mTvTestTime = Utils.findRequiredViewAsType(source, R.id.tv_apply_time, "field 'mTvTestTime'", TextView.class);
    target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.tv_apply_address, "field 'mTvAddress'", TextView.class);
    target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    OrderDetailFragment target = this.target;
    // A null target means unbind already ran, so a second call fails loudly instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlHeader = null;
    target.mTvInspector = null;
    target.mTvContact = null;
    target.mTvMobile = null;
    target.mTvTestTime = null;
    target.mTvAddress = null;
    target.mRvList = null;

    // The base binding is cleared last, after this class has released its own fields.
    super.unbind();
  }
}
