/*
 * Looks up the week-day and date text views of a CourseRecordAdapter header row and assigns them
 * to the holder. unbind clears both fields and throws if it is called after the bindings were
 * already cleared.
 */
package com.syrotix.baou.module.home.course.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.syrotix.baou.R;

public class CourseRecordAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private CourseRecordAdapter.HeaderViewHolder target;

  @UiThread
  public CourseRecordAdapter$HeaderViewHolder_ViewBinding(CourseRecordAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    target.morbidityWeekTv = Utils.findRequiredViewAsType(source, R.id.morbidityWeekTv, "field 'morbidityWeekTv'", TextView.class);
    target.morbidityDateTimeTv = Utils.findRequiredViewAsType(source, R.id.morbidityDateTimeTv, "field 'morbidityDateTimeTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CourseRecordAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The null target doubles as the marker that unbind has already run.
    this.target = null;

    target.morbidityWeekTv = null;
    target.morbidityDateTimeTv = null;
  }
}
