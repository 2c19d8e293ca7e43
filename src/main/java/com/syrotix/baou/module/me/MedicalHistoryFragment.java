/*
 * Shows and edits a user's past medical history. When the page is first shown, initLazyViews
 * fetches the stored record, and fillViews copies each non-empty value into the form. The two
 * diagnosis-type rows open a picker filled from a dictionary request, and the two year rows open a
 * year picker. The chosen diagnosis-type ids are kept in two fields because the form shows only
 * their names, and saveMedicalHistory sends them along with the text fields when the save menu
 * item is tapped. A successful save shows a toast and pops this fragment.
 */
package com.syrotix.baou.module.me;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.syrotix.baou.R;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.helper.util.DateUtils;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.model.response.DictionaryListResponse;
import com.syrotix.baou.model.response.MedicalHistoryResponse;
import com.syrotix.baou.module.me.api.MedicalApi;
import com.syrotix.baou.widget.ScrollEditText;
import com.syrotix.baou.widget.TextAndEdit;
import com.syrotix.baou.widget.dialog.DatePickerDialog;
import com.syrotix.baou.widget.dialog.MedicalHistoryTypeDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import neu.common.wrapper.http.ApiClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 既往史
 */
public class MedicalHistoryFragment extends SupportFragment {
    /**
     * These fields are set by the view binding when the view is created and are nulled by its
     * unbind, so they must not be used after that.
     */
    @BindView(R.id.medical_history_first_age)
    TextAndEdit medicalHistoryFirstAge;
    @BindView(R.id.medical_history_diagnosis_year)
    TextAndEdit medicalHistoryDiagnosisYear;
    @BindView(R.id.medical_history_diagnosis_type)
    TextAndEdit medicalHistoryDiagnosisType;
    @BindView(R.id.medical_history_first_medical_year)
    TextAndEdit medicalHistoryFirstMedicalYear;
    @BindView(R.id.medical_history_first_medical_drug)
    TextAndEdit medicalHistoryFirstMedicalDrug;
    @BindView(R.id.medical_history_current_diagnosis_type)
    TextAndEdit medicalHistoryCurrentDiagnosisType;
    @BindView(R.id.et_allergy_history)
    ScrollEditText etAllergyHistory;
    @BindView(R.id.et_untoward_effect)
    ScrollEditText etUntowardEffect;
    @BindView(R.id.et_family_history)
    ScrollEditText etFamilyHistory;
    @BindView(R.id.et_blood_history)
    ScrollEditText etBloodHistory;
    /**
     * Holds the record from the last 200 response; fillViews is the only method that reads it.
     */
    private MedicalHistoryResponse.MedicalHistoryBean medicalHistoryData;
    /**
     * Dictionary ids behind the two diagnosis-type labels. Each stays null until the loaded record
     * has a type name or the user confirms a choice, and it is sent to the server as it is, null
     * included.
     */
    private Long diagnosisTypeId;
    private Long currentDiagnosisTypeId;

    /**
     * 获取既往病史数据
     */

