/*
 * Shows one prescription's medication abnormality records in a paged, pull-to-refresh list and
 * lets the user edit or delete each one. The list is loaded through the presenter, whose callbacks
 * showAbnormal, showResult, showError2 and showMessage update the adapter, the paging state and
 * the toasts. Editing opens a bottom dialog: fillEditDialog stores its widgets in fields and seeds
 * them from the record, the radio listeners keep timeZone and isAbnormal in step with the user's
 * choices, and confirmEdit validates the input, classifies the dose and hands the record to
 * uploadAbnormality, which reads those same fields. Edits and deletes go to the server through the
 * presenter.
 */
package com.syrotix.baou.module.home.prescriptions.unusual;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lzy.okgo.model.Response;
import com.syrotix.baou.R;
import com.syrotix.baou.contract.DrugAbnormalContract;
import com.syrotix.baou.presenter.DrugAbnormalPresenter;
import com.syrotix.baou.adapter.MedicationAbnormalAdapter;
import com.syrotix.baou.bean.DrugAbnormalBean;
import com.syrotix.baou.bean.PrescriptionSubItem;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.ext.effect.VerticalAnimator;
import com.syrotix.baou.helper.util.DateUtils;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.model.response.DrugAbnormalResponse;
import com.syrotix.baou.widget.SwipeItemLayout;
import com.syrotix.baou.widget.popup.ActionPopup;
import com.syrotix.baou.widget.popup.MenuItemBuilder;
import com.syrotix.baou.widget.dialog.AddMedicationDetailDialog;
import com.syrotix.baou.widget.dialog.DatePickerDialog;
import com.syrotix.baou.widget.dialog.base.PDialog;
import com.syrotix.baou.widget.dialog.base.DialogViewHelper;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import neu.common.wrapper.ui.ImmersiveStatusBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代服异常详细内容
 */
public class MedicationDetailFragment extends SupportFragment<DrugAbnormalContract.Presenter> implements DrugAbnormalContract.View2 {
    /**
     * Wraps the influence input in the edit dialog. It is shown only while the record is marked as
     * causing an abnormality (isAbnormal "2").
     */
    private LinearLayout influenceLayout;
    /**
     * Holds the Unbinder returned when onCreateView binds mRvList and mRefreshLayout.
     */
    Unbinder unbinder4;
    private MedicationAbnormalAdapter adapter;
    /**
     * Abnormality category passed to the adapter and the list query. It defaults to 1 until
     * initLazyViews reads the arguments.
     */
    private int flag;
    /**
     * Read from the arguments, where getInt gives 0 when the key is absent. It is sent with every
     * list query.
     */
    private Integer prescriptionId;
    /**
     * Prescribed drugs of this prescription. confirmEdit matches a record's drug name against them
     * to find the advised dose for each time period.
     */
    private ArrayList<PrescriptionSubItem> subItems = new ArrayList<>();
    /**
     * Period of the record being edited: "1" morning, "2" afternoon, "3" evening. The select
     * methods set it, it is sent as time_zone, and it keeps its last value from one dialog to the
     * next.
     */
    private String timeZone = "1";
    /**
     * "1" means the record caused no abnormality and "2" that it did. It is set from the record in
     * fillEditDialog and by the two radio listeners, then sent as is_abnormal.
     */
    private String isAbnormal;
    /**
     * These dialog widgets are assigned only in fillEditDialog, and showDatePicker, confirmEdit
     * and uploadAbnormality read them later. They therefore refer to the most recently opened edit
     * dialog.
     */
    private TextView drugNameText, timeText, unitText;
    private RadioButton morningRadio, afternoonRadio, eveningRadio,
            normalRadio, abnormalRadio;
    private EditText realDoseEdit, reasonEdit, influenceEdit;
    /**
     * Set by confirmEdit from the dose comparison (1 below advice, 2 zero, 3 above) and sent as
     * abnormality_type.
     */
    private Integer abnormalityType;

    public MedicationDetailFragment() {
        this.flag = 1;
    }

    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;

