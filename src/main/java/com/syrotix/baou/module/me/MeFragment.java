/*
 * The profile screen. It shows the current user's avatar, name and phone, and routes menu taps to
 * child screens through the parent MainFragment, asking for login first where needed. To change
 * the avatar, a tap with no image opens a dialog for the camera (request 2) or the photo selector
 * (request 3). onActivityResult sends the chosen path to uploadImage, which asks the presenter to
 * check the file by its MD5. onUploadResult then either updates the user's image id or uploads the
 * file itself, and onUserInfoResult stores the new user and refreshes the screen. loginRequested
 * marks a login started from here, and a successful login event then finishes the host activity.
 */
package com.syrotix.baou.module.me;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.c.d.a.i;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.syrotix.baou.R;
import com.syrotix.baou.config.AppConstants;
import com.syrotix.baou.core.event.EventMessage;
import com.syrotix.baou.core.mvp.contract.MeContract;
import com.syrotix.baou.core.mvp.presenter.MePresenter;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.common.base.BaseResponse;
import com.syrotix.baou.common.service.AppUpdateService;
import com.syrotix.baou.helper.utils.PhoneUtils;
import com.syrotix.baou.helper.utils.ToastUtils;
import com.syrotix.baou.helper.utils.CommonUtils;
import com.syrotix.baou.helper.utils.LogUtils;
import com.syrotix.baou.helper.utils.FileMd5Utils;
import com.syrotix.baou.helper.utils.BitmapUtils;
import com.syrotix.baou.main.MainFragment;
import com.syrotix.baou.model.response.UploadResponse;
import com.syrotix.baou.model.response.UserExtendedInfoResponse;
import com.syrotix.baou.model.response.UserInfoResponse;
import com.syrotix.baou.module.home.device.MineEegDataFragment;
import com.syrotix.baou.module.me.settings.SettingFragment;
import com.syrotix.baou.module.user.LoginAndRegisterActivity;
import com.syrotix.baou.widget.dialog.TakePhotoDialog;
import com.syrotix.baou.widget.dialog.base.PDialog;
import com.syrotix.baou.widget.dialog.base.DialogCallback;
import com.ppyy.photoselector.ImageEngine;
import com.ppyy.photoselector.PhotoSelector;
import com.ppyy.photoselector.bean.FileBean;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的
 */


public class MeFragment extends SupportFragment<MeContract.Presenter> implements MeContract.View2 {
    @BindView(R.id.iv_head)
    ImageView mIvHead;
    @BindView(R.id.tv_username)
    TextView mTvUsername;
    @BindView(R.id.tv_mobile)
    TextView mTvMobile;
    /**
     * Comes from getParentFragment in initData, so this fragment must be hosted directly inside a
     * MainFragment.
     */
    private MainFragment mainFragment;
    /**
     * A snapshot of currentUser taken in initData. onUploadResult changes its image id and sends
     * it back to the server.
     */
    private UserInfoResponse.UserBean userBean;
    /**
     * Holds the chosen image path between the MD5 check and a possible real upload when the server
     * answers 530. It is cleared once the server reports a file id.
     */
    private String pendingImagePath = null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    protected void createPresenter() {
        presenter = new MePresenter(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        userBean = currentUser;
        mainFragment = (MainFragment) getParentFragment();
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    protected boolean isRefreshable() {
        return false;
    }

    @OnClick({R.id.iv_head, R.id.rl_person_info, R.id.rl_brief_history, R.id.rl_my_inspection,
            R.id.rl_eeg_file, R.id.rl_feedback, R.id.rl_check_update, R.id.rl_setting})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_head:
                // With no logged-in user, tapping the avatar opens login instead of the photo
                // flow.
                if (currentUser == null) {
                    LoginAndRegisterActivity.launch(getContext(), LoginAndRegisterActivity.class);
                    loginRequested = true;
                    break;
                }
                String imageId = currentUser.getImageFileId();
                // With no image id yet, the user is offered a new photo. An existing image is
                // shown full screen instead, with the option to change it.
                if (CommonUtils.isEmpty(imageId)) {
                    new TakePhotoDialog.Builder(getFragmentManager())
                            .setSize(-1, -2)
                            .setOnInitListener((callback, dialogView, dialog)
                                    -> setupPhotoDialog(callback, dialog))
                            .create()
                            .show();
                } else {
                    // 查看图片
                    mainFragment.startFragment(PictureViewChangePhotoFragment.newInstance(
                            "http://app.example/cloud/unify/common/file?file_id=" + imageId, true));
                }
                break;
            case R.id.rl_person_info:
                // openFragment checks the saved login info before opening the screen. The settings
                // entry below goes straight to startFragment without that check.
                openFragment(PersonInfoFragment.newInstance());
                break;
            case R.id.rl_brief_history:
                openFragment(MedicalHistoryFragment.newInstance());
                break;
            case R.id.rl_my_inspection:
                openFragment(InspectionFragment.newInstance());

                break;
            case R.id.rl_eeg_file:
                openFragment(MineEegDataFragment.newInstance());
                break;
            case R.id.rl_feedback:
                openFragment(FeedbackFragment.newInstance());
                break;
            case R.id.rl_check_update:
                ToastUtils.showInfo("正在检测新版本...");
                // The check runs in AppUpdateService, so this fragment gets no result back, only
                // the toast shown above.
                checkAppUpdate();
                break;
            case R.id.rl_setting:
                mainFragment.startFragment(SettingFragment.newInstance());
                break;
        }
    }

