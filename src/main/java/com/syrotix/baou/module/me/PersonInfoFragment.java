/*
 * Lets the signed-in user edit their profile in two parts: a basic record held in mUser (name,
 * gender, birthday, ID number, avatar file id) and an extended record held in mUserInfo (birth
 * place, residence, marriage, political status, education, career). mUser starts as a Gson copy of
 * loginUser, and the extended record comes from the presenter into onExtendedInfoLoaded. Edits go
 * into the views and these two objects and set dirty, which onBackPressed checks before leaving.
 * Saving is a chain: validateAndSave sends mUser, onUpdateUserInfo stores the returned user in the
 * session and calls saveExtendedInfo, which posts mUserInfo as JSON, and onExtendedInfoSaved then
 * exits. A picked avatar joins the same chain after onUploadImage puts the new file id on mUser.
 */
package com.syrotix.baou.module.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.syrotix.baou.R;
import com.syrotix.baou.mvp.me.contract.MeContract;
import com.syrotix.baou.mvp.me.presenter.MePresenter;
import com.syrotix.baou.constants.AppConstants;
import com.syrotix.baou.common.PictureViewFragment;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.common.base.BaseResponse;
import com.syrotix.baou.helper.utils.PhoneUtils;
import com.syrotix.baou.helper.utils.DateUtils;
import com.syrotix.baou.helper.utils.ToastUtils;
import com.syrotix.baou.helper.utils.CommonUtils;
import com.syrotix.baou.helper.utils.SettingItemBinder;
import com.syrotix.baou.helper.utils.LogUtils;
import com.syrotix.baou.helper.utils.FileMd5Utils;
import com.syrotix.baou.helper.utils.IdCardUtils;
import com.syrotix.baou.model.response.DictionaryListResponse;
import com.syrotix.baou.model.response.UploadResponse;
import com.syrotix.baou.model.response.UserExtendedInfoResponse;
import com.syrotix.baou.model.response.UserInfoResponse;
import com.syrotix.baou.widget.SettingItemWidget;
import com.syrotix.baou.widget.dialog.DatePickerDialog;
import com.syrotix.baou.widget.dialog.TitleDialog;
import com.syrotix.baou.widget.picker.CityPicker;
import com.ppyy.photoselector.bean.FileBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 编辑用户信息
 */
public class PersonInfoFragment extends SupportFragment<MeContract.Presenter> implements MeContract.View2 {


    // ================ view =========================

    @BindView(R.id.rl_mobile)
    SettingItemWidget mRlMobile;
    @BindView(R.id.rl_head_img)
    SettingItemWidget mRlHeadImg;
    @BindView(R.id.et_username)
    EditText etUsername;
    @BindView(R.id.rbt_man)
    RadioButton rbtMan;
    @BindView(R.id.rbt_women)
    RadioButton rbtWomen;
    @BindView(R.id.et_idCardNum)
    EditText etIdCardNum;
    @BindView(R.id.rl_birth_place)
    SettingItemWidget mRlBirthPlace;
    @BindView(R.id.rl_habitat)
    SettingItemWidget mRlHabitat;
    @BindView(R.id.rbt_married)
    RadioButton rbtMarried;
    @BindView(R.id.rbt_unmarried)
    RadioButton rbtUnmarried;
    @BindView(R.id.rbt_partyMember)
    RadioButton rbtPartyMember;
    @BindView(R.id.rbt_youthMember)
    RadioButton rbtYouthMember;
    @BindView(R.id.rbt_nationalMember)
    RadioButton rbtNationalMember;
    @BindView(R.id.rbt_masses)
    RadioButton rbtMasses;
    @BindView(R.id.rl_education)
    SettingItemWidget mRlEducation;
    @BindView(R.id.rl_career)
    SettingItemWidget mRlCareer;
    @BindView(R.id.rl_birthday)
    SettingItemWidget mRlBirthday;

    // ========================= 默认成员 =====================

    private int requestCode;
    /**
     * Text of the ID field right after fillUserInfo last ran; validateAndSave compares the current
     * field text against it.
     */
    private String originalIdNumber;
    /**
     * Path of the avatar being uploaded, kept so a 530 reply to the first upload call can resend
     * the file itself; cleared on a 200 or 531 reply.
     */
    private String imagePath;
    private String originalUsername;

