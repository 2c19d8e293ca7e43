/*
 * Attaches PictureViewChangePhotoFragment's banner and change-photo button to views in source
 * after the base viewer binding runs, and routes debounced clicks on the button to changePhoto.
 * unbind clears these fields and the listener, then lets the base binding clear its own; a second
 * call throws.
 */
package com.syrotix.baou.module.me;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.syrotix.baou.R;
import com.syrotix.baou.common.PictureViewFragment_ViewBinding;
import com.syrotix.baou.widget.banner.ConvenientBanner;

public class PictureViewChangePhotoFragment_ViewBinding extends PictureViewFragment_ViewBinding {
    private PictureViewChangePhotoFragment target;

    /**
     * Held only so unbind can remove the click listener.
     */
    private View changePhotoView;

    @UiThread
    public PictureViewChangePhotoFragment_ViewBinding(final PictureViewChangePhotoFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Bound through the raw ConvenientBanner class; the String element type is erased and not
        // checked at runtime.
        target.mBanner = Utils.findRequiredViewAsType(source, R.id.ll_picture_view, "field 'mBanner'", ConvenientBanner.class);
        view = Utils.findRequiredView(source, R.id.tv_change_photo, "field 'mTvChangePhoto' and method 'changePhoto'");
        target.mTvChangePhoto = Utils.castView(view, R.id.tv_change_photo, "field 'mTvChangePhoto'", TextView.class);
        changePhotoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.changePhoto();
            }
        });
    }

    @Override
    public void unbind() {
        PictureViewChangePhotoFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any later unbind call throw.
        this.target = null;

        target.mBanner = null;
        target.mTvChangePhoto = null;

        changePhotoView.setOnClickListener(null);
        changePhotoView = null;

        super.unbind();
    }
}
