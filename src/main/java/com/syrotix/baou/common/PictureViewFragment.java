/*
 * Shows a list of image URLs as a swipeable, zoomable full-screen gallery. newInstance packs the
 * URLs and a start index into the fragment arguments, and initData reads them back after base
 * setup. It feeds them to a ConvenientBanner whose holder creates a PhotoView per page and loads
 * each URL with Glide. Looping and the page indicator are turned on only when there is more than
 * one image, and the fragment enters with a vertical animator.
 */
package com.syrotix.baou.common;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.syrotix.baou.R;
import com.syrotix.baou.contract.UserInfoContract;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.widget.banner.ConvenientBanner;
import com.syrotix.baou.widget.banner.holder.BannerHolder;

import java.util.ArrayList;

import me.yokeyword.fragmentation.anim.DefaultVerticalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * 类功能：查看大图
 */

public class PictureViewFragment extends SupportFragment<UserInfoContract.Presenter> {
    /**
     * Read from the arguments in initData; stays null if the arguments are missing or hold no
     * list.
     */
    private ArrayList<String> imgUrls;

    @BindView(R.id.ll_picture_view)
    ConvenientBanner<String> mBanner;

    /**
     * The keys "imgUrls" and "position" must match those read in initData.
     */
    public static PictureViewFragment newInstance(ArrayList<String> imgUrls, int position) {
        PictureViewFragment fragment = new PictureViewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("imgUrls", imgUrls);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_picture_view;
    }

    @Override
    protected void initData() {
        super.initData();
        // Without arguments the banner is left empty.
        if (getArguments() == null) return;
        // Unchecked cast: a value stored under this key that is not an ArrayList throws
        // ClassCastException.
        imgUrls = (ArrayList<String>) getArguments().getSerializable("imgUrls");
        if (imgUrls != null) {
            // getInt returns 0 when the key is absent, so the gallery starts at the first image.
            int position = getArguments().getInt("position");
            PhotoPagerAdapter adapter = new PhotoPagerAdapter();

            // With a single image, looping is disabled so it cannot swipe onto itself.
            mBanner.setCanLoop(imgUrls.size() > 1);
            mBanner.setPages(() -> adapter, imgUrls);
            if (imgUrls.size() > 1)
                mBanner.setPageIndicator(new int[]{R.drawable.shape_indicator, R.drawable.shape_blue_indicator_focused});
            mBanner.setCurrentItem(position);
        }
    }

    //创建入场动画效果
    @Override
    public FragmentAnimator d() {
        return new DefaultVerticalAnimator();
    }

    /**
     * Banner holder: createView builds the page view, then updateUI fills it with the URL for that
     * position.
     */
    class PhotoPagerAdapter implements BannerHolder<String> {
        private PhotoView photoView;
        private OnPhotoTapListener tapListener;

        /**
         * Only takes effect for views created after the call, since createView reads the listener
         * once.
         */
        public void setOnPhotoTapListener(OnPhotoTapListener tapListener) {
            this.tapListener = tapListener;
        }

        @Override
        public View createView(Context context) {
            photoView = new PhotoView(context);
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (tapListener != null) photoView.setOnPhotoTapListener(tapListener);
            return photoView;
        }

        @Override
        public void updateUI(Context context, int position, String data) {
            // Loads the URL into the photoView most recently stored by createView.
            Glide.with(context).load(data).into(photoView);
        }
    }

    /**
     * Dark status-bar icons are turned off for this screen.
     */
    @Override
    protected boolean useLightStatusBar() {
        return false;
    }
}