    /**
     * Packs the arguments that initLazyViews reads back. prescriptionId is unboxed by putInt, and
     * subItems travels as a Serializable.
     */
    public static MedicationDetailFragment newInstance(int flag, Integer prescriptionId, ArrayList<PrescriptionSubItem> subItems) {
        MedicationDetailFragment fragment = new MedicationDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("flag", flag);
        bundle.putInt("prescriptionId", prescriptionId);
        bundle.putSerializable("subItems", subItems);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        // The presenter gets this fragment as its view and answers through the View2 callbacks
        // below.
        presenter = new DrugAbnormalPresenter(this);
    }

    @Override
    public me.yokeyword.fragmentation.anim.FragmentAnimator d() {
        return new VerticalAnimator();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_medication_detail;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Fills mRvList and mRefreshLayout through MedicationDetailFragment_ViewBinding.
        unbinder4 = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initLazyViews() {
        Bundle args = getArguments();
        if (args != null) {
            flag = args.getInt("flag", 1);
            prescriptionId = args.getInt("prescriptionId");
            subItems = (ArrayList<PrescriptionSubItem>) getArguments().getSerializable("subItems");
        }
        mRefreshLayout.a(new MaterialHeader(context));
        mRefreshLayout.a(new ClassicsFooter(context));
        mRefreshLayout.c(false);
        mRefreshLayout.d(true);
        mRefreshLayout.setNestedScrollingEnabled(true);
        mRvList.setLayoutManager(new LinearLayoutManager(context));
        mRvList.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(context));
        // Starts with no data. Rows arrive through replaceAll or addAll in showAbnormal.
        adapter = new MedicationAbnormalAdapter(context, null, R.layout.item_medication_abnormal);
        adapter.configureItemAnimator(mRvList);
        // The adapter gets the same category value that loadAbnormalities sends as the query
        // filter.
        adapter.setAbnormalType(flag);

        // In the swipe menu, edit opens the same dialog as the long-press menu, and delete sends
        // the request right away with no confirmation step.
        adapter.setOnSwipeMenuItemClickListener((id, bean) -> {
            if (id == R.id.btnEdit) {
                new AddMedicationDetailDialog.Factory(getFragmentManager())
                        .setTitle("修改服药异常")
                        .useBottomAnimation()
                        .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setViewInitializer((viewHelper, root, fragment) -> fillEditDialog(viewHelper, bean))
                        .setClickableIds(R.id.tv_confirm)
                        .setClickListener((viewHelper, view2, fragment) -> {
                            // confirmEdit dismisses the dialog itself, and only once every check
                            // passes, so a rejected entry leaves the dialog open with its input.
                            confirmEdit(bean, fragment);
                        }).show3();
            }
            if (id == R.id.btnDelete) {
                deleteAbnormality(bean.getAbnormalityId());
            }
        });

        mRvList.setAdapter(adapter);
    }

    @Override
    protected void initData2() {
        mRefreshLayout.o();
    }

    @Override
    protected void initListener2() {
        mRefreshLayout.a(new SimpleMultiPurposeListener() {
            @Override
            public void a(RefreshLayout refreshLayout) {
                // A refresh always asks for page 0. Load-more asks for page nextPage, which
                // showAbnormal advances.
                loadAbnormalities(0, true);
            }

            @Override
            public void b(RefreshLayout refreshLayout) {
                loadAbnormalities(nextPage, false);
            }
        });

        // A long press shows a two-entry popup anchored at the horizontal middle of the row title.
        // The row stays activated until the popup is dismissed.
        adapter.setOnItemChildLongClickListener((view, holder, position, bean) -> {
            final View itemView = view.findViewById(R.id.item_abnormal_title);
            view.setActivated(true);
            new ActionPopup(context)
                    .addItems(new MenuItemBuilder().setText("编辑"),
                            new MenuItemBuilder().setText("删除")
                    ).setOnItemClickListener((parent, view2, position2, itemId) -> {
                // Popup positions follow the order given to addItems: 0 is edit, 1 is delete.
                switch (position2) {
                    case 0:
                        new AddMedicationDetailDialog.Factory(getFragmentManager())
                                .setTitle("修改服药异常")
                                .useBottomAnimation()
                                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                .setViewInitializer((viewHelper, root, fragment) -> fillEditDialog(viewHelper, bean))
                                .setClickableIds(R.id.tv_confirm)
                                .setClickListener((viewHelper, view3, fragment) -> {
                                    confirmEdit(bean, fragment);
                                }).show3();
                        break;
                    case 1:
                        Log.i(tag, "lazyInitListener: " + bean.getAbnormalityId());
                        deleteAbnormality(bean.getAbnormalityId());
                        break;
                    default:
                        break;
                }
            }).setOnDismissListener(() -> view.setActivated(false))
                    .showAtAnchor(itemView, itemView.getWidth() / 2, 0);
            // Returning true marks the long press as handled.
            return true;
        });
    }

