/*
 * Runs the profile tab: it shows the current user's avatar, name and phone, and routes taps on its
 * rows to other pages through the parent MainFragment. Most rows go through
 * LoginHoldLauncher.startWithCallback and open their page from the callback, while help and scan
 * open directly. A tap on the avatar calls LoginHoldLauncher.execute when user is null, lets a
 * user with no image file id pick and upload one, and otherwise opens a preview of the current
 * image. After an upload the new file id is saved through the presenter, whose showUser callback
 * stores the returned user and refreshes the display.
 */
package com.syrotix.baou.module.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.jalveto.baou.libs.common.picker.BSImagePicker;
import com.jalveto.baou.libs.common.picker.PickerResultCallback;
import com.syrotix.baou.R;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.contract.UserInfoContract;
import com.syrotix.baou.presenter.UserInfoPresenter;
import com.syrotix.baou.helper.FileUploader;
import com.syrotix.baou.helper.LoginHoldLauncher;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.helper.util.UserSession;
import com.syrotix.baou.main.MainFragment;
import com.syrotix.baou.model.response.UploadResponse;
import com.syrotix.baou.model.response.UserInfoResponse;
import com.syrotix.baou.module.me.settings.SettingFragment;
import com.syrotix.baou.module.me.settings.WebViewFragment;

import java.util.List;

public class MeFragmentNew extends SupportFragment<UserInfoContract.Presenter> implements UserInfoContract.View2 {


    @BindView(R.id.iv_head)
    ImageView mIvHead;
    @BindView(R.id.tv_username)
    TextView mTvUsername;
    @BindView(R.id.tv_mobile)
    TextView mTvMobile;

    /**
     * Set in setupViews by casting getParentFragment, so this fragment must be hosted in a
     * MainFragment; every page opened from onClick except the scanner activity is shown through
     * it.
     */
    private MainFragment mMainFragment;

    @Override
    protected void initView() {
        // The presenter is created before super.initView runs; it handles saveUser and reports
        // back through showUser.
        presenter = new UserInfoPresenter(this);
        super.initView();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupViews() {
        mMainFragment = (MainFragment) getParentFragment();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_me_v2;
    }

    @Override
    protected boolean useLightStatusBar() {
        return false;
    }

    @OnClick({R.id.iv_head, R.id.rl_feedback, R.id.rl_help, R.id.rl_setting, R.id.ll_person_info,
            R.id.ll_medical_history, R.id.ll_medical_record, R.id.rl_my_check, R.id.rl_scan})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_head:
                if (user == null) {//未登录
                    LoginHoldLauncher.with(this).execute();
                } else {//已登录
                    String imageFileId = user.getImageFileId();
                    if (TextUtils.isEmpty(imageFileId)) {//未设置头像
                        BSImagePicker pickerDialog = new BSImagePicker.Builder().build();
                        pickerDialog.setResultCallback((PickerResultCallback) uri -> {
                            //upload image file.
                            FileUploader uploader = new FileUploader(user.getUserId());
                            uploader.setCallback(new FileUploader.UploadCallback() {
                                @Override
                                public void onStart() {
                                    showLoading();
                                }

                                @Override
                                public void onSuccess(List<UploadResponse> list) {
                                    hideLoading();
                                    // Only the first uploaded file is used. Its numeric id is
                                    // stored as a string on the user object before saveUser, so
                                    // the in-memory user already carries the new id even if saving
                                    // fails.
                                    if (list.size() > 0) {
                                        Integer newPhotoId = list.get(0).getFileId();
                                        user.setImageFileId(String.valueOf(newPhotoId));

                                        presenter.saveUser(user);
                                    } else {
                                        ToastUtils.showError("更新失败");
                                    }
                                }

                                @Override
                                public void onError2(String msg) {
                                    hideLoading();
                                    ToastUtils.showError("更新失败:" + msg);
                                }
                            });
                            uploader.uploadFile(context, uri);
                        });
                        pickerDialog.show(getFragmentManager(), "picker");
                    } else {//已经设置  开启图片预览
                        // The preview address appends the file id to the same fixed file endpoint
                        // that showUserInfo loads the avatar from.
                        mMainFragment.showTabFragment(PictureViewChangePhotoFragment.newInstance(
                                "http://app.example/cloud/unify/common/file?file_id=" + imageFileId, true));
                    }
                }
                break;
            case R.id.rl_my_check:
                // Pages that need a login open only when LoginHoldLauncher invokes this callback;
                // reqCode and data are not used.
                LoginHoldLauncher.with(this)
                        .startWithCallback((reqCode, data) ->
                                mMainFragment.showTabFragment(new InspectionFragment()));
                break;
            case R.id.ll_medical_history:
                LoginHoldLauncher.with(this)
                        .startWithCallback((reqCode, data) ->
                                mMainFragment.showTabFragment(new MedicalHistoryFragment()));
                break;
            case R.id.ll_medical_record:
                LoginHoldLauncher.with(this)
                        .startWithCallback((reqCode, data) ->
                                mMainFragment.showTabFragment(new MedicalRecordFragment()));
                break;
            case R.id.ll_person_info:
                LoginHoldLauncher.with(this)
                        .startWithCallback((reqCode, data) ->
                                mMainFragment.showTabFragment(new PersonInfoFragment2()));
                break;
            case R.id.rl_scan:
                // The scanner is a separate activity and opens without any login check.
                intent = new Intent(context, QRCodeScanActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_feedback:
                LoginHoldLauncher.with(this)
                        .startWithCallback((reqCode, data) ->
                                mMainFragment.showTabFragment(new FeedbackFragment()));
                break;
            case R.id.rl_help:
                // Help opens without a login check; 3 is passed unchanged to
                // WebViewFragment.newInstance.
                mMainFragment.showTabFragment(WebViewFragment.newInstance(3));
                break;
            case R.id.rl_setting:
                LoginHoldLauncher.with(this)
                        .startWithCallback((reqCode, data) ->
                                mMainFragment.showTabFragment(new SettingFragment()));
                break;
        }
    }

    @Override
    public void onResumeData() {
        super.onResumeData();
        loadUserInfo();
        showUserInfo(user);
    }

    /**
     * A null bean leaves the previous values on screen. Glide shows the default avatar while
     * loading and on error and crops the image to a circle; an empty name shows a not-set text and
     * an empty phone shows two dashes.
     */
    public void showUserInfo(UserInfoResponse.UserBean bean) {
        if (bean != null) {
            //头像
            Glide.with(context)
                    .load("http://app.example/cloud/unify/common/file?file_id=" + user.getImageFileId())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.img_default_avatar)
                            .error(R.drawable.img_default_avatar)
                            .transform(new CircleCrop())
                    ).into(mIvHead);
            //姓名
            mTvUsername.setText(TextUtils.isEmpty(bean.getUserName()) ? "未设置" : bean.getUserName());
            //手机号码
            mTvMobile.setText(TextUtils.isEmpty(bean.getPhone()) ? "--" : bean.getPhone());
        }
    }

    @Override
    public void showUser(ApiResponse<UserInfoResponse.UserBean> result) {
        if (result.getCode() == 200) {
            ToastUtils.showResId(R.string.update_ok);
            UserInfoResponse.UserBean data = result.getData();
            userInfo.setUser(data);
            UserSession.saveUserInfo(getContext(), userInfo);
        }
        //重载用户信息
        loadUserInfo();
        showUserInfo(user);
    }
}
