/*
 * Full-screen viewer that shows one or more image URLs in a swipeable banner and can offer a
 * button to replace the user's profile photo. Callers build it through newInstance, which packs
 * the URL list, start position and button flag into the arguments that initLazyViews reads back.
 * Tapping the button opens an image picker. The chosen image is uploaded, the returned file id is
 * written onto the session user and saved through the presenter, and showUser stores the result
 * and closes the viewer.
 */
package com.syrotix.baou.module.me;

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
import com.jalveto.baou.libs.common.picker.BSImagePicker;
import com.jalveto.baou.libs.common.picker.PickerResultCallback;
import com.syrotix.baou.R;
import com.syrotix.baou.common.PictureViewFragment;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.helper.FileUploader;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.helper.util.UserSession;
import com.syrotix.baou.model.response.UploadResponse;
import com.syrotix.baou.model.response.UserInfoResponse;
import com.syrotix.baou.contract.UserInfoContract;
import com.syrotix.baou.presenter.UserInfoPresenter;
import com.syrotix.baou.widget.banner.ConvenientBanner;
import com.syrotix.baou.widget.banner.holder.BannerHolder;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.anim.DefaultVerticalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class PictureViewChangePhotoFragment extends PictureViewFragment implements UserInfoContract.View2 {

    /**
     * Session user captured when an image is picked; the upload callbacks modify and save this
     * same object.
     */
    private UserInfoResponse.UserBean sessionUser;

    @BindView(R.id.ll_picture_view)
    ConvenientBanner<String> mBanner;
    @BindView(R.id.tv_change_photo)
    TextView mTvChangePhoto;

    /**
     * Single-URL form: wraps the URL in a one-item list shown at position 0.
     */
    public static PictureViewChangePhotoFragment newInstance(String imgUrl, boolean showChange) {
        ArrayList<String> imgUrls = new ArrayList<>();
        imgUrls.add(imgUrl);
        return newInstance(imgUrls, 0, showChange);
    }

    public static PictureViewChangePhotoFragment newInstance(ArrayList<String> imgUrls, int position, boolean showChange) {
        PictureViewChangePhotoFragment fragment = new PictureViewChangePhotoFragment();
        Bundle args = new Bundle();
        // These keys must match the ones read in initLazyViews.
        args.putSerializable("imgUrls", imgUrls);
        args.putInt("position", position);
        args.putBoolean("changePhoto", showChange);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initLazyViews() {
        // Without arguments nothing is set up and the banner stays empty; a missing changePhoto
        // flag reads as false, which hides the button.
        if (getArguments() == null) return;
        mTvChangePhoto.setVisibility(getArguments().getBoolean("changePhoto") ?
                View.VISIBLE : View.GONE);

        @SuppressWarnings("unchecked")
        ArrayList<String> imgUrls = (ArrayList<String>) getArguments().getSerializable("imgUrls");
        if (imgUrls == null) return;

        // The position is not range-checked here; it goes straight to the banner.
        final int position = getArguments().getInt("position");
        PhotoPageHolder holder = new PhotoPageHolder();
        // Tapping the photo closes the viewer.
        holder.setOnPhotoTapListener((view, x, y) -> popChild());
        // Looping and the page indicator are enabled only for two or more images; with one URL the
        // banner shows a single fixed page.
        mBanner.setCanLoop(imgUrls.size() > 1);
        // The page factory hands back the one holder built above for every page request.
        mBanner.setPages(() -> holder, imgUrls);
        if (imgUrls.size() > 1) {
            mBanner.setPageIndicator(new int[]{R.drawable.shape_indicator, R.drawable.shape_blue_indicator_focused});
        }
        mBanner.setCurrentItem(position);
    }

    @Override
    protected void initView() {
        // The presenter reports back through showUser, because this fragment is its view.
        presenter = new UserInfoPresenter(this);
    }

    @Override
    public FragmentAnimator createFragmentAnimator() {
        return new DefaultVerticalAnimator();
    }

    @OnClick(R.id.tv_change_photo)
    public void changePhoto() {
        BSImagePicker bsImagePicker = new BSImagePicker.Builder()
                .build()
                .setResultCallback((PickerResultCallback) uri -> {

                    // If no user is stored in the session, the picked image is dropped with no
                    // upload and no message.
                    UserInfoResponse userInfoResponse = UserSession.getUserInfo(getContext());
                    if (userInfoResponse == null) return;
                    sessionUser = userInfoResponse.getUser();

                    FileUploader uploader = new FileUploader(sessionUser.getUserId());
                    uploader.setCallback(new FileUploader.UploadCallback() {
                        @Override
                        public void onStart() {
                            showLoading();
                        }

                        @Override
                        public void onSuccess(List<UploadResponse> uploadResponse) {
                            hideLoading();
                            // Only the first upload result is used; an empty list is treated as
                            // failure.
                            if (uploadResponse.size() > 0) {
                                Integer fileId = uploadResponse.get(0).getFileId();
                                // The file id is stored as text; saveUser then sends the whole
                                // session user, and its reply arrives in showUser.
                                sessionUser.setImageFileId(String.valueOf(fileId));
                                ((UserInfoContract.Presenter) presenter).saveUser(sessionUser);
                            } else {
                                ToastUtils.showError("更新失败");
                            }
                        }

                        @Override
                        public void onError2(String msg) {
                            hideLoading();
                            // The server's message is appended after a colon to the same failure
                            // text.
                            ToastUtils.showError("更新失败" + ":" + msg);
                        }
                    });
                    uploader.uploadFile(context, uri);
                });
        bsImagePicker.show(getFragmentManager(), "picker");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_picture_change_view;
    }

    @Override
    protected boolean useLightStatusBar() {
        return false;
    }

    @Override
    public void showUser(ApiResponse<UserInfoResponse.UserBean> res) {
        // Only code 200 updates the cached user; any other code skips the toast and storage, but
        // loading is still hidden and the viewer still closes.
        if (res.getCode() == 200) {
            ToastUtils.showResId(R.string.update_ok);
            UserInfoResponse.UserBean userBean = res.getData();
            // The user returned by the server replaces the one inside userInfo before the whole
            // record is written back to the session.
            userInfo.setUser(userBean);
            UserSession.saveUserInfo(getContext(), userInfo);
        }
        hideLoading();
        popChild();
    }

    class PhotoPageHolder implements BannerHolder<String> {
        private PhotoView photoView;

        private OnPhotoTapListener tapListener;

        /**
         * Must be called before the banner creates its views, since createView attaches the
         * listener only when one is set.
         */
        public void setOnPhotoTapListener(OnPhotoTapListener tapListener) {
            this.tapListener = tapListener;
        }

        @Override
        public View createView(Context context) {
            // photoView holds the view from the latest createView call, and bindView loads the
            // image into that view.
            photoView = new PhotoView(context);
            // FIT_CENTER shows the whole image scaled to fit, leaving empty bands when the aspect
            // ratios differ.
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (tapListener != null) {
                photoView.setOnPhotoTapListener(tapListener);
            }
            return photoView;
        }

        @Override
        public void bindView(Context context, int position, String data) {
            // Glide loads the URL asynchronously into the image view.
            Glide.with(context).load(data).into(photoView);
        }
    }
}
