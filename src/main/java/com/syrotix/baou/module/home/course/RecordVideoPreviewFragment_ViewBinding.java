/*
 * Binds RecordVideoPreviewFragment's player field to the neuroVideoPlayer view and routes clicks
 * on the close view, through a debouncing listener, to the fragment's close method. unbind clears
 * the field, detaches the listener and then calls the base unbind. It throws if it is called a
 * second time.
 */
package com.syrotix.baou.module.home.course;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.core.base.BaseFragment_ViewBinding;
import com.syrotix.baou.widget.video.NeuroVideoPlayer;

public class RecordVideoPreviewFragment_ViewBinding extends BaseFragment_ViewBinding {
  private RecordVideoPreviewFragment target;

  /**
   * The close view has no field on the fragment, so it is kept here only so unbind can remove its
   * listener.
   */
  private View viewClose;

  @UiThread
  public RecordVideoPreviewFragment_ViewBinding(final RecordVideoPreviewFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.neuroVideoPlayer = Utils.findRequiredViewAsType(source, R.id.neuroVideoPlayer, "field 'neuroVideoPlayer'", NeuroVideoPlayer.class);
    view = Utils.findRequiredView(source, R.id.video_preview_close, "method 'close'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  public void unbind() {
    RecordVideoPreviewFragment target = this.target;
    // The null target is the marker that unbind has already run once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.neuroVideoPlayer = null;

    viewClose.setOnClickListener(null);
    viewClose = null;

    super.unbind();
  }
}