    @Override
    protected void initLazyViews() {
        // The loading indicator is closed on every path: by fillViews on success, and directly on
        // a null body, another code or a failure.
        showLoading();
        ApiClient.getInstance().create(MedicalApi.class).getMedicalHistory(user.getUserId()).
                enqueue(new Callback<ApiResponse<MedicalHistoryResponse>>() {
                    @Override
                    public void onResponse(@NonNull Call<ApiResponse<MedicalHistoryResponse>> call, @NonNull Response<ApiResponse<MedicalHistoryResponse>> response) {
                        // Retrofit gives a null body when the server sends no usable payload, for
                        // example on a non-2xx status, and that case is reported as a network
                        // problem.
                        if (response.body() == null) {
                            ToastUtils.showError("网络连接失败，请连接网络");
                            hideLoading();
                        } else if (response.body().getCode() == 200) {
                            System.out.println("MedicalHistoryFragment onResponse ----"+new Gson().toJson(response.body()));
                            medicalHistoryData = response.body().getData().getMedicalHistory();
                            fillViews();
                        }
                        else {
                            // Any code other than 200 closes the indicator with no message and
                            // leaves the form unfilled.
                            hideLoading();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ApiResponse<MedicalHistoryResponse>> call, @NonNull Throwable t) {
                        hideLoading();
                        System.out.println("MedicalHistoryFragment onFailure ----"+"11111111111");
                    }
                });
    }

    /**
     * 填写文本显示
     */
    private void fillViews() {
        // 首次发病年龄
        if (medicalHistoryData.getFirstAttackAge() != null) {
            // Each value is written only when it is present, so empty server fields leave the
            // layout's default text in place. The age is an object and is turned into text here.
            medicalHistoryFirstAge.setEditText(String.valueOf(medicalHistoryData.getFirstAttackAge()));
        }

        // 第一次确诊时间
        if (!TextUtils.isEmpty(medicalHistoryData.getFirstDiagnosisYear())) {
            medicalHistoryDiagnosisYear.setContent(medicalHistoryData.getFirstDiagnosisYear());
        }

        // 初次确诊时的诊断类型
        if (!TextUtils.isEmpty(medicalHistoryData.getDiagnosisTypeName())) {
            // The id is taken only when the name is non-empty, so a record with an id but no name
            // leaves diagnosisTypeId null, and a later save sends null.
            diagnosisTypeId = medicalHistoryData.getDiagnosisType();
            medicalHistoryDiagnosisType.setContent(medicalHistoryData.getDiagnosisTypeName());
        }

        // 首次服药时间
        if (!TextUtils.isEmpty(medicalHistoryData.getFirstDoseBeginYear())) {
            medicalHistoryFirstMedicalYear.setContent(medicalHistoryData.getFirstDoseBeginYear());
        }

        // 第一次服用药物
        if (!TextUtils.isEmpty(medicalHistoryData.getFirstDoseDrug())) {
            medicalHistoryFirstMedicalDrug.setEditText(medicalHistoryData.getFirstDoseDrug());
        }

        // 目前诊断类型
        if (!TextUtils.isEmpty(medicalHistoryData.getDiagnosisTypeNameNow())) {
            currentDiagnosisTypeId = medicalHistoryData.getDiagnosisTypeNow();
            medicalHistoryCurrentDiagnosisType.setContent(medicalHistoryData.getDiagnosisTypeNameNow());
        }

        // 遗传病史
        if (!TextUtils.isEmpty(medicalHistoryData.getHeredityHistory())) {
            // Heredity history is shown in etAllergyHistory and drug allergy history in
            // etUntowardEffect. saveMedicalHistory reads these same boxes back into the
            // allergyHistory and untowardEffect slots, so both sides must change together.
            etAllergyHistory.setText(medicalHistoryData.getHeredityHistory());
        }

        // 药物过敏史
        if (!TextUtils.isEmpty(medicalHistoryData.getDrugAllergyHistory())) {
            etUntowardEffect.setText(medicalHistoryData.getDrugAllergyHistory());
        }

        // 家族史
        if (!TextUtils.isEmpty(medicalHistoryData.getFamilyHistory())) {
            etFamilyHistory.setText(medicalHistoryData.getFamilyHistory());
        }

        // 血液病史
        if (!TextUtils.isEmpty(medicalHistoryData.getBloodHistory())) {
            etBloodHistory.setText(medicalHistoryData.getBloodHistory());
        }

        // Closes the indicator opened in initLazyViews; this is the only place the success path
        // closes it.
        hideLoading();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        showBackButton();
    }

    @OnClick({R.id.medical_history_diagnosis_year, R.id.medical_history_diagnosis_type,
            R.id.medical_history_first_medical_year, R.id.medical_history_first_medical_drug,
            R.id.medical_history_current_diagnosis_type})
    public void onViewClicked(View view) {
        // The two year rows open the year picker on their own field. The two type rows pass 1 for
        // the first diagnosis type and 2 for the current one, and showDiagnosisTypeDialog uses
        // that number to choose which label and id to update.
        switch (view.getId()) {
            case R.id.medical_history_diagnosis_year:
                showDatePicker(medicalHistoryDiagnosisYear, "确诊年份");
                break;
            case R.id.medical_history_first_medical_year:
                showDatePicker(medicalHistoryFirstMedicalYear, "首次服药年份");
                break;
            case R.id.medical_history_diagnosis_type:
                loadDiagnosisTypes(1);
                break;
            case R.id.medical_history_current_diagnosis_type:
                loadDiagnosisTypes(2);
                break;
        }
    }

    /**
     * Replaced by each dictionary response. The dialog's selected index is looked up in this list,
     * so it must be the same list the dialog was loaded with.
     */
    private ArrayList<DictionaryListResponse.DictionaryBean> dictionaryList = new ArrayList<>();

    /**
     * 加载诊断类型
     */
    private void loadDiagnosisTypes(int type) {
        showLoading();
        // The list is fetched again on every tap instead of being cached, so each dialog shows the
        // server's current list.
        ApiClient.getInstance(context).create(MedicalApi.class).getDictionary("128").enqueue(new Callback<ApiResponse<DictionaryListResponse>>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse<DictionaryListResponse>> call, @NonNull Response<ApiResponse<DictionaryListResponse>> response) {
                // hideLoading runs first so the indicator closes whatever the outcome; codes other
                // than 200 and 404 then end with no message.
                hideLoading();
                if (response.body() == null) {
                    ToastUtils.showError("网络连接失败，无法获取类型列表");
                } else if (response.body().getCode() == 200) {
                    dictionaryList = response.body().getData().getRows();

                    showDiagnosisTypeDialog(type);

                } else if (response.body().getCode() == 404) {
                    ToastUtils.showError("暂无确诊类型可选");
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse<DictionaryListResponse>> call, @NonNull Throwable t) {
                hideLoading();
                ToastUtils.showError("暂无确诊类型可选");
            }
        });
    }

