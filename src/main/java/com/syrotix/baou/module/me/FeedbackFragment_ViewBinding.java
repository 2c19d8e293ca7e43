/*
 * Looks up the EditText views et_feedback and et_contact in the source view and assigns them to
 * FeedbackFragment's two fields, failing if either is absent or not an EditText. unbind nulls the
 * stored target first, so a second call throws IllegalStateException, then clears both fields and
 * lets the superclass release its own bindings.
 */
package com.syrotix.baou.module.me;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;

public class FeedbackFragment_ViewBinding extends BaseFragment_ViewBinding {
  private FeedbackFragment target;

  @UiThread
  public FeedbackFragment_ViewBinding(FeedbackFragment target, View source) {
    super(target, source);
    this.target = target;

    target.mEtFeedback = Utils.findRequiredViewAsType(source, R.id.et_feedback, "field 'mEtFeedback'", EditText.class);
    target.mEtContact = Utils.findRequiredViewAsType(source, R.id.et_contact, "field 'mEtContact'", EditText.class);
  }

  @Override
  public void unbind() {
    FeedbackFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtFeedback = null;
    target.mEtContact = null;

    super.unbind();
  }
}
