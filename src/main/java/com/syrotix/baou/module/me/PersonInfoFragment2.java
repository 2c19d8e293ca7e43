/*
 * Shows and edits the signed-in user's profile, in two parts: basic fields held in the shared user
 * bean, and extended fields fetched from the server into extendedInfo. onLazyInitView fills the
 * basic views at once and requests the extended record asynchronously; fillExtendedInfo then fills
 * the extended views and arms the dataLoaded flag. Click handlers, radio-group listeners and
 * dictionary-picker results write edits into editedUser and extendedInfo. Saving validates the
 * name and ID number, sends two blocking requests on an IO thread and reports the result on the
 * main thread. Back and save both check dataLoaded to choose between leaving at once and
 * confirming or saving.
 */
package com.syrotix.baou.module.me;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import io.reactivex.Observer;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.jalveto.baou.libs.common.picker.BSImagePicker;
import com.syrotix.baou.R;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.ext.AppConstants;
import com.syrotix.baou.helper.ChangeListenerBinder;
import com.syrotix.baou.helper.FileUploader;
import com.syrotix.baou.helper.util.DateUtils;
import com.syrotix.baou.helper.util.IdCardUtils;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.helper.util.UserSession;
import com.syrotix.baou.model.response.DictionaryListResponse;
import com.syrotix.baou.model.response.UploadResponse;
import com.syrotix.baou.model.response.UserExtendedInfoResponse;
import com.syrotix.baou.model.response.UserInfoResponse;
import com.syrotix.baou.module.me.api.UserApi;
import com.syrotix.baou.widget.SettingItemWidget;
import com.syrotix.baou.widget.dialog.CityDialogDialog;
import com.syrotix.baou.widget.dialog.DatePickerDialog;
import com.syrotix.baou.widget.dialog.TitleDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import neu.common.wrapper.http.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 个人信息fragment
 */

public class PersonInfoFragment2 extends SupportFragment {

    @BindView(R.id.et_username)
    EditText etUsername;
    @BindView(R.id.et_idCardNum)
    EditText etIdCardNum;
    @BindView(R.id.rl_head_img)
    SettingItemWidget mRlHeadImg;
    @BindView(R.id.rl_birthday)
    SettingItemWidget mRlBirthday;
    @BindView(R.id.rl_birth_place)
    SettingItemWidget mRlBirthPlace;
    @BindView(R.id.rl_habitat)
    SettingItemWidget mRlHabitat;
    @BindView(R.id.rl_education)
    SettingItemWidget mRlEducation;
    @BindView(R.id.rl_career)
    SettingItemWidget mRlCareer;
    @BindView(R.id.rbt_marry_group)
    RadioGroup marryGroup;
    @BindView(R.id.rbt_political_group)
    RadioGroup politicalGroup;
    @BindView(R.id.rbt_gender_group)
    RadioGroup genderGroup;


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

    @BindView(R.id.rbt_man)
    RadioButton rbtMan;
    @BindView(R.id.rbt_women)
    RadioButton rbtWomen;


    @BindView(R.id.rl_phone)
    TextView rlPhone;


    /**
     * Extended profile record. It stays null until the fetch callback sets it, and the failure
     * callback leaves it null, so every handler that writes to it checks for null first.
     */
    private UserExtendedInfoResponse.UserExtendedInfo extendedInfo;

