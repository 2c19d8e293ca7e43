/*
 * Binds PictureViewFragment's views. The constructor looks up the banner and the change-photo
 * TextView in the source view, failing if either is missing, and routes debounced clicks on the
 * TextView to changePhoto. unbind reverses this by clearing the fields and the click listener
 * before the base binding unbinds.
 */
package com.syrotix.baou.module;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.core.base.BaseFragment_ViewBinding;
import com.syrotix.baou.widget.banner.ConvenientBanner;

public class PictureViewFragment_ViewBinding extends BaseFragment_ViewBinding {
  private PictureViewFragment target;

  private View changePhotoView;

  @UiThread
  public PictureViewFragment_ViewBinding(final PictureViewFragment target, View source) {
    super(target, source);
    this.target = target;

    target.mBanner = Utils.findRequiredViewAsType(source, R.id.ll_picture_view, "field 'mBanner'", ConvenientBanner.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_change_photo, "field 'mTvChangePhoto' and method 'changePhoto'");
    target.mTvChangePhoto = Utils.castView(view, R.id.tv_change_photo, "field 'mTvChangePhoto'", TextView.class);
    // Kept so that unbind can detach the click listener from the same view.
    changePhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePhoto();
      }
    });
  }

  @Override
  public void unbind() {
    PictureViewFragment target = this.target;
    // A second unbind call throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBanner = null;
    target.mTvChangePhoto = null;

    changePhotoView.setOnClickListener(null);
    changePhotoView = null;

    super.unbind();
  }
}