    @SuppressLint("SetTextI18n")
    private void fillEditDialog(DialogViewHelper viewHelper, DrugAbnormalBean bean) {
        // 初始化编辑服药异常状态
        LinearLayout fragmentRootView = viewHelper.findView(R.id.root_view);
        // These lookups must come before the period selection below, because selectMorning and the
        // other select methods call hideKeyboard, which reads the edit fields.
        drugNameText = viewHelper.findView(R.id.add_abnormal_drugName);
        timeText = viewHelper.findView(R.id.add_abnormal_time);
        morningRadio = viewHelper.findView(R.id.rbt_morning);
        afternoonRadio = viewHelper.findView(R.id.rbt_afternoon);
        eveningRadio = viewHelper.findView(R.id.rbt_evening);
        unitText = viewHelper.findView(R.id.abnormal_unit);
        realDoseEdit = viewHelper.findView(R.id.et_add_abnormal_realDose);
        reasonEdit = viewHelper.findView(R.id.et_add_abnormal_reason);
        normalRadio = viewHelper.findView(R.id.rbt_normal);
        abnormalRadio = viewHelper.findView(R.id.rbt_abnormal);
        influenceEdit = viewHelper.findView(R.id.et_add_abnormal_influence);
        influenceLayout = viewHelper.findView(R.id.ll_abnormal_influence);

        // 点击空白处收回键盘
        fragmentRootView.setOnClickListener(view -> {
            hideKeyboard();
        });

        //填充 dialog 信息
        drugNameText.setText(bean.getDrugName());
        timeText.setText(DateUtils.formatDate(DateUtils.parseDateWithPattern(bean.getAbnormalityTime(), "yyyy-MM-dd"), "yyyy-MM-dd"));
        timeText.setOnClickListener(view -> { // 选择时间
            showDatePicker();
        });
        // Only "1", "2" and "3" check a period. Any other value leaves all three radios unchecked
        // and timeZone unchanged, so confirmEdit refuses the entry until a period is picked.
        if ("1".equals(bean.getTimeZone())) selectMorning();
        if ("2".equals(bean.getTimeZone())) selectAfternoon();
        if ("3".equals(bean.getTimeZone())) selectEvening();
        // A unit of 1 is shown as mg and any other value as ml.
        unitText.setText(bean.getUnit() == 1 ? "mg" : "ml");
        realDoseEdit.setText(String.valueOf(bean.getActualUsage()));
        reasonEdit.setText(bean.getReason());
        // Applies the same toggle as the radio listeners, taken from the record. For a value other
        // than 1 or 2, neither radio is checked and isAbnormal keeps its previous value.
        if ("1".equals(String.valueOf(bean.getIsAbnormal()))) {
            isAbnormal = "1";
            normalRadio.setChecked(true);
            abnormalRadio.setChecked(false);
            influenceLayout.setVisibility(View.GONE);
        }
        if ("2".equals(String.valueOf(bean.getIsAbnormal()))) {
            isAbnormal = "2";
            normalRadio.setChecked(false);
            abnormalRadio.setChecked(true);
            influenceLayout.setVisibility(View.VISIBLE);
            influenceEdit.setText(bean.getInfluence());
        }
        setRadioListeners();
    }

