/*
 * Shows the blood drug concentration records for one prescription and lets the user add, edit and
 * delete them. The list is paged through the refresh layout: loadConcentrations either replaces
 * the adapter data or appends to it. Add and edit both go through one bottom dialog, which
 * fillBloodDialog fills, validateBloodForm checks and saveConcentration turns into a JSON body for
 * postBloodConcentration. The fields selectedCommon, pDialog, submitted, editing and
 * draftConcentration carry state between the dialog callbacks and the network callbacks. When the
 * add dialog closes without a successful save, its entries are kept in draftConcentration and
 * restored the next time it opens.
 */
package com.syrotix.baou.module.home.prescriptions.chroma;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.coorchice.library.SuperTextView;
import com.syrotix.baou.R;
import com.syrotix.baou.adapter.BloodConcentrationAdapter;
import com.syrotix.baou.bean.BloodConcentration;
import com.syrotix.baou.bean.InspectionCommonBean;
import com.syrotix.baou.bean.MenuItem;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.ext.effect.VerticalAnimator;
import com.syrotix.baou.helper.util.DateUtils;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.model.response.BloodConcentrationResponse;
import com.syrotix.baou.model.response.InspectionCommonResponse;
import com.syrotix.baou.module.home.prescriptions.api.PrescriptionsApi;
import com.syrotix.baou.widget.MultipleStatusLayout;
import com.syrotix.baou.widget.SwipeItemLayout;
import com.syrotix.baou.widget.popup.ActionPopup;
import com.syrotix.baou.widget.popup.MenuItemBuilder;
import com.syrotix.baou.widget.dialog.AddMedicationBloodDialog;
import com.syrotix.baou.widget.dialog.DatePickerDialog;
import com.syrotix.baou.widget.dialog.MenuListDialog;
import com.syrotix.baou.widget.dialog.base.PDialog;
import com.syrotix.baou.widget.dialog.base.DialogViewHelper;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import neu.common.wrapper.http.ApiClient;
import neu.common.wrapper.ui.ImmersiveStatusBar;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 血药浓度Fragment
 */
public class DrugBloodFragment extends SupportFragment {

    @BindView(R.id.multipleStatusView)
    MultipleStatusLayout statusLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRvList;
    @BindView(R.id.tv_submit_prescriptions)
    SuperTextView tvSubmitPrescriptions;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    /**
     * Holds the id as a decimal string, set in onCreateView and sent by the list and save
     * requests; loadCommons reads the int argument itself instead.
     */
    private String prescriptionsId;  //处方Id
    private BloodConcentrationAdapter bloodConcentrationAdapter;    //血药浓度适配器
    /**
     * loadCommons replaces this list as a whole. showCommonPicker builds its menu in the same
     * order, so a menu position is also an index into this list.
     */
    private List<InspectionCommonBean> commonList = new ArrayList<>();
    /**
     * Set to a new bean or to the draft's item in fillBloodDialog (add mode), and by
     * showCommonPicker. The add path of saveBloodConcentration and the add dialog's dismiss
     * listener read it.
     */
    private InspectionCommonBean selectedCommon; //选中的血药项目
    /**
     * Stored by saveBloodConcentration before the request so the success callback of
     * postBloodConcentration can dismiss the right dialog.
     */
    private PDialog pDialog;    //弹窗
    private boolean submitted = false, editing = false; //表单提交标识 表单编辑标识
    /**
     * 检验名称 正常范围Low 正常范围High 单位 检验时间 结果时间
     */
    private TextView inspectionNameView, rangeFromView, rangeToView, unitView, testTimeView, resultTimeView;
    /**
     * 暂存数据
     */
    private BloodConcentration draftConcentration;
    /**
     * Also used as the keyboard target whenever a dialog view is tapped.
     */
    private EditText inspectionResultView;

