/*
 * Connects ConsultationDetailFragment's four annotated view fields to views in the given source
 * and sends clicks on tv_reply to addComment. The constructor must run before the fragment uses
 * those fields. unbind clears them, removes the click listener and then lets the base binding
 * clean up; calling it a second time throws.
 */
package com.syrotix.baou.module.discovery.consultation;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ConsultationDetailFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ConsultationDetailFragment target;

  /**
   * Kept so unbind can remove the listener from the same view.
   */
  private View tvReplyView;

  @UiThread
  public ConsultationDetailFragment_ViewBinding(final ConsultationDetailFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mEtReply = Utils.findRequiredViewAsType(source, R.id.et_reply, "field 'mEtReply'", EditText.class);
    // tv_reply is looked up once and serves as both the mTvReply field and the click target.
    view = Utils.findRequiredView(source, R.id.tv_reply, "field 'mTvReply' and method 'addComment'");
    target.mTvReply = Utils.castView(view, R.id.tv_reply, "field 'mTvReply'", TextView.class);
    tvReplyView = view;
    // The debouncing listener filters rapid repeated clicks, so a quick double tap does not send
    // the reply twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addComment();
      }
    });
  }

  @Override
  public void unbind() {
    ConsultationDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvList = null;
    target.mRefreshLayout = null;
    target.mEtReply = null;
    target.mTvReply = null;

    tvReplyView.setOnClickListener(null);
    tvReplyView = null;

    super.unbind();
  }
}
