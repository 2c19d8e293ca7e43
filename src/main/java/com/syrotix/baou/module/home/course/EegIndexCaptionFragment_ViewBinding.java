/*
 * Butter Knife binding for EegIndexCaptionFragment. The constructor looks up seven required views
 * by id and assigns them to the fragment's fields, failing if any is missing or of the wrong type.
 * It then routes clicks on tv_complete_info to onClick through a debouncing listener. unbind
 * clears those fields and the listener and may be called only once.
 */
package com.syrotix.baou.module.home.course;

import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;

public class EegIndexCaptionFragment_ViewBinding extends BaseFragment_ViewBinding {
  private EegIndexCaptionFragment target;

  /**
   * Held only so that unbind can remove its click listener.
   */
  private View completeInfoView;

  @UiThread
  public EegIndexCaptionFragment_ViewBinding(final EegIndexCaptionFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.tvTotalScore = Utils.findRequiredViewAsType(source, R.id.tv_total_score, "field 'tvTotalScore'", TextView.class);
    target.mRgGroup = Utils.findRequiredViewAsType(source, R.id.rg_group, "field 'mRgGroup'", RadioGroup.class);
    target.mSvLearnPoints = Utils.findRequiredViewAsType(source, R.id.sv_learn_points, "field 'mSvLearnPoints'",
                                  NestedScrollView.class);
    target.mTvBottom = Utils.findRequiredViewAsType(source, R.id.tv_bottom, "field 'mTvBottom'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    target.tvScore = Utils.findRequiredViewAsType(source, R.id.tv_score, "field 'tvScore'", TextView.class);
    // The clicked view is passed through to onClick, whose id check reads it.
    view = Utils.findRequiredView(source, R.id.tv_complete_info, "method 'onClick'");
    completeInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override public void unbind() {
    EegIndexCaptionFragment target = this.target;
    // Calling unbind twice throws, since the first call sets target to null.
    if ( target == null ) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvTotalScore = null;
    target.mRgGroup = null;
    target.mSvLearnPoints = null;
    target.mTvBottom = null;
    target.mTvTitle = null;
    target.mTvContent = null;
    target.tvScore = null;

    // The listener is removed before the reference is dropped, so the view no longer calls into
    // the fragment.
    completeInfoView.setOnClickListener(null);
    completeInfoView = null;

    super.unbind();
  }
}