    // =========================== 用户信息 ===========================
    private UserExtendedInfoResponse.UserExtendedInfo mUserExtendedInfo;
    /**
     * Working copy of the basic record; edits land here and are sent to the server, while
     * loginUser is left alone until a save succeeds.
     */
    private UserInfoResponse.UserBean mUser;
    /**
     * After onExtendedInfoLoaded this points to the same object as mUserExtendedInfo; it stays
     * null if that load failed, and the pickers and saveExtendedInfo check for that.
     */
    private UserExtendedInfoResponse.UserExtendedInfo mUserInfo;

    /**
     * Set by every edit handler and checked only by onBackPressed, to decide whether to ask before
     * leaving.
     */
    private boolean dirty;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_person_info;
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected int getMenuRes() {
        return R.menu.menu_save;
    }

    @Override
    protected void initPresenter() {
        presenter = new MePresenter(this);
    }

    public static PersonInfoFragment newInstance() {
        return new PersonInfoFragment();
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        loadData();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onInitView(@Nullable Bundle savedInstanceState) {
        super.onInitView(savedInstanceState);

        // 修改标题栏背景色
        if (getTitleBar() != null) {
            getTitleBar().getToolbar().setBackgroundResource(R.drawable.background);
        }

        // 填充已有数据
        mUser = copyOf(loginUser);
        // Only the basic fields are drawn here; the extended fields stay blank until the
        // presenter's reply reaches onExtendedInfoLoaded.
        fillUserInfo(mUser);
        // 获取扩展信息
        presenter.loadExtendedInfo(loginUser.getUserId());

    }

    /**
     * Does nothing for a null user. It can run again from onError, and each run sets the ID
     * snapshot again and replaces the gender click listeners.
     */
    private void fillUserInfo(UserInfoResponse.UserBean user) {
        if (user != null) {
            String imageFileId = user.getImageFileId();
            if (CommonUtils.isNotEmpty(imageFileId)) {
                mRlHeadImg.setImageUrl("http://app.example/cloud/unify/common/file?file_id=" + imageFileId);
            }
            // Formatted as yyyy-MM-dd, or left null when no birthday is stored.
            String birthday = user.getBirthday() == null ? null : DateUtils.format(user.getBirthday().getTime(), "yyyy-MM-dd");
            etUsername.setText(user.getUserName());
            originalUsername = etUsername.getText().toString();
            // Gender 1 checks the man button and 2 the woman button; any other value, such as 0,
            // leaves both unchecked.
            if (user.getGender() == 1) {
                rbtMan.setChecked(true);
                rbtWomen.setChecked(false);
            } else if (user.getGender() == 2) {
                rbtMan.setChecked(false);
                rbtWomen.setChecked(true);
            } else {
                rbtMan.setChecked(false);
                rbtWomen.setChecked(false);
            }
            SettingItemBinder.setValue(mRlBirthday, birthday);
            etIdCardNum.setText(user.getIdNumber());
            originalIdNumber = etIdCardNum.getText().toString();
            SettingItemBinder.setValue(mRlMobile, user.getPhone());

            bindGenderListeners();
        }
    }


    /**
     * Does nothing for null. A field that no server value matches keeps whatever the view already
     * showed.
     */
    private void fillExtendedInfo(UserExtendedInfoResponse.UserExtendedInfo extendedInfo) {
        if (extendedInfo != null) {

            String birthPlace = null;
            // A place is shown only when all three names are present; if any one is empty, null
            // goes to setOptionalValue.
            if (!CommonUtils.isEmpty(extendedInfo.getBirthRegionName()) &&
                    !CommonUtils.isEmpty(extendedInfo.getBirthProvinceName()) &&
                    !CommonUtils.isEmpty(extendedInfo.getBirthCityName())) {
                birthPlace = extendedInfo.getBirthRegionName() + " " + extendedInfo.getBirthProvinceName() + " " + extendedInfo.getBirthCityName();
            }
            SettingItemBinder.setOptionalValue(mRlBirthPlace, birthPlace);

            String livePlace = null;
            if (!CommonUtils.isEmpty(extendedInfo.getLiveRegionName()) && !CommonUtils.isEmpty(extendedInfo.getLiveProvinceName())
                    && !CommonUtils.isEmpty(extendedInfo.getLiveCityName())) {
                livePlace = extendedInfo.getLiveRegionName() + " " + extendedInfo.getLiveProvinceName() + " " + extendedInfo.getLiveCityName();
            }
            SettingItemBinder.setOptionalValue(mRlHabitat, livePlace);

            if (extendedInfo.getMarriage() != null) {
                // Compared through longValue because the getter and the constants are boxed
                // numbers, and == on two boxed objects would compare references. A value matching
                // neither constant leaves both buttons unchanged.
                if (extendedInfo.getMarriage().longValue() == AppConstants.MARRIED.longValue()) {
                    rbtMarried.setChecked(true);
                    rbtUnmarried.setChecked(false);
                } else if (extendedInfo.getMarriage().longValue() == AppConstants.UNMARRIED.longValue()) {
                    rbtMarried.setChecked(false);
                    rbtUnmarried.setChecked(true);
                }
            } else {
                rbtMarried.setChecked(false);
                rbtUnmarried.setChecked(false);
            }

            // Same pattern for the four-way group: exactly one button is checked for a known
            // value, all are cleared for null, and an unknown value changes nothing.
            if (extendedInfo.getPoliticalStatus() != null) {
                if (extendedInfo.getPoliticalStatus().longValue() == AppConstants.PARTY_MEMBER.longValue()) {
                    rbtPartyMember.setChecked(true);
                    rbtYouthMember.setChecked(false);
                    rbtNationalMember.setChecked(false);
                    rbtMasses.setChecked(false);
                } else if (extendedInfo.getPoliticalStatus().longValue() == AppConstants.YOUTH_MEMBER.longValue()) {
                    rbtPartyMember.setChecked(false);
                    rbtYouthMember.setChecked(true);
                    rbtNationalMember.setChecked(false);
                    rbtMasses.setChecked(false);
                } else if (extendedInfo.getPoliticalStatus().longValue() == AppConstants.NATIONAL_MEMBER.longValue()) {
                    rbtPartyMember.setChecked(false);
                    rbtYouthMember.setChecked(false);
                    rbtNationalMember.setChecked(true);
                    rbtMasses.setChecked(false);
                } else if (extendedInfo.getPoliticalStatus().longValue() == AppConstants.MASSES.longValue()) {
                    rbtPartyMember.setChecked(false);
                    rbtYouthMember.setChecked(false);
                    rbtNationalMember.setChecked(false);
                    rbtMasses.setChecked(true);
                }
            } else {
                rbtPartyMember.setChecked(false);
                rbtYouthMember.setChecked(false);
                rbtNationalMember.setChecked(false);
                rbtMasses.setChecked(false);
            }

            SettingItemBinder.setOptionalValue(mRlEducation, extendedInfo.getEducationName());
            SettingItemBinder.setOptionalValue(mRlCareer, extendedInfo.getCareerName());

            // The click listeners for the marriage and status buttons are attached only here, so
            // they exist only after an extended record has been shown.
            bindPoliticalStatusListeners();
        }
    }

    /**
     * Only views the current avatar and reads loginUser rather than mUser, so it shows the avatar
     * already stored on the server. With no file id it shows a toast instead.
     */
    @OnClick(R.id.rl_head_img)
    public void modifyHeadImg() {
        String imageFileId = loginUser.getImageFileId();
        if (CommonUtils.isEmpty(imageFileId)) {
            ToastUtils.show("您还未上传头像");
        } else {
            startFragment(PictureViewFragment.newInstance("http://app.example/cloud/unify/common/file?file_id=" + imageFileId));
        }
    }

    @OnClick(R.id.rl_birthday)
    public void modifyBirthday() {
        // The init listener seeds the picker with mUser's birthday, or today if none is set, and
        // limits years to 1896 through the current year.
        new DatePickerDialog.Builder(getFragmentManager())
                .setDefaultStyle()
                .setInitListener((baseDialog, view, dialog) -> {
                    DatePickerDialog datePicker = (DatePickerDialog) dialog;
                    Date date;
                    if (mUser.getBirthday() != null) {
                        date = DateUtils.toDate(mUser.getBirthday().getTime());
                    } else {
                        date = new Date();
                    }
                    datePicker.setYearRange(1896, Calendar.getInstance().get(Calendar.YEAR))
                            .setDisplayMode(1)
                            .setShowHeader(false)
                            .setSelectedDate(date);
                })
                .setClickViewIds(new int[]{R.id.tv_confirm})
                .setClickListener((baseDialog, view, dialog) -> {
                    // The birthday is written to mUser as a java.sql.Date and to the row's
                    // subtitle. dirty is set even when no date was selected.
                    DatePickerDialog datePicker = (DatePickerDialog) dialog;
                    Date date = datePicker.getSelectedDate();
                    if (date != null) {
                        mUser.setBirthday(new java.sql.Date(date.getTime()));
                        mRlBirthday.setSubtitle(DateUtils.format(date.getTime(), "yyyy-MM-dd"));
                    }
                    datePicker.dismiss();
                    dirty = true;
                })
                .show();
    }

    /**
     * 出生地
     */
    @OnClick(R.id.rl_birth_place)
    public void updateBirthPlace() {
        // The extended record must be loaded first, since the picker result is written into it.
        if (mUserInfo == null) {
            ToastUtils.showWarning("用户数据获取失败");
            return;
        }

        // The picker starts from the saved province and city names, which may be null when none is
        // stored.
        CityPicker picker = CityPicker.instance(mUserInfo.getBirthProvinceName(),
                mUserInfo.getBirthCityName());
        picker.setOnCitySelectedListener((regionName, regionCode, provinceName, provinceCode, cityName, cityCode) -> {
            mRlBirthPlace.setSubtitle(regionName + " " + provinceName + " " + cityName);
            dirty = true;
            // 记录数据项
            mUserInfo.setBirthRegion(regionCode);
            mUserInfo.setBirthRegionName(regionName);
            mUserInfo.setBirthProvince(provinceCode);
            mUserInfo.setBirthProvinceName(provinceName);
            mUserInfo.setBirthCity(cityCode);
            mUserInfo.setBirthCityName(cityName);
        });
        picker.show(getChildFragmentManager(), "请选择城市");
    }

    /**
     * 所在地
     */
    @OnClick(R.id.rl_habitat)
    public void updateHabitat() {
        // Same flow as updateBirthPlace, but it writes the residence fields.
        if (mUserInfo == null) {
            ToastUtils.showWarning("用户数据获取失败");
            return;
        }
        CityPicker picker = CityPicker.instance(mUserInfo.getLiveProvinceName(),
                mUserInfo.getLiveCityName());
        picker.setOnCitySelectedListener((regionName, regionCode, provinceName, provinceCode, cityName, cityCode) -> {
            mRlHabitat.setSubtitle(regionName + " " + provinceName + " " + cityName);
            dirty = true;
            // 记录数据项
            mUserInfo.setLiveRegion(regionCode);
            mUserInfo.setLiveRegionName(regionName);
            mUserInfo.setLiveProvince(provinceCode);
            mUserInfo.setLiveProvinceName(provinceName);
            mUserInfo.setLiveCity(cityCode);
            mUserInfo.setLiveCityName(cityName);
        });
        picker.show(getChildFragmentManager(), "请选择城市");
    }

    @OnClick(R.id.rl_education)
    public void updateEducation() {
        // Request code 8 is the key that onFragmentResult uses to route the chosen item to the
        // education fields; 9 below routes to career.
        openDictionaryPicker("学历", 8, "105");
    }

    @OnClick(R.id.rl_career)
    public void updateCareer() {
        openDictionaryPicker("职业", 9, "106");
    }

    @Override
    public void onUpdateUserInfo(BaseResponse<UserInfoResponse.UserBean> response) {
        hideLoading();
        // On success, the returned user replaces the session user and is persisted, and only then
        // is the extended record sent. So the extended save never runs when the basic update
        // fails.
        if (response.getCode() == 200) {
            ToastUtils.show(R.string.update_ok);
            UserInfoResponse.UserBean user = response.getData();
            userSession.setUser(user);
            PhoneUtils.saveSession(userSession);

            saveExtendedInfo();
        } else {
            // After a failed update, mUser is reset to a fresh copy of loginUser.
            mUser = copyOf(loginUser);
            ToastUtils.showMessage(response.getMsg());
        }
    }

    @Override
    public void onUploadImage(BaseResponse<UploadResponse> response) {
        hideLoading();
        int code = response.getCode();
        // Both 200 and 531 count as success here. A 530 reply leads to a second call that sends
        // the file itself using the stored path, and any other code only shows the message.
        if (code == 200 || code == 531) {
            imagePath = null;
            Integer fileId = response.getData().getFileId();
            // With a file id, the avatar change is saved through updateUser, whose success path
            // goes through onUpdateUserInfo and the extended save. With a null id nothing more
            // happens.
            if (fileId != null) {
                mUser.setImageFileId(String.valueOf(fileId));
                updateUser(mUser);
            }
        } else if (code == 530) {
            uploadImageFile(imagePath);
        } else {
            ToastUtils.showMessage(response.getMsg());
        }
    }

    @Override
    public void onExtendedInfoLoaded(BaseResponse<UserExtendedInfoResponse> response) {
        hideLoading();
        int code = response.getCode();
        Log.i(TAG, "showUserExtendedInfoResponse: " + code);
        // With 200 and no extended record, or with 404, a blank record is created with the user's
        // id and name so the pickers and save still work. Any other code leaves mUserExtendedInfo
        // as it was, which is null on the first load, so fillExtendedInfo draws nothing.
        if (code == 200) {
            // 获取用户信息扩展 的信息
            mUserExtendedInfo = response.getData().patientExt;
            if (mUserExtendedInfo == null) {
                mUserExtendedInfo = new UserExtendedInfoResponse.UserExtendedInfo();
                mUserExtendedInfo.setPatientId(loginUser.getUserId());
                mUserExtendedInfo.setUserName(loginUser.getUserName());
            }
        } else if (code == 404) {
            // 没有此用户扩展信息
            mUserExtendedInfo = new UserExtendedInfoResponse.UserExtendedInfo();
            mUserExtendedInfo.setPatientId(loginUser.getUserId());
            mUserExtendedInfo.setUserName(loginUser.getUserName());
        }

        Log.i(TAG, "mUserExtendedInfo: " + mUserExtendedInfo);

        // 填充数据
        mUserInfo = mUserExtendedInfo;
        fillExtendedInfo(mUserExtendedInfo);
    }

    /**
     * 更新信息扩展回调
     *
     * @param response response
     */
    @Override
    public void onExtendedInfoSaved(BaseResponse response) {
        // The page is left whether or not the extended save succeeded; a failure only shows the
        // server message.
        hideLoading();
        if (response.getCode() == 200) {
            ToastUtils.show(R.string.update_ok);
        } else {
            ToastUtils.showMessage(response.getMsg());
        }

        exitPage();
    }

    @Override
    public void onError(String message) {
        hideLoading();
        ToastUtils.showMessage(message);
        // Throws away unsaved basic edits by copying loginUser again and redrawing. Extended edits
        // held in mUserInfo are kept.
        mUser = copyOf(loginUser);
        fillUserInfo(mUser);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A result code of 0 is treated as cancelled, and nothing changes.
        if (resultCode == 0) {
            return;
        }
        if (data == null) {
            return;
        }
        DictionaryListResponse.DictionaryBean bean = (DictionaryListResponse.DictionaryBean) data.getSerializable("response_item");
        if (bean == null) {
            return;
        }
        // The chosen item is dropped if the extended record never loaded, because there is nothing
        // to write it into.
        if (mUserInfo == null) {
            ToastUtils.showWarning("用户数据获取失败");
            return;
        }
        // Uses the request code passed in, not the field, to pick the target; codes other than 8
        // and 9 are ignored.
        switch (requestCode) {
            case 8: {
                mUserInfo.setEducation(bean.getDictId());
                mUserInfo.setEducationName(bean.getName());
                mRlEducation.setSubtitle(bean.getName());
                dirty = true;
                break;
            }
            case 9: {
                mUserInfo.setCareer(bean.getDictId());
                mUserInfo.setCareerName(bean.getName());
                mRlCareer.setSubtitle(bean.getName());
                dirty = true;
                break;
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Request code 3 carries the photo selector's result list under the extra key read below.
        // Only a single selection is handled, and a list of two or more items is ignored.
        if (requestCode == 3) {
            ArrayList<FileBean> selectedList = data.getParcelableArrayListExtra("extra_result_selected_items");
            if (selectedList == null || selectedList.isEmpty()) {
                return;
            }

            if (selectedList.size() == 1) {
                FileBean bean = selectedList.get(0);
                // The compressed file is preferred; if it has no path, the original path is
                // uploaded instead.
                String imagePath = bean.getCompressPath();
                if (CommonUtils.isNotEmpty(imagePath)) {
                    LogUtils.d("压缩处理 selected item path : " + imagePath);
                    uploadHeadImage(imagePath);
                } else {
                    imagePath = bean.getPath();
                    LogUtils.d("selected item path : " + imagePath);
                    uploadHeadImage(imagePath);
                }
            }
        }
    }

    @Override
    protected boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            // Saving starts with validation, and validation may stop before any request is sent.
            validateAndSave();
        }
        return super.onMenuItemClick(item);
    }

    /**
     * 返回事件处理
     */
    @Override
    public boolean onBackPressed() {
        // Always returns true, so this page handles back itself. With edits pending, only the
        // button with id btn_right leads to exitPage.
        if (!dirty) {
            // 没有改变信息，可直接退出该界面
            exitPage();
        } else {
            // 存在修改项，弹出对话框询问用户
            new TitleDialog.Builder(getFragmentManager())
                    .setTitle("确定退出本次编辑？")
                    .setNegativeButton("取消")
                    .setPositiveButton("确定")
                    .setClickViewIds(new int[]{R.id.btn_right})
                    .setClickListener((baseDialog, view, dialog) -> {
                        exitPage();
                        dialog.dismiss();
                    })
                    .show();
        }

        return true;
    }

    /**
     * 更新用户信息请求
     *
     * @param user user
     */
    private void updateUser(UserInfoResponse.UserBean user) {
        // The reply arrives in onUpdateUserInfo, or in onError on failure, which resets mUser.
        presenter.updateUser(user);
    }

    /**
     * 信息扩展
     */
    private void openDictionaryPicker(String name, int code, String dictionaryType) {
        // Stored in the field and also passed as the fragment request code, so onFragmentResult
        // receives the same 8 or 9 back.
        requestCode = code;
        startFragmentForResult(AcademicOccupationListFragment.newInstance(name, dictionaryType), requestCode);
    }

    /**
     * 信息扩展
     *
     * @param jsonBody 提交的内容
     */
    private void loadUserInfo(String jsonBody) {
        // Here it carries the JSON built by saveExtendedInfo, and its reply is what
        // onExtendedInfoSaved handles.
        presenter.loadUserInfo(jsonBody);
    }

    /**
     * Covers both the marriage pair and the four status buttons. Each click checks one button and
     * clears the others in its group by hand, then sets dirty.
     */
    private void bindPoliticalStatusListeners() {
        rbtMarried.setOnClickListener(v -> {
            rbtMarried.setChecked(true);
            rbtUnmarried.setChecked(false);
            dirty = true;
        });
        rbtUnmarried.setOnClickListener(v -> {
            rbtMarried.setChecked(false);
            rbtUnmarried.setChecked(true);
            dirty = true;
        });
        rbtPartyMember.setOnClickListener(v -> {
            rbtPartyMember.setChecked(true);
            rbtYouthMember.setChecked(false);
            rbtNationalMember.setChecked(false);
            rbtMasses.setChecked(false);
            dirty = true;
        });
        rbtYouthMember.setOnClickListener(v -> {
            rbtPartyMember.setChecked(false);
            rbtYouthMember.setChecked(true);
            rbtNationalMember.setChecked(false);
            rbtMasses.setChecked(false);
            dirty = true;
        });
        rbtNationalMember.setOnClickListener(v -> {
            rbtPartyMember.setChecked(false);
            rbtYouthMember.setChecked(false);
            rbtNationalMember.setChecked(true);
            rbtMasses.setChecked(false);
            dirty = true;
        });
        rbtMasses.setOnClickListener(v -> {
            rbtPartyMember.setChecked(false);
            rbtYouthMember.setChecked(false);
            rbtNationalMember.setChecked(false);
            rbtMasses.setChecked(true);
            dirty = true;
        });
    }

    /**
     * Keeps the two gender buttons exclusive in the same way and marks the form dirty.
     */
    private void bindGenderListeners() {
        rbtMan.setOnClickListener(v -> {
            rbtMan.setChecked(true);
            rbtWomen.setChecked(false);
            dirty = true;
        });
        rbtWomen.setOnClickListener(v -> {
            rbtMan.setChecked(false);
            rbtWomen.setChecked(true);
            dirty = true;
        });
    }

    /**
     * For example, a name of 9 characters is rejected before anything is sent. An ID number passes
     * if it is empty or if either isValidIdCard18 or isValidIdCard15 accepts it.
     */
    private void validateAndSave() {
        String username = etUsername.getText().toString();
        String idNumber = etIdCardNum.getText().toString();
        if (CommonUtils.isNotEmpty(username) && username.length() > 8) {
            ToastUtils.show("用户名最大长度为8");
            return;
        }
        // 检查身份证号合法性
        if (CommonUtils.isNotEmpty(idNumber) && !IdCardUtils.isValidIdCard18(idNumber) && !IdCardUtils.isValidIdCard15(idNumber)) {
            ToastUtils.show("请填写正确的身份证号");
            return;
        }
        // Empty fields are sent as "" rather than keeping the old values.
        if (CommonUtils.isNotEmpty(username)){
            mUser.setUserName(username);
        }else{
            mUser.setUserName("");
        }
        if(CommonUtils.isNotEmpty(idNumber)){
            mUser.setIdNumber(idNumber);
        }else{
            mUser.setIdNumber("");
        }
        // Typing a different ID number marks the form dirty, so leaving without saving would ask
        // first.
        if (!originalIdNumber.equals(etIdCardNum.getText().toString())) {
            mUser.setIdNumber(idNumber);
            dirty = true;
        }

        // If neither gender button is checked, mUser keeps its previous gender.
        if (rbtMan.isChecked()) {
            mUser.setGender(1);
        } else if (rbtWomen.isChecked()) {
            mUser.setGender(2);
        }
        // Sent whether or not anything changed; the reply continues in onUpdateUserInfo.
        updateUser(mUser);
    }

    /**
     * 根据填写的参数信息，更新扩展信息
     */
    private void saveExtendedInfo() {
        // Runs only after a successful basic update. With no extended record loaded, the page
        // exits and only the basic update has been saved.
        if (mUserInfo == null) {
            exitPage();
            return;
        }
        // A group with no button checked leaves its stored value unchanged instead of clearing it.
        if (rbtMarried.isChecked()) {
            mUserInfo.setMarriage(AppConstants.MARRIED);
        } else if (rbtUnmarried.isChecked()) {
            mUserInfo.setMarriage(AppConstants.UNMARRIED);
        }

        if (rbtPartyMember.isChecked()) {
            mUserInfo.setPoliticalStatus(AppConstants.PARTY_MEMBER);
        } else if (rbtYouthMember.isChecked()) {
            mUserInfo.setPoliticalStatus(AppConstants.YOUTH_MEMBER);
        } else if (rbtNationalMember.isChecked()) {
            mUserInfo.setPoliticalStatus(AppConstants.NATIONAL_MEMBER);
        } else if (rbtMasses.isChecked()) {
            mUserInfo.setPoliticalStatus(AppConstants.MASSES);
        }

        Gson gson = new Gson();
        // The whole record is sent, codes and names together, including the fields the pickers and
        // dictionary results wrote earlier.
        String jsonBody = gson.toJson(mUserInfo);
        loadUserInfo(jsonBody);
    }

    /**
     * Deep copy by serializing to JSON and parsing back; a null user gives null, because Gson
     * writes it as "null" and reads that back as null.
     */
    private UserInfoResponse.UserBean copyOf(UserInfoResponse.UserBean user) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(user), UserInfoResponse.UserBean.class);
    }

    /**
     * 上传用户头像
     *
     * @param imagePath imagePath
     */
    private void uploadHeadImage(String imagePath) {
        // Remembers the path for a possible resend, then sends only the file name and its MD5 with
        // the user id, not the file content.
        this.imagePath = imagePath;
        File imgFile = new File(imagePath);
        String imgMd5 = FileMd5Utils.md5(imagePath);
        presenter.uploadImage(loginUser.getUserId(), 2,
                imgFile.getName(), imgMd5);
    }

    /**
     * 上传图片文件
     */
    private void uploadImageFile(String path) {
        LogUtils.d(TAG + " 上传图像 path --> " + path);
        File imgFile = new File(path);
        // Sends the File itself, with the same user id and type value 2 as the first upload call;
        // the reply comes back to onUploadImage.
        presenter.uploadImageFile(loginUser.getUserId(), 2, null, null,
                imgFile.getName(), imgFile);
    }
}