    /**
     * 显示诊断类型对话框
     */
    private void showDiagnosisTypeDialog(final int type) {
        // The dialog is opened only after a 200 dictionary response, with the items taken from
        // dictionaryList.
        new MedicalHistoryTypeDialog.MedicalHistoryTypeDialogBuilder(getFragmentManager())
                .setTitle("选择检查项目")
                .useBottomAnimation()
                .setSize(-1, (int) AppResources.getDimen(R.dimen.px488))
                .setCanceledOnTouchOutside(false)

                // 初始化数据
                .setViewInitializer((viewHelper, view, dialog) -> ((MedicalHistoryTypeDialog) dialog).loadItems(dictionaryList))

                // 设置点击区域
                .setClickableIds(R.id.wheel_dialog_cancel, R.id.wheel_dialog_confirm)
                .setClickListener((viewHelper, view, dialog) -> {
                    final MedicalHistoryTypeDialog typeDialog = (MedicalHistoryTypeDialog) dialog;
                    final int viewId = view.getId();

                    switch (viewId) {
                        case R.id.wheel_dialog_cancel:
                            dialog.dismiss();
                            break;

                        case R.id.wheel_dialog_confirm:

                            // Type 1 updates the first diagnosis row and its id, and any other
                            // value updates the current diagnosis row. The name and the id are
                            // read at the same index so they match; for example, index 2 sets both
                            // from dictionaryList.get(2).
                            if (type == 1) {
                                medicalHistoryDiagnosisType.setContent(dictionaryList.get(typeDialog.getSelectedIndex()).getName());
                                diagnosisTypeId = dictionaryList.get(typeDialog.getSelectedIndex()).getDictId();
                            } else {
                                medicalHistoryCurrentDiagnosisType.setContent(dictionaryList.get(typeDialog.getSelectedIndex()).getName());
                                currentDiagnosisTypeId = dictionaryList.get(typeDialog.getSelectedIndex()).getDictId();
                            }
                            dialog.dismiss();
                            break;

                        default:
                            break;
                    }
                })
                .show3();
    }

