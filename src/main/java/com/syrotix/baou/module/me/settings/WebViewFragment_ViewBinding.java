/*
 * Assigns WebViewFragment's browser view and progress bar from its layout and nulls them on
 * unbind; no click handlers are attached. unbind works once; a second call throws.
 */
package com.syrotix.baou.module.me.settings;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.base.BaseFragment_ViewBinding;
import com.tencent.smtt.sdk.WebView;

public class WebViewFragment_ViewBinding extends BaseFragment_ViewBinding {
  private WebViewFragment target;

  @UiThread
  public WebViewFragment_ViewBinding(WebViewFragment target, View source) {
    super(target, source);

    this.target = target;

    // Both views are required, so a missing id or a wrong class throws here.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    WebViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment's client callbacks see progressBar as null, which is why they check
    // it.
    target.webView = null;
    target.progressBar = null;

    super.unbind();
  }
}
