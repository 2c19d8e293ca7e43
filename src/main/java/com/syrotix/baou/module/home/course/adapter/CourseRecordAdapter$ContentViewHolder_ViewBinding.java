/*
 * Fills the view fields of a CourseRecordAdapter content row from its item view and requires every
 * id to exist. The detail, edit and delete views are kept as plain views, while the other four are
 * cast to their widget types. unbind nulls all seven fields and fails if the bindings were already
 * cleared. It has no listeners to detach because this binding attaches none.
 */
package com.syrotix.baou.module.home.course.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.widget.SwipeRightItemLayout;

public class CourseRecordAdapter$ContentViewHolder_ViewBinding implements Unbinder {
  private CourseRecordAdapter.ContentViewHolder target;

  @UiThread
  public CourseRecordAdapter$ContentViewHolder_ViewBinding(CourseRecordAdapter.ContentViewHolder target,
      View source) {
    // Keeping the target lets unbind reach the holder again, and its null value exposes a repeated
    // call.
    this.target = target;

    target.swipeRightItemLayout = Utils.findRequiredViewAsType(source, R.id.swipeRightItemLayout, "field 'swipeRightItemLayout'", SwipeRightItemLayout.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", CardView.class);
    target.detailIb = Utils.findRequiredView(source, R.id.detailIb, "field 'detailIb'");
    target.listEdit = Utils.findRequiredView(source, R.id.listEdit, "field 'listEdit'");
    target.listDelete = Utils.findRequiredView(source, R.id.listDelete, "field 'listDelete'");
    target.morbidityTimeTv = Utils.findRequiredViewAsType(source, R.id.morbidityTimeTv, "field 'morbidityTimeTv'", TextView.class);
    target.continueSecondTv = Utils.findRequiredViewAsType(source, R.id.continueSecondTv, "field 'continueSecondTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseRecordAdapter.ContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes a second unbind throw instead of clearing an already cleared
    // holder.
    this.target = null;

    // Each field set in the constructor is nulled so the holder keeps no view references from this
    // binding.
    target.swipeRightItemLayout = null;
    target.cardView = null;
    target.detailIb = null;
    target.listEdit = null;
    target.listDelete = null;
    target.morbidityTimeTv = null;
    target.continueSecondTv = null;
  }
}