    /**
     * 软键盘影响布局时，点击空白处收回键盘
     */
    private void hideKeyboard() {
        ImmersiveStatusBar.INSTANCE.hideKeyboard(context, realDoseEdit, reasonEdit, influenceEdit);
    }

    /**
     * 选择时间
     */
    private void showDatePicker() {
        new DatePickerDialog.DatePickerDialogBuilder(getFragmentManager())
                .setTitle("选择异常日期")
                .useBottomAnimation()
                .setViewInitializer((viewHelper, view, fragment) -> {
                    DatePickerDialog pickerFragment = (DatePickerDialog) fragment;
                    Date date;
                    // The picker opens on the date already shown, or on today when the field is
                    // empty.
                    if (!TextUtils.isEmpty(timeText.getText())) {
                        date = DateUtils.parseDateWithPattern(timeText.getText().toString(), "yyyy-MM-dd");
                    } else {
                        date = new Date();
                    }
                    pickerFragment
                            .setYearRange(1896, Calendar.getInstance().get(Calendar.YEAR))
                            .setPickerMode(1)
                            .setCyclic(false)
                            .setDate(date);
                })
                .setClickableIds(R.id.tv_confirm)
                .setClickListener((viewHelper, view, fragment) -> {
                    DatePickerDialog pickerFragment = (DatePickerDialog) fragment;
                    Date date = pickerFragment.getDate();
                    if (date != null) {
                        // A chosen moment equal to or after now is rejected with a toast and the
                        // picker stays open. A null date does nothing at all.
                        if (date.getTime() >= System.currentTimeMillis()) {
                            ToastUtils.showBottom("所选时间超过当前时间");
                        } else {
                            timeText.setText(DateUtils.formatDate(date, "yyyy-MM-dd"));
                            pickerFragment.dismiss();
                        }
                    }
                })
                .show3();
    }

    /**
     * 选择异常时段
     */
    private void selectMorning() {
        // Each select method checks one period radio, unchecks the other two by hand and records
        // the period code in timeZone.
        hideKeyboard();
        timeZone = "1";
        morningRadio.setChecked(true);
        afternoonRadio.setChecked(false);
        eveningRadio.setChecked(false);

    }

    private void selectAfternoon() {
        hideKeyboard();
        timeZone = "2";
        morningRadio.setChecked(false);
        afternoonRadio.setChecked(true);
        eveningRadio.setChecked(false);
    }

    private void selectEvening() {
        hideKeyboard();
        timeZone = "3";
        morningRadio.setChecked(false);
        afternoonRadio.setChecked(false);
        eveningRadio.setChecked(true);
    }