    /**
     * The Integer is unboxed into an int argument; onCreateView and loadCommons read it back under
     * the same key.
     */
    public static DrugBloodFragment newInstance(Integer prescriptionsId) {
        Bundle args = new Bundle();
        args.putInt("prescriptionsId", prescriptionsId);
        DrugBloodFragment fragment = new DrugBloodFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns a fresh VerticalAnimator on every call.
     */
    @Override
    public FragmentAnimator d() {
        return new VerticalAnimator();
    }

    @Override
    protected void initLazyViews() {
        // Starts with an empty draft, so the first add dialog opens blank.
        draftConcentration = new BloodConcentration();
        if (getTitleBar() != null) {
            getTitleBar().setBackgroundColor(ContextCompat.getColor(context, R.color.black_p30));
        }
        getTitleBar().getToolbar().setBackgroundResource(R.drawable.shape_sheet_bg_round_white);
        //下拉刷新
        mRefreshLayout.a(new MaterialHeader(context));
        //上拉加载
        mRefreshLayout.a(new ClassicsFooter(context));
        mRefreshLayout.c(false);
        mRefreshLayout.d(true);
        //支持嵌套滚动
        mRefreshLayout.setNestedScrollingEnabled(true);

        mRvList.setLayoutManager(new LinearLayoutManager(context));
        //RecyclerView添加滚动Item事件
        mRvList.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(context));

        // The adapter starts with no rows; loadConcentrations fills it.
        bloodConcentrationAdapter = new BloodConcentrationAdapter(context, null, R.layout.item_medication_blood);
        bloodConcentrationAdapter.configureItemAnimator(mRvList);
        //滚动菜单点击事件回调
        bloodConcentrationAdapter.setOnSwipeMenuItemClickListener((menuId, concentration) -> {
            // The edit menu item passes the same concentration to both the fill and the save
            // callback. This keeps its id and item fields through the edit.
            if (menuId == R.id.btnEdit) {
                new AddMedicationBloodDialog.Factory(getFragmentManager())
                        .setTitle("修改血药浓度")
                        .useBottomAnimation()
                        .setViewInitializer((helper, view, dialog) ->
                                //设置表单数据
                                fillBloodDialog(helper, concentration))
                        .setClickableIds(R.id.tv_confirm)
                        .setClickListener((helper, view, dialog) ->
                                //确认
                                saveBloodConcentration(helper, (PDialog) dialog, concentration))
                        .show();
            }
            // The delete menu item removes the row by its server id with no confirmation step.
            if (menuId == R.id.btnDelete) {
                deleteConcentration(concentration.getBloodConcentrationId());
            }
        });
        // The adapter is attached only after its swipe listener is set.
        mRvList.setAdapter(bloodConcentrationAdapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The bottom button is labelled here on each view creation; its click is handled by
        // onViewClicked.
        tvSubmitPrescriptions.setText("添加");
        if (getArguments() != null) {
            // The int argument becomes a string, e.g. 42 becomes "42". Without arguments the field
            // stays null.
            prescriptionsId = String.valueOf(getArguments().getInt("prescriptionsId"));
        }
        return view;
    }

    @Override
    protected int getMenuResId() {
        return R.menu.menu_close;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_drug_blood;
    }

    @Override
    protected void initData2() {
        // Calls o() on the refresh layout when data setup starts. The same call follows a
        // successful save or delete and backs the empty-state retry.
        mRefreshLayout.o();
    }

    @Override
    protected void initListener2() {
        mRefreshLayout.a(new SimpleMultiPurposeListener() {
            /**
             * 刷新回调
             */
            @Override
            public void a(RefreshLayout refreshLayout) {
                // A refresh always asks for offset 0 with 10 rows. On success, nextPage is
                // reset to 1 for the next load-more.
                loadConcentrations(0, 10, true);
            }

            /**
             * 加载更多回调
             */
            @Override
            public void b(RefreshLayout refreshLayout) {
                // Load-more sends the current nextPage, which only advances after a
                // successful response. After a refresh it is 1. The first load-more sends 1 and it
                // becomes 2. A failed load-more retries the same value.
                loadConcentrations(nextPage, 10, false);
            }
        });
        // A long press on a row opens a popup anchored to the row's head view that offers the same
        // edit and delete actions as the swipe menu.
        bloodConcentrationAdapter.setOnItemChildLongClickListener((view, holder, unused, concentration) -> {
            View anchor = view.findViewById(R.id.item_blood_ll_head);
            // The row stays activated while the popup is open; the dismiss listener clears it.
            view.setActivated(true);
            new ActionPopup(context)
                    .setItems(new MenuItemBuilder().setText("编辑"),
                            new MenuItemBuilder().setText("删除"))
                    .setOnItemClickListener((parent, popView, position, id) -> {
                        // Position 0 is edit and 1 is delete, matching the order passed to
                        // setItems.
                        switch (position) {
                            case 0:
                                new AddMedicationBloodDialog.Factory(getFragmentManager())
                                        .setTitle("修改血药浓度")
                                        .useBottomAnimation()
                                        .setViewInitializer((helper, popWindow, dialog) ->
                                                //设置表单数据
                                                fillBloodDialog(helper, concentration))
                                        .setClickableIds(R.id.tv_confirm)
                                        .setClickListener((helper, popWindow, dialog) ->
                                                //确定
                                                saveBloodConcentration(helper, (PDialog) dialog, concentration))
                                        .show();
                                break;
                            case 1:
                                deleteConcentration(concentration.getBloodConcentrationId());
                                break;
                        }
                    })
                    .setOnDismissListener(() -> view.setActivated(false))
                    .show(anchor, 0, 0);

            return true;
        });
    }

    @OnClick({R.id.tv_submit_prescriptions})
    public void onViewClicked() {
        // The add dialog passes null as the concentration, which puts fillBloodDialog and
        // saveBloodConcentration in add mode. Only this dialog has a dismiss listener that saves a
        // draft.
        new AddMedicationBloodDialog.Factory(getFragmentManager())
                .setTitle("添加血药浓度")
                .useBottomAnimation()
                .setViewInitializer((helper, view, dialog) ->
                        //设置表单数据
                        fillBloodDialog(helper, null))
                .setClickableIds(R.id.tv_confirm)
                .setClickListener((helper, view, dialog) ->
                        //确认
                        saveBloodConcentration(helper, (PDialog) dialog, null))
                .setOnDismissListener(dialog -> {
                    // submitted is still false when the dialog closes without a successful save,
                    // so the current entries are copied into the draft.
                    if (!submitted) {
                        if (selectedCommon != null) {
                            // The item's fields are copied only when selectedCommon exists. The
                            // fill step's restore path reads them back from here.
                            draftConcentration.setCommonId(selectedCommon.getCommonId());
                            draftConcentration.setUnit(selectedCommon.getUnit());
                            draftConcentration.setBloodConcentrationLow(selectedCommon.getBloodConcentrationLow());
                            draftConcentration.setBloodConcentrationHigh(selectedCommon.getBloodConcentrationHigh());
                            draftConcentration.setUnit(selectedCommon.getUnit());
                            draftConcentration.setCommonName(selectedCommon.getCommonName());
                        }
                        // The times and result are copied as text even when blank. The draft then
                        // holds non-null strings, and the next fill writes them back as they are.
                        draftConcentration.setTestTime(testTimeView.getText().toString());
                        draftConcentration.setResult(inspectionResultView.getText().toString());
                        draftConcentration.setResultTime(resultTimeView.getText().toString());
                    }
                })
                .show();
    }

    /**
     * 填充血药浓度表单
     *
     * @param helper
     * @param concentration
     */
    @SuppressLint("SetTextI18n")
    private void fillBloodDialog(DialogViewHelper helper, BloodConcentration concentration) {
        // Each new dialog starts as unsubmitted; only a successful post sets the flag back to
        // true.
        submitted = false;
        LinearLayout llTest = (LinearLayout) helper.findView(R.id.root_view);
        inspectionNameView = helper.findView(R.id.blood_dialog_inspectionName);
        inspectionResultView = helper.findView(R.id.blood_dialog_inspectionResult);
        rangeFromView = helper.findView(R.id.blood_dialog_rangeFrom);
        rangeToView = helper.findView(R.id.blood_dialog_rangeTo);
        unitView = helper.findView(R.id.blood_dialog_unit);
        testTimeView = helper.findView(R.id.blood_dialog_inspectionTime);
        resultTimeView = helper.findView(R.id.blood_dialog_resultTime);
        // Tapping the dialog background hides the keyboard opened by the result field.
        llTest.setOnClickListener(v -> hideKeyboard(inspectionResultView));
        // A non-null concentration means edit mode: the item name is locked and the fields show
        // the stored record. Null means add mode.
        if (concentration != null) {
            //修改
            inspectionNameView.setEnabled(false);
            inspectionNameView.setText(concentration.getCommonName());
            inspectionResultView.setText(concentration.getResult());
            rangeFromView.setText(String.valueOf(concentration.getBloodConcentrationLow()));
            rangeToView.setText(String.valueOf(concentration.getBloodConcentrationHigh()));
            // Unit code 1 is shown as "ug/ml"; for any other code the unit view keeps whatever
            // text it already has.
            if (concentration.getUnit() == 1) {
                unitView.setText("ug/ml");
            }
            // Keeps the first 16 characters, the length of "yyyy-MM-dd HH:mm" (4+1+2+1+2+1+2+1+2),
            // so the stored times show in the picker's pattern.
            testTimeView.setText(concentration.getTestTime().substring(0, 16));
            resultTimeView.setText(concentration.getResultTime().substring(0, 16));
        } else {
            //添加
            selectedCommon = new InspectionCommonBean();
            inspectionNameView.setEnabled(true);
            // A draft item is restored only if the draft has a commonId. The test time, result and
            // result time are restored on their own, each when non-null.
            if (draftConcentration.getCommonId() != null) {
                selectedCommon.setCommonId(draftConcentration.getCommonId()); //血药项目
                selectedCommon.setCommonName(draftConcentration.getCommonName());
                selectedCommon.setBloodConcentrationLow(draftConcentration.getBloodConcentrationLow());
                selectedCommon.setBloodConcentrationHigh(draftConcentration.getBloodConcentrationHigh());
                selectedCommon.setUnit(draftConcentration.getUnit());
                inspectionNameView.setText(draftConcentration.getCommonName());
                rangeFromView.setText(String.valueOf(draftConcentration.getBloodConcentrationLow()));
                rangeToView.setText(String.valueOf(draftConcentration.getBloodConcentrationHigh()));
                if (draftConcentration.getUnit() == 1) {
                    unitView.setText("ug/ml");
                }
            }
            if (draftConcentration.getTestTime() != null) {
                testTimeView.setText(draftConcentration.getTestTime());
            }
            if (draftConcentration.getResult() != null) {
                inspectionResultView.setText(draftConcentration.getResult());
            }
            if (draftConcentration.getResultTime() != null) {
                resultTimeView.setText(draftConcentration.getResultTime());
            }

            // Tapping the item name fetches the item list for this prescription. The picker or the
            // single-item shortcut then fills the name, range and unit views.
            inspectionNameView.setOnClickListener(v -> {
                hideKeyboard(inspectionResultView);
                showLoading();
                loadCommons(inspectionNameView, rangeFromView, rangeToView, unitView);
            });
        }
        // Both time fields open the same picker, which writes its choice back into the tapped
        // view.
        testTimeView.setOnClickListener(v -> {
            hideKeyboard(inspectionResultView);
            showDatePicker(testTimeView);
        });
        resultTimeView.setOnClickListener(v -> {
            hideKeyboard(inspectionResultView);
            showDatePicker(resultTimeView);
        });
    }

    /**
     * 保存血药浓度
     *
     * @param helper
     * @param pDialog
     * @param concentration
     */
    private void saveBloodConcentration(DialogViewHelper helper, PDialog pDialog, BloodConcentration concentration) {
        // Looks the views up again through the helper of the dialog being confirmed, rather than
        // using the fields that the last fill step assigned.
        TextView inspectionNameView = helper.findView(R.id.blood_dialog_inspectionName);
        TextView inspectionTimeView = helper.findView(R.id.blood_dialog_inspectionTime);
        EditText inspectionResultView = helper.findView(R.id.blood_dialog_inspectionResult);
        TextView rangeFromView = helper.findView(R.id.blood_dialog_rangeFrom);
        TextView rangeToView = helper.findView(R.id.blood_dialog_rangeTo);
        TextView resultTimeView = helper.findView(R.id.blood_dialog_resultTime);
        String commonName, commonId, unit;
        // The dialog is kept so the post callback can dismiss it after a successful save.
        this.pDialog = pDialog;
        // Edit mode takes the item id, name and unit from the record being edited; add mode takes
        // them from selectedCommon. Both are turned into strings for the JSON body.
        if (concentration != null) {
            commonId = String.valueOf(concentration.getCommonId());
            commonName = concentration.getCommonName();
            unit = String.valueOf(concentration.getUnit());
        } else {
            commonId = String.valueOf(selectedCommon.getCommonId());
            commonName = selectedCommon.getCommonName();
            unit = String.valueOf(selectedCommon.getUnit());
        }
        String inspectionName = inspectionNameView.getText().toString();
        String testTime = inspectionTimeView.getText().toString();
        String result = inspectionResultView.getText().toString();
        String rangeFrom = rangeFromView.getText().toString();
        String rangeTo = rangeToView.getText().toString();
        String resultTime = resultTimeView.getText().toString();
        // validateBloodForm returns true after showing a toast for the first problem it finds; the
        // dialog then stays open with its entries.
        if (validateBloodForm(concentration, inspectionName, testTime, result, resultTime)) {
            return;
        }
        // editing only chooses the success toast. The record id passed here is what makes the
        // request an update.
        if (concentration != null) {
            //修改血药浓度
            editing = true;
            saveConcentration(
                    concentration.getBloodConcentrationId(),
                    prescriptionsId,
                    user.getUserId(),
                    commonName,
                    commonId,
                    testTime,
                    result,
                    rangeFrom,
                    rangeTo,
                    resultTime,
                    unit);
        } else {
            //添加血药浓度
            editing = false;
            saveConcentration(
                    null,
                    prescriptionsId,
                    user.getUserId(),
                    commonName,
                    commonId,
                    testTime,
                    result,
                    rangeFrom,
                    rangeTo,
                    resultTime,
                    unit);
        }
    }

    /**
     * Returns true when the form is invalid. Checks run in order (test time not in the future,
     * result time not before test time, item, test time, result, result time) and stop at the
     * first failure.
     */
    private boolean validateBloodForm(BloodConcentration concentration, String inspectionName, String testTime, String result, String resultTime) {
        try {
            // Both times are parsed with the picker's pattern into epoch milliseconds for
            // comparison.
            long len = DateUtils.parseToLong("yyyy-MM-dd HH:mm", testTime);
            long rel = DateUtils.parseToLong("yyyy-MM-dd HH:mm", resultTime);
            if (len > System.currentTimeMillis()) {
                ToastUtils.showDefault("检验日期不能超过今天");
                return true;
            }
            // E.g. a test time of 10:30 and a result time of 10:00 on the same day gives len >
            // rel, so the form is rejected.
            if (len > rel) {
                ToastUtils.showDefault("结果时间不能小于检验日期");
                return true;
            }

        } catch (Exception ex) {
            // If either parse throws, the exception is printed and both date checks are skipped.
            // Only the emptiness checks below then apply.
            ex.printStackTrace();
        }
        // Add mode also needs a selected item bean. Edit mode only needs a non-empty name, because
        // the name view is locked there.
        if (concentration == null) {
            if (TextUtils.isEmpty(inspectionName) || selectedCommon == null) {
                ToastUtils.showBottom("请添加检测项目");
                return true;
            }
        } else {
            if (inspectionName.isEmpty()) {
                ToastUtils.showBottom("请添加检测项目");
                return true;
            }
        }
        // The emptiness checks use TextUtils.isEmpty, so a null or "" value fails.
        if (TextUtils.isEmpty(testTime)) {
            ToastUtils.showBottom("请添加检测日期");
            return true;
        }
        if (TextUtils.isEmpty(result)) {
            ToastUtils.showBottom("请添加诊断结果");
            return true;
        }
        if (TextUtils.isEmpty(resultTime)) {
            ToastUtils.showBottom("请添加结果时间");
            return true;
        }
        return false;
    }

    /**
     * 保存血药浓度
     *
     * @param id
     * @param prescriptionsId
     * @param userId
     * @param commonName
     * @param commonId
     * @param testTime
     * @param result
     * @param rangeFrom
     * @param rangeTo
     * @param resultTime
     * @param unit
     */
    private void saveConcentration(
            Integer id,
            String prescriptionsId,
            Integer userId,
            String commonName,
            String commonId,
            String testTime,
            String result,
            String rangeFrom,
            String rangeTo,
            String resultTime,
            String unit) {
        // The loading indicator is hidden in either callback of postBloodConcentration.
        showLoading();
        JSONObject json = new JSONObject();
        try {
            // blood_concentration_id is sent only for an edit. Add and edit post to the same
            // addBloodConcentration call and differ only in this key.
            if (id != null) {
                json.put("blood_concentration_id", id);
            }
            // All values are sent as strings except patient_id. E.g. unit code 1 goes out as "1",
            // and the range values are the texts shown in the dialog.
            json.put("prescription_id", prescriptionsId);
            json.put("patient_id", userId);
            json.put("common_id", commonId);
            json.put("common_name", commonName);
            json.put("blood_concentration_low", String.valueOf(rangeFrom));
            json.put("blood_concentration_high", String.valueOf(rangeTo));
            json.put("result", result);
            json.put("unit", unit);
            json.put("test_time", testTime);
            json.put("result_time", resultTime);
            postBloodConcentration(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除血药浓度
     *
     * @param id
     */
    private void deleteConcentration(Integer id) {
        // Sends the delete and decides success by the HTTP status code alone, not by a code in the
        // body.
        ApiClient.with(context)
                .create(PrescriptionsApi.class)
                .deleteBloodConcentration(id)
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<ApiResponse> call, @NonNull Response<ApiResponse> response) {
                        if (response.code() == 200) {
                            ToastUtils.showBottom("删除成功");
                            mRefreshLayout.o();
                            // If the deleted row was the only one, the adapter is cleared and the
                            // error state is shown at once, without waiting for the next load.
                            if (bloodConcentrationAdapter.getData().size() == 1) {
                                bloodConcentrationAdapter.clear();
                                showError(v -> showContentStatus());
                            }
                        } else {
                            ToastUtils.showBottom(response.message());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ApiResponse> call, @NonNull Throwable t) {
                        ToastUtils.showError(t.getMessage());
                    }
                });
    }

    /**
     * 获取血液浓度
     *
     * @param refreshOrLoadMore
     * @param limit
     * @param isRefresh
     */
    private void loadConcentrations(int refreshOrLoadMore, int limit, boolean isRefresh) {
        // refreshOrLoadMore is sent as the page argument of the list request and limit as the page
        // size. isRefresh chooses between replacing and appending the rows.
        ApiClient.with(context)
                .create(PrescriptionsApi.class)
                .listBloodConcentrations(Integer.valueOf(prescriptionsId), user.getUserId(), refreshOrLoadMore, limit)
                .enqueue(new Callback<ApiResponse<BloodConcentrationResponse>>() {
                    @Override
                    public void onResponse(@NonNull Call<ApiResponse<BloodConcentrationResponse>> call, @NonNull Response<ApiResponse<BloodConcentrationResponse>> response) {
                        // The refresh or load-more indicator is stopped before the response is
                        // checked, so it ends on every response.
                        finishRefreshLoad(mRefreshLayout);
                        // A missing body shows the error state with a retry that only restores the
                        // content view, plus a network toast.
                        if (response.body() == null) {
                            showError(v -> showContentStatus());
                            ToastUtils.showError("网络连接失败，请连接网络");
                        } else if (response.body().getCode() == 200) {
                            List<BloodConcentration> concentrationList = response.body().getData().getRows();
                            //追加数据
                            if (isRefresh) {
                                // nextPage is the counter passed to the next load-more. It
                                // restarts at 1 after a refresh and grows by one for each page
                                // appended.
                                nextPage = 1;
                                bloodConcentrationAdapter.replaceAll(concentrationList);
                            } else {
                                nextPage++;
                                bloodConcentrationAdapter.addAll(concentrationList);
                            }
                        } else if (response.body().getCode() == 404) {
                            // A body code of 404 empties the list only on a refresh. A load-more
                            // that gets 404 keeps the rows already shown and leaves nextPage
                            // unchanged.
                            if (isRefresh) {
                                bloodConcentrationAdapter.clear();
                            }
                        } else {
                            // Any other body code clears the list and shows the error state.
                            bloodConcentrationAdapter.clear();
                            showError(v -> showContentStatus());
                        }
                        // Whatever the branch, an empty adapter ends in the error state, whose
                        // retry calls o() on the refresh layout.
                        if (bloodConcentrationAdapter.getData().isEmpty()) {
                            showError(view -> mRefreshLayout.o());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ApiResponse<BloodConcentrationResponse>> call, @NonNull Throwable t) {
                        showMessage(t.getMessage());
                    }
                });
    }

    @Override
    public void showMessage(String msg) {
        // Handles a failed list request: stops the indicator and shows the message. Only when no
        // rows are shown does it switch to an error state, whose retry restores the content and
        // calls o().
        finishRefreshLoad(mRefreshLayout);
        ToastUtils.showError(msg);
        if (bloodConcentrationAdapter.getData().isEmpty()) {
            showError(v -> {
                showContentStatus();
                mRefreshLayout.o();
            });
        }
    }

    /**
     * 提交表单
     *
     * @param data body
     */
    private void postBloodConcentration(JSONObject data) {
        // Posts the JSON body as a string. A failure leaves the dialog open with its entries so
        // the user can retry.
        ApiClient.with(context)
                .create(PrescriptionsApi.class)
                .addBloodConcentration(data.toString())
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<ApiResponse> call, @NonNull Response<ApiResponse> response) {
                        hideLoading();
                        if (response.code() == 200) {
                            // submitted is set before dismissing, so the add dialog's dismiss
                            // listener sees a finished save and does not copy the saved entries
                            // into the draft.
                            submitted = true;
                            pDialog.dismiss();
                            // A fresh draft means the next add dialog opens empty.
                            draftConcentration = new BloodConcentration();
                            if (!editing) {
                                ToastUtils.showBottom("添加成功");
                            } else {
                                ToastUtils.showBottom("修改成功");
                            }
                            // After a successful save, o() is called on the refresh layout so the
                            // list shows the change.
                            mRefreshLayout.o();
                        } else {
                            ToastUtils.showBottom(response.message());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ApiResponse> call, @NonNull Throwable t) {
                        hideLoading();
                        ToastUtils.showError(t.getMessage());
                    }
                });
    }

    /**
     * 加载检验项目
     *
     * @param inspectionNameView 检验名称
     * @param rangeFromView      正常范围Low
     * @param rangeToView        正常范围High
     * @param unitView           单位
     */
    private void loadCommons(TextView inspectionNameView, TextView rangeFromView, TextView rangeToView, TextView unitView) {
        //获取处方id
        int prescriptionsId = getArguments() != null ? (int) getArguments().get("prescriptionsId") : 0;
        // The prescription id comes from the int argument, or 0 when there are no arguments, and
        // is used to fetch the selectable items.
        ApiClient.with(context)
                .create(PrescriptionsApi.class)
                .listInspectionCommons(prescriptionsId)
                .enqueue(new Callback<ApiResponse<InspectionCommonResponse>>() {
                    @Override
                    public void onResponse(@NonNull Call<ApiResponse<InspectionCommonResponse>> call, @NonNull Response<ApiResponse<InspectionCommonResponse>> response) {
                        hideLoading();
                        // Both the HTTP status and the body code must be 200 before the list is
                        // replaced and the picker shown; a body error shows the server's message.
                        if (response.code() == 200) {
                            if (response.body().getCode() == 200) {
                                commonList = response.body().getData().getRows();
                                showCommonPicker(inspectionNameView, rangeFromView, rangeToView, unitView);
                            } else {
                                ToastUtils.showBottom(response.body().getMsg());
                            }
                        } else {
                            ToastUtils.showError("网络连接失败，请连接网络");
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ApiResponse<InspectionCommonResponse>> call, @NonNull Throwable t) {
                        hideLoading();
                        ToastUtils.showError(t.getMessage());
                    }
                });
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard(EditText editText) {
        // Delegates to ImmersiveStatusBar with this fragment's context and the given field.
        ImmersiveStatusBar.INSTANCE.hideKeyboard(context, editText);
    }

    /**
     * 选择日期时间
     * 显示时间
     */
    private void showDatePicker(TextView textView) {
        // Opens a bottom date-time picker for the given text view; the year range runs from 1896
        // to the current year.
        new DatePickerDialog.DatePickerDialogBuilder(getFragmentManager())
                .useBottomAnimation()
                .setViewInitializer((helper, view, dialog) -> {
                    Date date;
                    // Starts from the view's current text when it has any, parsed with the same
                    // pattern; otherwise from the current time.
                    if (TextUtils.isEmpty(textView.getText())) {
                        date = new Date();
                    } else {
                        date = DateUtils.parseDateWithPattern((String) textView.getText(), "yyyy-MM-dd HH:mm");
                    }
                    ((DatePickerDialog) dialog).setYearRange(1896, Calendar.getInstance().get(Calendar.YEAR)).setPickerMode(2).setCyclic(false).setDate(date);
                })
                .setClickableIds(R.id.tv_confirm)
                .setClickListener((helper, view, dialog) -> {
                    DatePickerDialog datePicker = (DatePickerDialog) dialog;
                    Date date = datePicker.getDate();
                    // A null date does nothing and the picker stays open.
                    if (date != null) {
                        // A future time is rejected with a toast and the picker stays open.
                        // Otherwise the view gets the formatted text, e.g. "HH:mm" at the end, and
                        // the picker closes.
                        if (date.getTime() > System.currentTimeMillis()) {
                            ToastUtils.showBottom("所选时间超过当前时间");
                        } else {
                            textView.setText(DateUtils.formatDate(date, "yyyy-MM-dd HH:mm"));
                            datePicker.dismiss();
                        }
                    }
                })
                .show();
    }

    /**
     * 选择检验项目，只有一项时直接填充
     */
    @SuppressLint("SetTextI18n")
    private void showCommonPicker(TextView inspectionNameView, TextView rangeFromView, TextView rangeToView, TextView unitView) {
        // With exactly one item it is selected and filled directly, with no menu.
        if (commonList.size() == 1) {
            selectedCommon = commonList.get(0);
            fillCommonFields(inspectionNameView, rangeFromView, rangeToView, unitView);
        } else {
            // Any other count, including zero, builds a checkable menu of the item names in list
            // order.
            List<MenuItem> items = new ArrayList<>();
            for (InspectionCommonBean name : commonList) {
                items.add(new MenuItem(name.getCommonName()));
            }
            new MenuListDialog.MenuListDialogBuilder(getFragmentManager())
                    .setViewInitializer((helper, popupView, dialog) -> ((MenuListDialog) dialog)
                            .setCheckable(true)
                            .setItems(items)
                            .setOnItemClickListener((dialog1, itemView, position, id) -> {
                                dialog1.dismiss();
                                // The clicked position indexes commonList directly, because items
                                // was built from it in the same order.
                                selectedCommon = commonList.get(position);
                                fillCommonFields(inspectionNameView, rangeFromView, rangeToView, unitView);
                            }))
                    .show();
        }
    }

    @SuppressLint("SetTextI18n")
    private void fillCommonFields(TextView inspectionNameView, TextView rangeFromView, TextView rangeToView, TextView unitView) {
        // Writes the chosen item's name and its low and high range into the dialog views.
        inspectionNameView.setText(selectedCommon.getCommonName());
        rangeFromView.setText(String.valueOf(selectedCommon.getBloodConcentrationLow()));
        rangeToView.setText(String.valueOf(selectedCommon.getBloodConcentrationHigh()));
        // As in fillBloodDialog, only unit code 1 sets "ug/ml"; other codes leave the unit view
        // unchanged.
        if (selectedCommon.getUnit() == 1) {
            unitView.setText("ug/ml");
        }
    }
}
