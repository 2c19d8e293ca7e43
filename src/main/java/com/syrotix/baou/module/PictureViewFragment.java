/*
 * Full-screen image viewer. newInstance packs a URL list and a start index into the arguments, and
 * initBanner reads them back to fill a ConvenientBanner with zoomable PhotoView pages that Glide
 * loads. Tapping a photo pops the fragment. An optional "changePhoto" argument shows a button that
 * opens PhotoPicker, passing pop as its callback.
 */
package com.syrotix.baou.module;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.syrotix.baou.R;
import com.syrotix.baou.core.base.SupportFragment;
import com.syrotix.baou.module.me.util.PhotoPicker;
import com.syrotix.baou.widget.banner.ConvenientBanner;
import com.syrotix.baou.widget.banner.holder.BannerHolder;

import java.util.ArrayList;

import me.yokeyword.fragmentation.anim.DefaultVerticalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * 图片浏览
 */

public class PictureViewFragment extends SupportFragment {
    /**
     * The list is stored as a Serializable, so initBanner must read it back with getSerializable
     * under the same "imgUrls" key. This method does not set "changePhoto", so it reads as false
     * and the change button stays hidden.
     */
    public static PictureViewFragment newInstance(ArrayList<String> imgUrls, int position) {
        PictureViewFragment fragment = new PictureViewFragment();
        Bundle args = new Bundle();
        args.putSerializable("imgUrls", imgUrls);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.ll_picture_view)
    public ConvenientBanner<String> mBanner;
    @BindView(R.id.tv_change_photo)
    public TextView mTvChangePhoto;

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_picture_view;
    }

    @Override
    protected void initBanner() {
        // With no arguments nothing is bound, and the change-photo button keeps its layout
        // visibility.
        if (getArguments() == null) {
            return;
        }

        final boolean isDel = getArguments().getBoolean("changePhoto", false);
        mTvChangePhoto.setVisibility(isDel ? View.VISIBLE : View.GONE);

        // A missing list leaves the banner without pages.
        final ArrayList<String> imgUrls = (ArrayList<String>) getArguments().getSerializable("imgUrls");
        if (imgUrls != null) {
            // A missing "position" reads as 0.
            int startPosition = getArguments().getInt("position");
            // The creator lambda below returns this same holder on every call, so all pages share
            // its tap listener, and its photoView field points at the view created most recently.
            PhotoHolder photoHolder = new PhotoHolder();
            photoHolder.setOnPhotoTapListener((view, x, y) -> pop());
            // With one image both looping and the page indicator are off: a list of 1 gives
            // setCanLoop(false) and no setPageIndicator call.
            mBanner.setCanLoop(imgUrls.size() > 1);
            mBanner.setPages(() -> photoHolder, imgUrls);
            if (imgUrls.size() > 1) {
                mBanner.setPageIndicator(new int[]{R.drawable.shape_indicator, R.drawable.shape_blue_indicator_focused});
            }
            mBanner.setCurrentItem(startPosition);
        }
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultVerticalAnimator();
    }

    @OnClick(R.id.tv_change_photo)
    public void changePhoto() {
        PhotoPicker.show(mActivity, this, mRootView, this::pop);
    }

    class PhotoHolder implements BannerHolder<String> {
        private PhotoView photoView;
        private OnPhotoTapListener tapListener;

        void setOnPhotoTapListener(OnPhotoTapListener tapListener) {
            this.tapListener = tapListener;
        }

        @Override
        public View createView(Context context) {
            photoView = new PhotoView(context);
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (tapListener != null) {
                photoView.setOnPhotoTapListener(tapListener);
            }
            return photoView;
        }

        @Override
        public void updateView(Context context, int position, String data) {
            Glide.with(context).load(data).into(photoView);
        }
    }
}