    /**
     * 是否有导致异常
     */
    private void setRadioListeners() {
        morningRadio.setOnClickListener(view -> selectMorning());
        afternoonRadio.setOnClickListener(view -> selectAfternoon());
        eveningRadio.setOnClickListener(view -> selectEvening());

        // Normal and abnormal are kept exclusive by hand: choosing one unchecks the other, sets
        // isAbnormal, and shows or hides the influence input.
        normalRadio.setOnClickListener(view -> {
            if (normalRadio.isChecked()) {
                hideKeyboard();
                isAbnormal = "1";
                abnormalRadio.setChecked(false);
                influenceLayout.setVisibility(View.GONE);
            }
        });
        abnormalRadio.setOnClickListener(view -> {
            if (abnormalRadio.isChecked()) {
                hideKeyboard();
                isAbnormal = "2";
                normalRadio.setChecked(false);
                influenceLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void confirmEdit(DrugAbnormalBean bean, PDialog fragment) {
        // Checks run in order, and the first failure shows its toast and returns with the dialog
        // still open.
        if (TextUtils.isEmpty(drugNameText.getText())) {
            ToastUtils.showError("请添加信息");
            return;
        }
        if (!morningRadio.isChecked()
                && !afternoonRadio.isChecked()
                && !eveningRadio.isChecked()) {
            ToastUtils.showError("请选择异常时段");
            return;
        }
        if (TextUtils.isEmpty(realDoseEdit.getText())) {
            ToastUtils.showError("请添加实际用量");
            return;
        }

        PrescriptionSubItem subItem = null;
        // There is no break, so when several sub-items share the drug name the last one is used.
        // With no match, all three advised doses are 0.
        for (PrescriptionSubItem item : subItems) {
            if (bean.getDrugName().equals(item.getDrugName())) {
                subItem = item;
            }
        }
        // Each dose is converted through its string form, and a missing sub-item or null period
        // dose counts as 0.
        double morning = subItem == null || subItem.getMorning() == null ? 0 : Double.valueOf(String.valueOf(subItem.getMorning()));
        double afternoon = subItem == null || subItem.getAfternoon() == null ? 0 : Double.valueOf(String.valueOf(subItem.getAfternoon()));
        double evening = subItem == null || subItem.getEvening() == null ? 0 : Double.valueOf(String.valueOf(subItem.getEvening()));

        // The advised dose is taken for the checked period. It is compared whole and sent
        // truncated to int, so a morning dose of 2.5 is sent as 2.
        double advice = 0;
        if (morningRadio.isChecked()) {
            advice = morning;
        }
        if (afternoonRadio.isChecked()) {
            advice = afternoon;
        }
        if (eveningRadio.isChecked()) {
            advice = evening;
        }
        int result = (int) advice;

        int actualUse = Integer.parseInt(realDoseEdit.getText().toString());
        // With an advised dose of 2: entering 1 gives type 1 (under), 3 gives type 3 (over), 0
        // gives type 2 (not taken), and 2 matches the advice and is rejected as not abnormal. A
        // negative amount also reaches the rejection branch whenever the advice is not negative.
        if (actualUse < advice && actualUse > 0) {
            abnormalityType = 1;
        } else if (actualUse > advice) {
            abnormalityType = 3;
        } else if (actualUse == 0) {
            abnormalityType = 2;
        } else {
            ToastUtils.showError("您输入的实际用量不属于异常情况");
            return;
        }
        // A matched sub-item overwrites the record's drug name, id and unit.
        if (subItem != null) {
            bean.setDrugName(subItem.getDrugName());
            bean.setDrugId(subItem.getDrugId());
            bean.setUnit(subItem.getUnit());
        }
        bean.setAdviceUsage(result);

        // An abnormal outcome requires influence text, while a normal one clears influence. If
        // neither radio is checked, the entry is refused.
        if (normalRadio.isChecked() || abnormalRadio.isChecked()) {
            if (abnormalRadio.isChecked()) {
                if ("".equals(influenceEdit.getText().toString())) {
                    ToastUtils.showError("请填写影响");
                    return;
                } else {
                    bean.setInfluence(influenceEdit.getText().toString());
                    bean.setIsAbnormal(2);
                }
            } else {
                bean.setInfluence("");
                bean.setIsAbnormal(1);
            }
        } else {
            ToastUtils.showError("请选择有无导致异常");
            return;
        }
        bean.setReason(reasonEdit.getText().toString());
        bean.setTimeZone(timeZone);
        bean.setActualUsage(Integer.valueOf(realDoseEdit.getText().toString()));
        // The dialog is dismissed before the upload, but its widgets are still referenced by the
        // fields that uploadAbnormality reads.
        fragment.dismiss();
        uploadAbnormality(bean);
    }

    private void uploadAbnormality(DrugAbnormalBean bean) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Only the ids, drug name, advice, unit and influence come from the bean. Date,
            // period, typed actual usage, reason and is_abnormal come from the dialog widgets and
            // fields.
            jsonObject.put("abnormality_id", bean.getAbnormalityId());
            jsonObject.put("prescription_id", bean.getPrescriptionId());
            jsonObject.put("patient_id", user.getUserId());
            jsonObject.put("sub_id", bean.getSubId());
            jsonObject.put("drug_id", bean.getDrugId());
            jsonObject.put("drug_name", bean.getDrugName());
            jsonObject.put("abnormality_time", timeText.getText().toString());
            jsonObject.put("time_zone", timeZone);
            jsonObject.put("actual_usage", realDoseEdit.getText());
            jsonObject.put("advice_usage", bean.getAdviceUsage());
            jsonObject.put("unit", bean.getUnit());
            jsonObject.put("reason", reasonEdit.getText());
            jsonObject.put("is_abnormal", isAbnormal);
            jsonObject.put("abnormality_type", abnormalityType);
            jsonObject.put("influence", bean.getInfluence());
            presenter.saveDrugAbnormality(jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void deleteAbnormality(Integer abnormalityId) {
        // The presenter answers through showResult.
        presenter.deleteDrugAbnormality(abnormalityId);
    }

    private void loadAbnormalities(int pageNum, boolean isRefresh) {
        // Pages hold 10 rows, filtered by prescription, the current user and flag. isRefresh is
        // handed back unchanged to showAbnormal.
        presenter.queryAbnormal(prescriptionId, user.getUserId(), flag, pageNum, 10, isRefresh);
    }

    @Override
    public void showAbnormal(Response<ApiResponse<DrugAbnormalResponse>> result, boolean isRefresh) {
        // Runs for both refresh and load-more answers, and finishes the pending refresh or load
        // animation first.
        showContentStatus();
        finishRefreshLoad(mRefreshLayout);
        boolean isCache = result.h();
        ApiResponse<DrugAbnormalResponse> response = result.d();
        int code = response.getCode();
        if (code == 200) {
            List<DrugAbnormalBean> beans = response.getData().getRows();
            // A refresh resets nextPage to 1. When isCache is set, rows replace the list only
            // until hasLoaded becomes true, so a later cached answer is ignored and nextPage stays
            // 1. A network answer replaces the list and leaves nextPage at 2. Load-more appends
            // rows and advances nextPage by one.
            if (isRefresh) {
                nextPage = 1;
                if (isCache) {
                    if (!hasLoaded) {
                        adapter.replaceAll(beans);
                        hasLoaded = true;
                    }
                } else {
                    ++nextPage;
                    adapter.replaceAll(beans);
                }
            } else {
                ++nextPage;
                adapter.addAll(beans);
            }
        } else if (code == 404 && isRefresh) {
            adapter.clear();
        }
        // An empty list switches to the error view, whose retry callback restores the content view
        // and calls the refresh layout again.
        if (adapter.getData().isEmpty()) {
            showError(view -> {
                showContentStatus();
                mRefreshLayout.o();
            });
        }
    }

    @Override
    public void showResult(ApiResponse response) {
        if (response.getCode() == 200) {
            ToastUtils.showSuccess("刪除成功");
            // Deleting the last remaining row clears the adapter first, so the empty state shows
            // at once.
            if (adapter.getData().size() == 1) {
                adapter.clear();
                showError(view -> {
                    showContentStatus();
                });
            }
            mRefreshLayout.o();
        } else {
            ToastUtils.showError(response.getMsg());
        }
    }

    @Override
    public void showError2(ApiResponse response) {
        hideLoading();
        // Answers the edit's save request. On 200 a success toast shows and the refresh layout is
        // called as after a delete; otherwise the server message is shown.
        if (response.getCode() == 200) {
            ToastUtils.showSuccess("修改成功");
            mRefreshLayout.o();
        } else {
            ToastUtils.showError(response.getMsg());
        }
    }

    @Override
    public void showMessage(String message) {
        showContentStatus();
        hideLoading();
        finishRefreshLoad(mRefreshLayout);
        ToastUtils.showError(message);
        if (adapter.getData().isEmpty()) {
            showError(view -> {
                showContentStatus();
                mRefreshLayout.o();
            });
        }
    }
}