    /**
     * 显示日期选择对话框
     */
    private void showDatePicker(TextAndEdit tae, String title) {
        new DatePickerDialog.DatePickerDialogBuilder(getFragmentManager())
                .setTitle(title)
                .useBottomAnimation()
                .setViewInitializer((viewHelper, view, dialog) -> {
                    final DatePickerDialog datePicker = (DatePickerDialog) dialog;
                    Date date;
                    // An empty field opens the picker at today's date; otherwise the stored year
                    // is parsed back with the pattern yyyy so the picker starts at that year.
                    if (TextUtils.isEmpty(tae.getContent()))
                        date = new Date();
                    else
                        date = DateUtils.parseDateWithPattern(tae.getContent(), "yyyy");
                    // The picker offers years from 1990 through the current calendar year, without
                    // wrapping past either end.
                    datePicker.setYearRange(1990, Calendar.getInstance().get(Calendar.YEAR))
                            .setPickerMode(7)
                            .setCyclic(false)
                            .setDate(date);
                })
                .setClickableIds(R.id.tv_confirm)
                .setClickListener((viewHelper, view, dialog) -> {
                    DatePickerDialog datePicker = (DatePickerDialog) dialog;
                    final Date date = datePicker.getDate();
                    // A null date leaves the field unchanged, and the dialog is dismissed either
                    // way. A picked date anywhere in 2015 is written as 2015.
                    if (date != null){
                        tae.setContent(DateUtils.formatMillis(date.getTime(), "yyyy"));
                    }
                    datePicker.dismiss();
                })
                .show3();
    }



    @Override
    protected boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        // Saving does not consume the event; the base class's result is still returned.
        if (itemId == R.id.action_save) {
            saveMedicalHistory();
        }
        return super.onMenuItemClick(item);
    }

    /**
     * 保存
     */
    private void saveMedicalHistory() {
        // Each of the five free-text values becomes an empty string when its box is null or empty,
        // so none of them is sent as null. The two years and the drug are passed unchanged.
        String age="";
        if (!TextUtils.isEmpty(medicalHistoryFirstAge.getEditText()))
        {
            age=medicalHistoryFirstAge.getEditText();
        }
        String allergyHistory="";
        if (!TextUtils.isEmpty(etAllergyHistory.getText().toString())){
             allergyHistory=etAllergyHistory.getText().toString();
        }
        String untowardEffect="";
        if (!TextUtils.isEmpty(etUntowardEffect.getText().toString()))
        {
            untowardEffect=etUntowardEffect.getText().toString();
        }
        String familyHistory="";
        if (!TextUtils.isEmpty(etFamilyHistory.getText().toString()))
        {
            familyHistory=etFamilyHistory.getText().toString();
        }
        String bloodHistory="";
        if (!TextUtils.isEmpty(etBloodHistory.getText().toString()))
        {
            bloodHistory=etBloodHistory.getText().toString();
        }
        // No loading indicator is shown during the save, and the two type ids are sent null if
        // they were never set.
        ApiClient.getInstance().create(MedicalApi.class).saveMedicalHistory(user.getUserId(), age, medicalHistoryDiagnosisYear.getContent(),
                diagnosisTypeId, medicalHistoryFirstMedicalYear.getContent(),
                medicalHistoryFirstMedicalDrug.getEditText(), currentDiagnosisTypeId,
                allergyHistory,
                untowardEffect,
                familyHistory,
                bloodHistory).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse> call, @NonNull Response<ApiResponse> response) {
                if (response.body() == null) {
                    ToastUtils.showError("网络连接失败，请连接网络");
                } else if (response.body().getCode() == 200) {
                    ToastUtils.showResId(R.string.str_save_success);
                    popChild();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse> call, @NonNull Throwable t) {
                // The failure's own message is shown as the error text.
                ToastUtils.showError(t.getMessage());
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_medical_history;
    }

    @Override
    protected int getMenuResId() {
        // This menu provides the action_save item that onMenuItemClick checks for.
        return R.menu.menu_save;
    }
}