    /**
     * Holds the same object as the inherited user field, not a copy, so every setter called on it
     * also changes that user.
     */
    private UserInfoResponse.UserBean editedUser;
    private ChangeListenerBinder deferredRunner;
    /**
     * Starts false and is set true only by callbacks handed to deferredRunner.runWhenReady. While
     * it is false, save and back simply pop the fragment without saving or asking for
     * confirmation.
     */
    private boolean dataLoaded = false;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_person_info;
    }

    @Override
    protected int getMenuResId() {
        return R.menu.menu_save;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        showBackButton();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Aliases the inherited user, so edits made here change that object directly.
        editedUser = user;
        deferredRunner = new ChangeListenerBinder(rootView);
        ApiClient.from(context).create(UserApi.class)
                .getExtendedInfo(user.getUserId())
                .enqueue(new Callback<ApiResponse<UserExtendedInfoResponse>>() {
                    @Override
                    public void onResponse(@NonNull Call<ApiResponse<UserExtendedInfoResponse>> call, @NonNull Response<ApiResponse<UserExtendedInfoResponse>> response) {
                        // A response without a body (for example a non-2xx reply) or without data
                        // gives an empty record, so editing can still go on with blank extended
                        // fields.
                        UserExtendedInfoResponse data = response.body() != null ? response.body().getData() : null;
                        if (data != null && data.getPatientExt() != null) {
                            extendedInfo = data.getPatientExt();
                        } else {
                            extendedInfo = new UserExtendedInfoResponse.UserExtendedInfo();
                        }
                        fillExtendedInfo();
                    }

                    @Override
                    public void onFailure(@NonNull Call<ApiResponse<UserExtendedInfoResponse>> call, @NonNull Throwable t) {
                        // On a transport failure extendedInfo stays null, and fillExtendedInfo
                        // then only arms the dataLoaded flag.
                        fillExtendedInfo();
                    }
                });
        // Basic fields do not depend on the network and are filled straight away. Retrofit
        // delivers the enqueue callback later, so this call runs before fillExtendedInfo.
        fillUserInfo();

    }

    @Override
    protected void initListener2() {
        // Gender codes are 1 for man and 2 for woman. These are the same codes that fillUserInfo
        // reads back.
        genderGroup.setOnCheckedChangeListener(((group, checkedId) -> {
            if (checkedId == R.id.rbt_man) {
                editedUser.setGender(1);
            } else if (checkedId == R.id.rbt_women) {
                editedUser.setGender(2);
            }
        }));
        // The listener also fires when fillExtendedInfo checks buttons in code, which writes back
        // the same values. The display name is stored beside the id so the JSON sent on save
        // carries both.
        marryGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (extendedInfo == null) {
                return;
            }
            if (checkedId == R.id.rbt_married) {
                extendedInfo.setMarriage(AppConstants.Ids.MARRIED);
                extendedInfo.setMarriageName("已婚");
            } else if (checkedId == R.id.rbt_unmarried) {
                extendedInfo.setMarriage(AppConstants.Ids.UNMARRIED);
                extendedInfo.setMarriageName("未婚");
            }
        });
        // Maps each political-status button to an id and a display name. Unknown ids fall to the
        // default branch and leave the record unchanged.
        politicalGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (extendedInfo == null) {
                return;
            }
            switch (checkedId) {
                case R.id.rbt_partyMember:
                    extendedInfo.setPoliticalStatus(AppConstants.Ids.PARTY_MEMBER);
                    extendedInfo.setPoliticalStatusName("党员");
                    break;
                case R.id.rbt_youthMember:
                    extendedInfo.setPoliticalStatus(AppConstants.Ids.YOUTH_MEMBER);
                    extendedInfo.setPoliticalStatusName("团员");
                    break;
                case R.id.rbt_nationalMember:
                    extendedInfo.setPoliticalStatus(AppConstants.Ids.NATIONAL_MEMBER);
                    extendedInfo.setPoliticalStatusName("民族党派");
                    break;
                case R.id.rbt_masses:
                    extendedInfo.setPoliticalStatus(AppConstants.Ids.MASSES);
                    extendedInfo.setPoliticalStatusName("群众");
                    break;
                default:
                    break;
            }
        });
    }

    //userInfo表中获取的内容
    private void fillUserInfo() {
        if (editedUser == null) {
            return;
        }
        // Builds the avatar URL from a fixed file-service address plus the file id. An empty id
        // produces the address with an empty file_id parameter.
        mRlHeadImg.setImageUrl("http://files.example/cloud/unify/common/file?file_id=" + (TextUtils.isEmpty(editedUser.getImageFileId()) ? "" : editedUser.getImageFileId()));
        setTextOrPlaceholder(etUsername, editedUser.getUserName());
        // A null gender, or any value other than 1 or 2, leaves both gender buttons unchecked.
        Integer gender = editedUser.getGender();
        if (gender != null) {
            if (gender == 1) {
                rbtMan.setChecked(true);
            } else if (gender == 2) {
                rbtWomen.setChecked(true);
            }
        }
        setTextOrPlaceholder(mRlBirthday.getContentTv(), editedUser.getBirthday());
        setTextOrPlaceholder(etIdCardNum, editedUser.getIdNumber());
        setTextOrPlaceholder(rlPhone, editedUser.getPhone());
    }


    //userExtInfo表中获取的内容
    private void fillExtendedInfo() {
        // Reached after a failed fetch. No extended views are filled, but the flag is still armed
        // so the user can leave normally.
        if (extendedInfo == null) {
            deferredRunner.runWhenReady(() -> dataLoaded = true);
            return;
        }
        //出生地
        if (TextUtils.isEmpty(extendedInfo.getBirthRegionName())) {
            setTextOrPlaceholder(mRlBirthPlace.getContentTv(), null);
        } else {
            // Appends to whatever the view already holds, with region, province and city names
            // separated by single spaces, for example "R P C". updateBirthPlace later splits this
            // text at indexes 1 and 2.
            mRlBirthPlace.getContentTv().append(extendedInfo.getBirthRegionName());
            mRlBirthPlace.getContentTv().append(" ");
            mRlBirthPlace.getContentTv().append(extendedInfo.getBirthProvinceName());
            mRlBirthPlace.getContentTv().append(" ");
            mRlBirthPlace.getContentTv().append(extendedInfo.getBirthCityName());
        }

        //长居地
        if (TextUtils.isEmpty(extendedInfo.getLiveRegionName())) {
            setTextOrPlaceholder(mRlHabitat.getContentTv(), null);
        } else {
            // Uses the same three-part, space-separated layout as the birth place. updateHabitat
            // depends on this layout.
            mRlHabitat.getContentTv().append(extendedInfo.getLiveRegionName());
            mRlHabitat.getContentTv().append(" ");
            mRlHabitat.getContentTv().append(extendedInfo.getLiveProvinceName());
            mRlHabitat.getContentTv().append(" ");
            mRlHabitat.getContentTv().append(extendedInfo.getLiveCityName());
        }

        Long marriage = extendedInfo.getMarriage();
        // Calling equals on the constant tolerates a null marriage value, which leaves both
        // buttons unchecked.
        if (AppConstants.Ids.MARRIED.equals(marriage)) {
            rbtMarried.setChecked(true);
        } else if (AppConstants.Ids.UNMARRIED.equals(marriage)) {
            rbtUnmarried.setChecked(true);
        }
        setTextOrPlaceholder(mRlEducation.getContentTv(), extendedInfo.getEducationName());
        setTextOrPlaceholder(mRlCareer.getContentTv(), extendedInfo.getCareerName());
        Long politicalStatus = extendedInfo.getPoliticalStatus();
        if (AppConstants.Ids.PARTY_MEMBER.equals(politicalStatus)) {
            rbtPartyMember.setChecked(true);
        } else if (AppConstants.Ids.YOUTH_MEMBER.equals(politicalStatus)) {
            rbtYouthMember.setChecked(true);
        } else if (AppConstants.Ids.NATIONAL_MEMBER.equals(politicalStatus)) {
            rbtNationalMember.setChecked(true);
        } else if (AppConstants.Ids.MASSES.equals(politicalStatus)) {
            rbtMasses.setChecked(true);
        }

        // Armed only after the views are filled, so listener writes caused by the setChecked calls
        // above happen while dataLoaded is still false.
        deferredRunner.runWhenReady(() -> dataLoaded = true);
    }


    /**
     * 修改用户头像
     */
    @OnClick(R.id.rl_head_img)
    public void modifyHeadImg() {
        // Reads the id from user, the same object as editedUser. With no avatar the user picks and
        // uploads an image; with an avatar the viewer fragment opens with that image's URL.
        String imageFileId = user.getImageFileId();
        if (TextUtils.isEmpty(imageFileId)) {
            BSImagePicker pick = new BSImagePicker.Builder().build();
            pick.setResultCallback((uri) -> {
                        FileUploader fileUploader = new FileUploader(user.getUserId());
                        fileUploader.setCallback(new FileUploader.UploadCallback() {
                            @Override
                            public void onStart() {
                                showLoading();
                            }

                            @Override
                            public void onSuccess(List<UploadResponse> response) {
                                hideLoading();
                                // Only the first upload result is used. An empty list shows a
                                // failure toast and changes nothing.
                                if (response.size() > 0) {
                                    Integer fileId = response.get(0).getFileId();
                                    // The new id is stored on the session user before the server
                                    // confirms the avatar change. Because editedUser is the same
                                    // object, a later save sends it as image_file_id.
                                    user.setImageFileId(String.valueOf(fileId));
                                    // Sends the new file id as the avatar in a separate request.
                                    // The toasts below report only this request.
                                    ApiClient.from(context).create(UserApi.class)
                                            .updateAvatar(String.valueOf(fileId)).enqueue(new Callback<ApiResponse>() {
                                        @Override
                                        public void onResponse(@NonNull Call<ApiResponse> call, @NonNull Response<ApiResponse> response) {
                                            // A null body (for example a non-2xx reply) is
                                            // reported as a connection failure. Otherwise code 200
                                            // in the body means success.
                                            if (response.body() == null) {
                                                ToastUtils.showError("网络连接失败，请连接网络");
                                            } else if (response.body().getCode() == 200) {
                                                ToastUtils.showNormal("更新成功");
                                            } else {
                                                ToastUtils.showNormal("更新失败");
                                            }

                                        }

                                        @Override
                                        public void onFailure(@NonNull Call<ApiResponse> call, @NonNull Throwable t) {
                                            ToastUtils.showNormal("更新失败");
                                        }
                                    });
                                } else {
                                    ToastUtils.showError("更新失败");
                                }

                            }

                            @Override
                            public void onError2(String errorMsg) {
                                hideLoading();
                                ToastUtils.showError("更新失败:" + errorMsg);
                            }
                        });

                        fileUploader.uploadFile(context, uri);
                    }
            ).show(getFragmentManager(), "picker");

        } else {
            replaceFragment(PictureViewChangePhotoFragment.newInstance("http://files.example/cloud/unify/common/file?file_id=" + imageFileId, true));
        }
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        // Reads the avatar id again from the stored session each time the fragment becomes
        // visible, so the header shows the session value rather than the in-memory editedUser.
        String imageFileId = UserSession.getUserInfo(context).getUser().getImageFileId();
        mRlHeadImg.setImageUrl("http://files.example/cloud/unify/common/file?file_id=" + (TextUtils.isEmpty(imageFileId) ? "" : imageFileId));
    }

    /**
     * 修改生日
     */
    @OnClick(R.id.rl_birthday)
    public void modifyBirthday() {

        new DatePickerDialog.DatePickerDialogBuilder(getFragmentManager())
                .applyPickerStyle()
                .setViewInitializer((viewHelper, dialogView, dialog) -> {
                    DatePickerDialog datePickerDialog = (DatePickerDialog) dialog;
                    // Defaults to today when no birthday is set. A stored birthday is parsed with
                    // the same yyyy-MM-dd pattern used when saving it.
                    Date birthday = new Date();
                    if (editedUser.getBirthday() != null) {
                        birthday = DateUtils.parseDateWithPattern(editedUser.getBirthday(), "yyyy-MM-dd");
                    }
                    // Allows years from 1896 up to the current calendar year, so a future year
                    // cannot be picked.
                    datePickerDialog.setYearRange(1896, Calendar.getInstance().get(Calendar.YEAR))
                            .setType(1)
                            .setCyclic(false)
                            .setSelectedDate(birthday);
                })
                .setClickIds(new int[]{R.id.tv_confirm})
                .setClickListener((viewHelper, dialogView, dialog) -> {
                    DatePickerDialog datePickerDialog = (DatePickerDialog) dialog;
                    // A null selection leaves the birthday unchanged, but the dialog is still
                    // dismissed.
                    Date date = datePickerDialog.getSelectedDate();
                    if (date != null) {
                        // Stored as a yyyy-MM-dd string, which saveUserInfo sends as birthday when
                        // it is not empty.
                        editedUser.setBirthday(DateUtils.formatDate(new Date(date.getTime()), "yyyy-MM-dd"));
                        mRlBirthday.setContent(DateUtils.formatMillis(date.getTime(), "yyyy-MM-dd"));
                    }
                    datePickerDialog.dismiss();
                })
                .show();
    }


    /**
     * 修改出生地
     */
    @OnClick(R.id.rl_birth_place)
    public void updateBirthPlace() {
        // The dialog writes its ids into extendedInfo, so it cannot open until a record exists.
        if (extendedInfo == null) {
            ToastUtils.showError("用户数据获取失败");
            return;
        }
        // Content equal to the "未填写" placeholder preselects nothing. Otherwise the text is
        // expected to have fillExtendedInfo's three-part layout, so "R P C" preselects province P
        // and city C.
        String province = "未填写".equals(mRlBirthPlace.getContent()) ? null : mRlBirthPlace.getContent().split(" ")[1];
        String city = "未填写".equals(mRlBirthPlace.getContent()) ? null : mRlBirthPlace.getContent().split(" ")[2];
        new CityDialogDialog.CityDialogBuilder(getFragmentManager())
                .applyPickerStyle()
                .setTitle("请选择出生地")
                .setSize(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                .setViewInitializer((viewHelper, dialogView, dialog) -> ((CityDialogDialog) dialog).setCurrentArea(province, city))
                .setClickIds(new int[]{R.id.city_pick_cancel, R.id.city_pick_confirm})
                .setClickListener((viewHelper, v, dialog) -> {
                    CityDialogDialog cityDialog = (CityDialogDialog) dialog;
                    switch (v.getId()) {
                        case R.id.city_pick_confirm:
                            // Only the confirm button writes. The picker's ids are parsed with
                            // Long.valueOf into the region, province and city id fields, and the
                            // display text is replaced with the picker's address.
                            mRlBirthPlace.setContent(cityDialog.getSelectedAddress());
                            extendedInfo.setBirthRegion(Long.valueOf(cityDialog.getSelectedParentId()));
                            extendedInfo.setBirthProvince(Long.valueOf(cityDialog.getSelectedProvinceId()));
                            extendedInfo.setBirthCity(Long.valueOf(cityDialog.getSelectedCityId()));
                            dialog.dismiss();
                            break;
                        case R.id.city_pick_cancel:
                            dialog.dismiss();
                            break;
                    }
                })
                .show();

    }

    /**
     * 修改长居地
     */
    @OnClick(R.id.rl_habitat)
    public void updateHabitat() {
        if (extendedInfo == null) {
            ToastUtils.showError("用户数据获取失败");
            return;
        }

        // Same parsing as the birth place: placeholder gives null, otherwise parts 1 and 2 of the
        // space-separated text.
        String province = "未填写".equals(mRlHabitat.getContent()) ? null : mRlHabitat.getContent().split(" ")[1];
        String city = "未填写".equals(mRlHabitat.getContent()) ? null : mRlHabitat.getContent().split(" ")[2];
        new CityDialogDialog.CityDialogBuilder(getFragmentManager())
                .applyPickerStyle()
                .setTitle("请选择长居地")
                .setSize(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                .setViewInitializer((viewHelper, dialogView, dialog) -> ((CityDialogDialog) dialog).setCurrentArea(province, city))
                .setClickIds(new int[]{R.id.city_pick_cancel, R.id.city_pick_confirm})
                .setClickListener((viewHelper, v, dialog) -> {
                    CityDialogDialog cityDialog = (CityDialogDialog) dialog;
                    switch (v.getId()) {
                        case R.id.city_pick_confirm:
                            // On confirm, the residence id fields are set from the picker and the
                            // display text is replaced. Cancel only dismisses.
                            mRlHabitat.setContent(cityDialog.getSelectedAddress());
                            extendedInfo.setLiveRegion(Long.valueOf(cityDialog.getSelectedParentId()));
                            extendedInfo.setLiveProvince(Long.valueOf(cityDialog.getSelectedProvinceId()));
                            extendedInfo.setLiveCity(Long.valueOf(cityDialog.getSelectedCityId()));
                            dialog.dismiss();
                            break;
                        case R.id.city_pick_cancel:
                            dialog.dismiss();
                            break;
                    }
                })
                .show();

    }

    /**
     * 修改学历
     */
    @OnClick(R.id.rl_education)
    public void updateEducation() {
        // Request code 8 sends the result to the education branch of onFragmentResult. The string
        // is the dictionary code given to the list fragment.
        startDictionaryPicker("学历", 8, "105");
    }

    /**
     * 修改职业
     */
    @OnClick(R.id.rl_career)
    public void updateCareer() {
        // Request code 9 sends the result to the career branch of onFragmentResult.
        startDictionaryPicker("职业", 9, "106");
    }


    @Override
    protected boolean onMenuItemClick(MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.action_save) {
            // Before the data has loaded, save only leaves the screen and sends nothing.
            if (!dataLoaded) {
                popChild();
                return super.onMenuItemClick(item);
            }
            saveUserInfo();
        }
        // The superclass handler runs after the save starts, for every menu item.
        return super.onMenuItemClick(item);
    }

    @Override
    public boolean onBackPressed11() {
        // Leaves at once before the data has loaded. After that, a confirmation dialog is shown
        // first.
        if (!dataLoaded) {
            popChild();
        } else {
            new TitleDialog.Factory(getFragmentManager())
                    .setTitle("确定退出本次编辑？")
                    .setNegativeText("取消")
                    .setPositiveText("确定")
                    .setClickIds(new int[]{R.id.btn_right})
                    .setClickListener((viewHelper, layout, dialog) -> {
                        popChild();
                        dialog.dismiss();
                    })
                    .show();
        }
        // Always consumes the back press, so the default back handling never runs here.
        return true;
    }

    /**
     * 保存用户信息
     */
    private void saveUserInfo() {
        // Without an extended record the second request could not be built, so saving stops here.
        if (extendedInfo == null) {
            ToastUtils.showError("用户数据获取失败");
            return;
        }
        String username = etUsername.getText().toString();
        // An empty name is allowed. Otherwise at most 8 characters are allowed: 8 passes and 9 is
        // rejected.
        if (!TextUtils.isEmpty(username) && username.length() > 8) {
            ToastUtils.showWarning("用户名最大长度为8");
            return;
        }
        String idCardNo = etIdCardNum.getText().toString();
        // An empty ID number is allowed. A non-empty one must pass either the 15-character or the
        // 18-character check.
        if (!TextUtils.isEmpty(idCardNo)) {
            if (!IdCardUtils.isValidIdCard15(idCardNo) && !IdCardUtils.isValidIdCard18(idCardNo)) {
                ToastUtils.showWarning("请填写正确的身份证号");
                return;
            }
        }

        // Written before the background work starts, because the parameter map below reads them
        // from editedUser.
        editedUser.setUserName(username);
        editedUser.setIdNumber(idCardNo);
        // Runs on the IO scheduler. The user update is sent first, then the extended update, one
        // after the other.
        io.reactivex.Observable.create(emitter -> {
            UserApi userApi = ApiClient.from(context).create(UserApi.class);
            // Optional fields go in only when present: image and email when not null, ID number
            // and birthday when not empty.
            HashMap<String, Object> params = new HashMap<>(10);
            params.put("user_id", editedUser.getUserId());
            params.put("user_name", editedUser.getUserName());
            if (editedUser.getImageFileId() != null) {
                params.put("image_file_id", editedUser.getImageFileId());
            }
            if (!TextUtils.isEmpty(editedUser.getIdNumber())) {
                params.put("id_number", editedUser.getIdNumber());
            }
            if (editedUser.getGender() != null) {
                params.put("gender", editedUser.getGender());
            }
            if (!TextUtils.isEmpty(editedUser.getBirthday())) {
                params.put("birthday", editedUser.getBirthday());
            }
            if (editedUser.getEmail() != null) {
                params.put("email", editedUser.getEmail());
            }
            // execute blocks until the reply arrives, which is allowed here only because this code
            // runs on the IO scheduler.
            Response<ApiResponse<UserInfoResponse.UserBean>> userResult = userApi.updateUser(params).execute();

            //提交个人详细信息到服务器
            extendedInfo.setPatientId(editedUser.getUserId());
            // Reads the name field again, so the extended record carries the same name as the user
            // update.
            extendedInfo.setUserName(etUsername.getText().toString());
            // The whole extended record is serialized with Gson and sent as one JSON string.
            Response<ApiResponse> extResult = userApi.updateExtendedInfo(new Gson().toJson(extendedInfo)).execute();

            // The save counts as successful only when both the user update and the extended-info
            // update return code 200.
            if (userResult.body().getCode() == 200 && extResult.body().getCode() == 200) {
                emitter.onNext(true);
            } else {
                emitter.onNext(false);
            }
            emitter.onComplete();
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                // The loading indicator appears on subscribe and is hidden in onComplete.
                showLoading();
            }

            @Override
            public void onNext(Object o) {
                onSaved((Boolean) o);
            }

            // On success, shows a toast, stores the inherited userInfo in the session and leaves
            // the screen. On failure, shows a toast and stays for another attempt.
            public void onSaved(Boolean isOk) {
                if (isOk) {
                    ToastUtils.showResId(R.string.update_ok);
                    UserSession.saveUserInfo(getContext(), userInfo);
                    popChild();
                } else {
                    ToastUtils.showResId(R.string.update_error);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Exceptions from inside the create block, such as I/O errors from execute, arrive
                // here. RxJava does not call onComplete after onError, so it is called directly to
                // hide the loading indicator.
                e.printStackTrace();
                onComplete();
                ToastUtils.showError("更新失败");
            }

            @Override
            public void onComplete() {
                hideLoading();
            }
        });
    }

    /**
     * 启动一个字典选择器
     *
     * @param title       选择器标题
     * @param requestCode requestcode
     * @param code        字典码
     */
    private void startDictionaryPicker(String title, int requestCode, String code) {
        // The request code comes back unchanged in onFragmentResult, which uses it to pick the
        // field to update.
        startWithPopTo(AcademicOccupationListFragment.newInstance(title, code), requestCode);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Returns early only when resultCode is 0 and data is null at the same time.
        if (resultCode == 0 && data == null) {
            return;
        }
        // Expects the chosen dictionary item as a Serializable under the key "response_item".
        DictionaryListResponse.DictionaryBean item = (DictionaryListResponse.DictionaryBean) data.getSerializable("response_item");
        if (item == null || extendedInfo == null) {
            return;
        }
        // Code 8 updates education and code 9 updates career, matching the two update methods.
        // Both the id and the name are set, and the view shows the name.
        switch (requestCode) {
            case 8:
                extendedInfo.setEducation(item.getDictId());
                extendedInfo.setEducationName(item.getName());
                mRlEducation.setContent(item.getName());
                break;
            case 9:
                extendedInfo.setCareer(item.getDictId());
                extendedInfo.setCareerName(item.getName());
                mRlCareer.setContent(item.getName());
                break;
            default:
                break;
        }

    }

    private void setTextOrPlaceholder(TextView textView, String value) {
        if (textView == null) {
            return;
        }
        // EditTexts get the placeholder as a hint so it never becomes their text and is never
        // saved. Other TextViews get "未填写" as real text, which the place handlers compare against.
        if (textView instanceof EditText) {
            if (TextUtils.isEmpty(value)) {
                textView.setHint("未填写");
            } else {
                textView.setText(value);
            }
        } else {
            textView.setText(TextUtils.isEmpty(value) ? "未填写" : value);
        }
    }
}