    /**
     * dialog 配置
     */
    private void setupPhotoDialog(DialogCallback holder, PDialog dialog) {
        TextView tvTakeAPhoto = holder.getView(R.id.open_camera);
        TextView tvLocalSelect = holder.getView(R.id.open_album);
        TextView tvCancel = holder.getView(R.id.cancel);

        tvTakeAPhoto.setOnClickListener(view -> {
            // 首先删除之前的文件, 保证只保留最新的头像
            File sourceFile = new File(AppConstants.PHOTO_PATH);
            // The old photo is removed first so the camera writes a fresh file at the fixed path
            // that onActivityResult reads.
            if (sourceFile.exists()) {
                sourceFile.delete();
            }
            //调用系统相机拍照
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(context, context.getPackageName() + ".provider",
                                new File(AppConstants.PHOTO_PATH)));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(AppConstants.PHOTO_PATH)));
            }
            // Request code 2 is the one onActivityResult uses to compress and upload the camera
            // photo.
            startActivityForResult(intent, 2);
            dialog.dismiss();
        });

        tvLocalSelect.setOnClickListener(view -> {
            // Allows exactly one image with no multi-select, and forResult(3) matches the
            // request-3 branch in onActivityResult.
            PhotoSelector.with(this)
                    .choose(2)
                    .theme(R.style.PhotoSelectorTheme_TodayWhite)
                    .showCamera(true)
                    .maxSelectCount(1)
                    .multiSelect(false)
                    .repeatSelect(false)
                    .imageEngine(new ImageEngine())
                    .compress(true)
                    .minImageSize(1)
                    .forResult(3);
            dialog.dismiss();
        });

        tvCancel.setOnClickListener(view -> dialog.dismiss());
    }

    private void openFragment(SupportFragment fragment) {
        // Login is judged by the saved login info here, not by currentUser as in the avatar tap.
        if (PhoneUtils.getLoginInfo() == null) {
            LoginAndRegisterActivity.launch(getContext(), LoginAndRegisterActivity.class);
            loginRequested = true;
        } else {
            mainFragment.startFragment(fragment);
        }
    }

    /**
     * 检测更新
     */
    private void checkAppUpdate() {
        // The action string and behavior extra tell AppUpdateService what to do, and the service
        // is only started here.
        Intent service = new Intent(context, AppUpdateService.class);
        service.setAction("action_check_version");
        service.putExtra("app_update_behavior", 1);
        context.startService(service);
    }

    @Override
    public void loadData() {
        super.loadData();
        // The user is reloaded before showing it, so changes saved elsewhere appear each time data
        // loads.
        reloadUser();
        showUserInfo(currentUser);
    }

    public void showUserInfo(UserInfoResponse.UserBean userBean) {
        // 用户的信息
        if (userBean != null) {
            // The image URL uses currentUser's file id rather than the parameter's, though the
            // null check is on the parameter. The default avatar covers both loading and failure.
            Glide.with(context)
                    .load("http://app.example/cloud/unify/common/file?file_id=" + currentUser.getImageFileId())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.ic_default_touxiang)
                            .error(R.drawable.ic_default_touxiang)
                            .transform(new i()))
                    .into(mIvHead);

            // An empty name shows "未设置" and an empty phone shows "--".
            CommonUtils.setTextOrDefault(mTvUsername, userBean.getUserName(), "未设置");
            CommonUtils.setTextOrDefault(mTvMobile, userBean.getPhone(), "--");

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed pickers and captures are ignored for both request codes.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 3) {
            ArrayList<FileBean> selectedItems = data.getParcelableArrayListExtra("extra_result_selected_items");
            if (selectedItems != null && !selectedItems.isEmpty()) {
                // Only a single selection is uploaded. The original path is preferred, and the
                // item's path is used only when the original is empty.
                if (selectedItems.size() == 1) {
                    FileBean selectedItem = selectedItems.get(0);
                    String selectedItemOriginalPath = selectedItem.getOriginalPath();
                    if (CommonUtils.isNotEmpty(selectedItemOriginalPath)) {
                        System.out.println("------ " + selectedItemOriginalPath);
                        uploadImage(selectedItemOriginalPath);
                    } else {
                        String itemPath = selectedItem.getPath();
                        LogUtils.d("selected item path : " + itemPath);
                        uploadImage(itemPath);
                    }
                }
            }
        }
        if (requestCode == 2) {
            // The camera photo is compressed first, and the path that BitmapUtils returns is what
            // gets uploaded.
            String compressImg = BitmapUtils.compress(AppConstants.PHOTO_PATH);
            uploadImage(compressImg);
        }
    }

    //更新个人信息
    private void updateUserInfo(UserInfoResponse.UserBean userBean) {
        presenter.updateUserInfo(userBean);
    }

    private void uploadImage(String imgPath) {
        // The path is remembered because, if the server answers 530, onUploadResult must upload
        // this same file.
        pendingImagePath = imgPath;
        File file = new File(imgPath);
        // The MD5 lets the server report an identical file it already holds, so the file itself
        // does not have to be sent again.
        String md5 = FileMd5Utils.getFileMd5(imgPath);
        presenter.checkFile(currentUser.getUserId(), 2, file.getName(), md5);
    }

    private void uploadImageFile(String imgPath) {
        LogUtils.d(tag + " 上传图像 path --> " + imgPath);
        File file = new File(imgPath);
        // The actual upload. Its result comes back through onUploadResult, which then updates the
        // user's image id.
        presenter.uploadFile(currentUser.getUserId(), 2, null, null, file.getName(), file);
    }

    @Override
    public void onUserInfoResult(BaseResponse<UserInfoResponse.UserBean> bean) {
        // Only code 200 saves the returned user and deletes the local photo. In every case the
        // user is reloaded and shown again.
        if (bean.getCode() == 200) {
            ToastUtils.show(R.string.update_ok);
            // 更新全局 User
            UserInfoResponse.UserBean res = bean.getData();
            userStore.setUser(res);
            PhoneUtils.saveLoginInfo(userStore);
            // 删除之前的文件, 保证只保留最新的头像
            File sourceFile = new File(AppConstants.PHOTO_PATH);
            // The local capture is no longer needed once the server holds the new avatar.
            if (sourceFile.exists()) {
                sourceFile.delete();
            }
        }
        reloadUser();
        showUserInfo(currentUser);
    }

    @Override
    public void onExtendedInfoResult(BaseResponse<UserExtendedInfoResponse> bean) {

    }

    @Override
    public void onUploadResult(BaseResponse<UploadResponse> bean) {
        // 已上传过则更新用户信息中的 ImageFileId
        hideLoading();
        int code = bean.getCode();
        // 200 and 531 both carry a file id and are handled the same way, 530 leads to the real
        // upload, and 500 shows an error. Any other code only hides the loading view.
        if (code == 200 || code == 531) {
            pendingImagePath = null;
            Integer fileId = bean.getData().getFileId();
            if (fileId != null) {
                // The new id is put on the userBean snapshot, and that whole object is sent as the
                // user update. A null id skips the update.
                userBean.setImageFileId(String.valueOf(fileId));
                updateUserInfo(userBean);
            }
        } else if (code == 530) {
            uploadImageFile(pendingImagePath);
        } else if (code == 500) {
            ToastUtils.showError("上传异常，请重试");
        }
    }

    @Override
    public void onBaseInfoResult(BaseResponse bean) {

    }

    /**
     * Runs on the main thread. Any code-200 message resets loginRequested, and if this fragment
     * had started the login it also finishes the host activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        if (eventMessage.getCode() == 200) {
            if (loginRequested) {
                activity.finish();
            }
            loginRequested = false;
        }
    }
}
