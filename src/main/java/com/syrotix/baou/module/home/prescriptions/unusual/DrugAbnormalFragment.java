/*
 * Hosts three tabs of medication detail pages for one prescription, plus a bottom dialog for
 * recording a medication abnormality. Opening the dialog runs initAddDialog, which binds its views
 * and restores any draft held in abnormalBean and selectedItem. Dismissing without a successful
 * save copies the entered values back into that draft. Confirm runs bindDialogViews to validate
 * the input, then submitAbnormal, which works out the abnormality type from the actual dose
 * against the advised dose for the chosen time slot and sends JSON through the presenter.
 * showResult then clears the draft, closes the dialog and refreshes the visible tab.
 */
package com.syrotix.baou.module.home.prescriptions.unusual;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.coorchice.library.SuperTextView;
import com.syrotix.baou.R;
import com.syrotix.baou.contract.AccountContract;
import com.syrotix.baou.presenter.ItemPresenter;
import com.syrotix.baou.adapter.ViewPagerAdapter;
import com.syrotix.baou.bean.DrugAbnormalBean;
import com.syrotix.baou.bean.MenuItem;
import com.syrotix.baou.bean.PrescriptionSubItem;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.ext.effect.VerticalAnimator;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.helper.util.DateUtils;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.widget.dialog.AddMedicationDetailDialog;
import com.syrotix.baou.widget.dialog.DatePickerDialog;
import com.syrotix.baou.widget.dialog.MenuListDialog;
import com.syrotix.baou.widget.dialog.base.PDialog;
import com.syrotix.baou.widget.dialog.base.DialogViewHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import neu.common.wrapper.ui.ImmersiveStatusBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view side of the account contract; the presenter delivers the save result to showResult.
 */
public class DrugAbnormalFragment extends SupportFragment<AccountContract.Presenter> implements
        AccountContract.View2 {
    @BindView(R.id.tabLayout)
    TabLayout mTabs;
    @BindView(R.id.vp_content)
    ViewPager mVpContent;
    @BindView(R.id.tv_submit_prescriptions)
    SuperTextView tvSubmitPrescriptions;
    List<Fragment> fragments;
    ViewPagerAdapter pagerAdapter;
    private PDialog dialog;
    private LinearLayout influenceLayout;
    private RadioButton morningButton;
    private RadioButton afternoonButton;
    private RadioButton eveningButton;
    private TextView drugNameView;
    private TextView unitView;
    private TextView timeView;
    private EditText actualDoseEdit;
    private EditText reasonEdit;
    private EditText influenceEdit;
    private RadioButton normalButton;
    private RadioButton abnormalButton;
    /**
     * Draft of the dialog's input, kept across dialog openings until a save succeeds.
     */
    private DrugAbnormalBean abnormalBean;
    /**
     * The drug restored into the dialog when it reopens; it is copied from currentItem on dismiss.
     */
    private PrescriptionSubItem selectedItem;
    /**
     * The drug picked in the open dialog, set by chooseDrug or restored from selectedItem.
     */
    private PrescriptionSubItem currentItem;
    /**
     * Time slot code: "1" morning, "2" afternoon, "3" evening.
     */
    private String timeZone;
    /**
     * "1" when the dose caused no effect, "2" when it did and an influence text is required.
     */
    private String abnormalType;
    private String subId;
    private Integer prescriptionsId;
    private ArrayList<PrescriptionSubItem> subItems = new ArrayList<>();
    /**
     * Set only after a successful save, so the dismiss listener skips saving a draft of the values
     * just sent.
     */
    private boolean submitted = false;
    /**
     * Argument keys must match the ones read in initLazyViews.
     */
    public static DrugAbnormalFragment newInstance(Integer prescriptionsId, ArrayList<PrescriptionSubItem> subItems) {
        DrugAbnormalFragment fragment = new DrugAbnormalFragment();
        Bundle args = new Bundle();
        args.putInt("prescriptionsId", prescriptionsId);
        args.putSerializable("subItems", subItems);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView() {
        // The presenter answers saveDrugAbnormality through showResult.
        presenter = new ItemPresenter(this);
    }

    @Override
    public FragmentAnimator d() {
        return new VerticalAnimator();
    }

    @Override
    protected void initLazyViews() {
        // Starts with an empty draft and an empty restored drug.
        abnormalBean = new DrugAbnormalBean();
        selectedItem = new PrescriptionSubItem();
        if (getTitleBar() != null) {
            getTitleBar().setBackgroundColor(ContextCompat.getColor(context, R.color.black_p30));
        }
        getTitleBar().getToolbar().setBackgroundResource(R.drawable.shape_sheet_bg_round_white);

        // Without arguments, subItems stays the empty list and prescriptionsId stays null.
        if (getArguments() != null) {
            prescriptionsId = getArguments().getInt("prescriptionsId");
            subItems = (ArrayList<PrescriptionSubItem>) getArguments().getSerializable("subItems");
        }
        List<String> mTitles = Arrays.asList(AppResources.getStringArray2(R.array.drug_abnormal_status));

        fragments = new ArrayList<>();
        // Tabs of type 1, 2 and 3 are created in the same order as the titles and share the same
        // list of sub-items.
        fragments.add(MedicationDetailFragment.newInstance(1, prescriptionsId, subItems));
        fragments.add(MedicationDetailFragment.newInstance(2, prescriptionsId, subItems));
        fragments.add(MedicationDetailFragment.newInstance(3, prescriptionsId, subItems));

        pagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), mTitles, fragments);
        mVpContent.setAdapter(pagerAdapter);
        // With three pages, a limit of 3 keeps every page alive, so showResult can cast and
        // refresh whichever page is current.
        mVpContent.setOffscreenPageLimit(3);
        mTabs.setupWithViewPager(mVpContent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The label can only be set after super has inflated the layout and bound
        // tvSubmitPrescriptions.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        tvSubmitPrescriptions.setText("添加");
        return view;
    }

    @OnClick(R.id.tv_submit_prescriptions)
    public void onViewClicked() {
        // The initializer rebuilds the dialog's view fields on each opening, confirm runs
        // validation and submission, and dismiss keeps an unsent draft.
        new AddMedicationDetailDialog.Factory(this.getFragmentManager())
                .setTitle("添加服药异常")
                .useBottomAnimation()
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewInitializer((helper, view, dialog) -> initAddDialog(helper))
                .setClickableIds(R.id.tv_confirm)
                .setClickListener((helper, view, dialog) -> {
                    // Stored so that showResult can close this dialog once the save succeeds.
                    this.dialog = dialog;
                    bindDialogViews(helper);
                })
                .setOnDismissListener(dialog -> {
                    // Keep the entered values so they can be restored when the dialog is reopened
                    if (!submitted) {
                        // If no slot is checked, timeZone keeps whatever value it already had.
                        if (morningButton.isChecked()) {
                            timeZone = "1";
                        } else if (afternoonButton.isChecked()) {
                            timeZone = "2";
                        } else if (eveningButton.isChecked()) {
                            timeZone = "3";
                        }
                        // An empty dose field leaves the draft's earlier actual usage unchanged.
                        if (!TextUtils.isEmpty(actualDoseEdit.getText().toString())) {
                            abnormalBean.setActualUsage(Integer.valueOf(actualDoseEdit.getText().toString()));
                        }
                        abnormalBean.setDrugName(drugNameView.getText().toString());
                        abnormalBean.setReason(reasonEdit.getText().toString());
                        abnormalBean.setInfluence(influenceEdit.getText().toString());
                        abnormalBean.setTimeZone(timeZone);
                        // initAddDialog restores this drug only when the draft also has a drug
                        // name.
                        selectedItem = currentItem;
                    }
                })
                .show3();
    }

    /**
     * Each failed check shows a message and returns, leaving the dialog open with its input. The
     * order is drug, date, time slot, dose, then the effect choice and influence.
     */
    private void bindDialogViews(DialogViewHelper helper) {
        TextView drugName = helper.findView(R.id.add_abnormal_drugName);
        actualDoseEdit = helper.findView(R.id.et_add_abnormal_realDose);
        reasonEdit = helper.findView(R.id.et_add_abnormal_reason);
        influenceEdit = helper.findView(R.id.et_add_abnormal_influence);

        String drugNameValue = drugName.getText().toString();
        String realDose = actualDoseEdit.getText().toString();
        String reason = reasonEdit.getText().toString();
        String influence = influenceEdit.getText().toString();
        if (TextUtils.isEmpty(drugNameValue)) {
            ToastUtils.showError("请添加信息");
            return;
        } else if (TextUtils.isEmpty(timeView.getText())) {
            ToastUtils.showError("请选择异常日期");
            return;
        } else if (!(morningButton.isChecked() || afternoonButton.isChecked() || eveningButton.isChecked())) {
            ToastUtils.showError("请选择异常时段");
            return;
        } else if (TextUtils.isEmpty(realDose)) {
            ToastUtils.showError("请添加实际用量");
            return;
        }

        // currentItem was set by chooseDrug or restored by initAddDialog, because the drug name
        // check above has passed.
        String drugId = currentItem.getDrugId().toString();
        String unit = String.valueOf(currentItem.getUnit());

        if (!(normalButton.isChecked() || abnormalButton.isChecked())) {
            ToastUtils.showError("请选择有无导致异常");
            return;
        } else if (abnormalButton.isChecked() && "".equals(influence)) {
            ToastUtils.showError("请填写影响");
            return;
        }

        submitAbnormal(drugNameValue, realDose, drugId, unit, reason, influence);
    }

    /**
     * Each scheduled dose is turned into a double through its string form, and a null dose counts
     * as 0. The advised dose is the one for the checked slot. The select methods keep only one
     * slot checked.
     */
    private void submitAbnormal(String drugNameValue, String realDose, String drugId, String unit,
                                String reason, String influence) {
        double morning = currentItem.getMorning() == null ? 0 : Double.valueOf(String.valueOf(currentItem.getMorning()));
        double afternoon = currentItem.getAfternoon() == null ? 0 : Double.valueOf(String.valueOf(currentItem.getAfternoon()));
        double evening = currentItem.getEvening() == null ? 0 : Double.valueOf(String.valueOf(currentItem.getEvening()));
        double advice = 0;
        if (morningButton.isChecked()) {
            advice = morning;
        }
        if (afternoonButton.isChecked()) {
            advice = afternoon;
        }
        if (eveningButton.isChecked()) {
            advice = evening;
        }
        // Truncation toward zero: an advised 2.5 is sent as 2, while the comparison below still
        // uses 2.5.
        int adviceUsage = (int) advice;
        // 1: less than advised, 2: missed dose, 3: more than advised
        int abnormalityType;
        // realDose must parse as an int here, otherwise parseInt throws NumberFormatException.
        int realUsed = Integer.parseInt(realDose);
        // Worked example: morning dose 2.5 is advised. An actual 1 or 2 gives type 1,
        // 0 gives type 2, and 3 gives type 3. An actual 0 with an advised 0 is rejected.
        if (realUsed < advice && realUsed > 0) {
            abnormalityType = 1;
        } else if (realUsed > advice) {
            abnormalityType = 3;
        } else if (realUsed == 0 && advice != 0) {
            abnormalityType = 2;
        } else {
            ToastUtils.showError("您输入的实际用量不属于异常情况");
            return;
        }
        // time_zone and is_abnormal come from fields set by the slot and effect buttons, and
        // abnormality_time comes from the date view's yyyy-MM-dd text.
        JSONObject json = new JSONObject();
        try {
            json.put("prescription_id", prescriptionsId);
            json.put("patient_id", user.getUserId());
            json.put("sub_id", subId);
            json.put("drug_id", drugId);
            json.put("drug_name", drugNameValue);
            json.put("abnormality_time", timeView.getText().toString());
            json.put("time_zone", timeZone);
            json.put("actual_usage", realDose);
            json.put("advice_usage", adviceUsage);
            json.put("unit", unit);
            json.put("reason", reason);
            json.put("is_abnormal", abnormalType);
            json.put("abnormality_type", abnormalityType);
            json.put("influence", influence);
            // The loading indicator stays on until showResult hides it.
            showLoading();
            presenter.saveDrugAbnormality(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets submitted so that a later dismiss saves a draft again, and then fills the views from
     * the draft.
     */
    private void initAddDialog(DialogViewHelper helper) {
        submitted = false;
        LinearLayout rootView = helper.findView(R.id.root_view);
        drugNameView = helper.findView(R.id.add_abnormal_drugName);
        timeView = helper.findView(R.id.add_abnormal_time);
        unitView = helper.findView(R.id.abnormal_unit);
        actualDoseEdit = helper.findView(R.id.et_add_abnormal_realDose);
        reasonEdit = helper.findView(R.id.et_add_abnormal_reason);
        influenceEdit = helper.findView(R.id.et_add_abnormal_influence);
        morningButton = helper.findView(R.id.rbt_morning);
        afternoonButton = helper.findView(R.id.rbt_afternoon);
        eveningButton = helper.findView(R.id.rbt_evening);
        influenceLayout = helper.findView(R.id.ll_abnormal_influence);
        normalButton = helper.findView(R.id.rbt_normal);
        abnormalButton = helper.findView(R.id.rbt_abnormal);

        // Tapping the dialog background hides the keyboard.
        rootView.setOnClickListener(v -> hideKeyboard());

        // Unit code 1 is shown as mg, and any other code as ml.
        if (!TextUtils.isEmpty(abnormalBean.getDrugName())) {
            currentItem = selectedItem;
            drugNameView.setText(currentItem.getDrugName());
            if (currentItem.getUnit() == 1) {
                unitView.setText("mg");
            } else {
                unitView.setText("ml");
            }
        }

        if (!TextUtils.isEmpty(abnormalBean.getAbnormalityTime())) {
            timeView.setText(abnormalBean.getAbnormalityTime());
        }

        if (!TextUtils.isEmpty(abnormalBean.getTimeZone())) {
            if ("1".equals(abnormalBean.getTimeZone())) {
                morningButton.setChecked(true);
            } else if ("2".equals(abnormalBean.getTimeZone())) {
                afternoonButton.setChecked(true);
            } else if ("3".equals(abnormalBean.getTimeZone())) {
                eveningButton.setChecked(true);
            }
        }

        if (abnormalBean.getActualUsage() != null) {
            actualDoseEdit.setText(String.valueOf(abnormalBean.getActualUsage()));
        }

        if (!TextUtils.isEmpty(abnormalBean.getReason())) {
            reasonEdit.setText(abnormalBean.getReason());
        }
        // A saved influence means the effect was marked as abnormal. Otherwise the dialog defaults
        // to normal with the influence row hidden, and abnormalType is reset to match on every
        // opening.
        if (!TextUtils.isEmpty(abnormalBean.getInfluence())) {
            abnormalButton.setChecked(true);
            influenceEdit.setText(abnormalBean.getInfluence());
            influenceLayout.setVisibility(View.VISIBLE);
            abnormalType = "2";
        } else {
            influenceLayout.setVisibility(View.GONE);
            normalButton.setChecked(true);
            abnormalType = "1";
        }

        // chooseDrug hides the loading indicator again straight away.
        drugNameView.setOnClickListener(v -> {
            hideKeyboard();
            showLoading();
            chooseDrug(drugNameView);
        });

        timeView.setOnClickListener(v -> showDatePicker());

        setCauseListeners();

    }

    /**
     * The picker opens on the date already shown, parsed as yyyy-MM-dd, or on today. It allows
     * years from 1896 up to the current year. Confirm writes the date to both the view and the
     * draft, and closes only when a date is returned.
     */
    private void showDatePicker() {
        new DatePickerDialog.DatePickerDialogBuilder(this.getFragmentManager())
                .setTitle("选择异常日期")
                .useBottomAnimation()
                .setViewInitializer((helper, view, dialog) -> {
                    DatePickerDialog pickerDialog = (DatePickerDialog) dialog;
                    Date date;
                    if (!TextUtils.isEmpty(timeView.getText())) {
                        date = DateUtils.parseDateWithPattern(timeView.getText().toString(), "yyyy-MM-dd");
                    } else {
                        date = new Date();
                    }
                    pickerDialog.setYearRange(1896, Calendar.getInstance().get(Calendar.YEAR))
                            .setPickerMode(1)
                            .setCyclic(false)
                            .setDate(date);
                })
                .setClickableIds(R.id.tv_confirm)
                .setClickListener((helper, view, dialog) -> {
                    DatePickerDialog datePicker = (DatePickerDialog) dialog;
                    Date date = datePicker.getDate();
                    if (date != null) {
                        timeView.setText(DateUtils.formatDate(date, "yyyy-MM-dd"));
                        abnormalBean.setAbnormalityTime(timeView.getText().toString());
                        datePicker.dismiss();
                    }
                }).show3();
    }

    /**
     * Hides the soft keyboard for the three text fields of the dialog.
     */
    private void hideKeyboard() {
        ImmersiveStatusBar.INSTANCE.hideSoftInput(context, actualDoseEdit, reasonEdit, influenceEdit);
    }

    /**
     * Exclusive checking is handled by hand here: each handler unchecks the other buttons of its
     * pair or trio.
     */
    private void setCauseListeners() {
        morningButton.setOnClickListener(v -> selectMorning());
        afternoonButton.setOnClickListener(v -> selectAfternoon());
        eveningButton.setOnClickListener(v -> selectEvening());
        normalButton.setOnClickListener(v -> {
            hideKeyboard();
            // Acts only when the click left this button checked.
            if (normalButton.isChecked()) {
                abnormalType = "1";
                abnormalButton.setChecked(false);
                influenceLayout.setVisibility(View.GONE);
            }
        });
        abnormalButton.setOnClickListener(v -> {
            hideKeyboard();
            if (abnormalButton.isChecked()) {
                abnormalType = "2";
                normalButton.setChecked(false);
                influenceLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Besides setting timeZone, keeping one slot checked matters because submitAbnormal takes the
     * last checked slot as the advised dose.
     */
    private void selectMorning() {
        hideKeyboard();
        timeZone = "1";
        morningButton.setChecked(true);
        afternoonButton.setChecked(false);
        eveningButton.setChecked(false);
    }

    private void selectAfternoon() {
        hideKeyboard();
        timeZone = "2";
        morningButton.setChecked(false);
        afternoonButton.setChecked(true);
        eveningButton.setChecked(false);
    }

    private void selectEvening() {
        hideKeyboard();
        timeZone = "3";
        morningButton.setChecked(false);
        afternoonButton.setChecked(false);
        eveningButton.setChecked(true);
    }

    /**
     * Items without a sub id are removed from subItems itself, which changes the list for later
     * calls.
     */
    @SuppressLint("SetTextI18n")
    private void chooseDrug(TextView drugView) {
        hideLoading();
        if (subItems != null) {
            Iterator<PrescriptionSubItem> subIdIterator = subItems.iterator();
            while (subIdIterator.hasNext()) {
                if (subIdIterator.next().getSubId() == null) {
                    subIdIterator.remove();
                }
            }
        }
        // The selection is cleared first, so closing the menu without a pick leaves an empty name
        // that bindDialogViews rejects.
        currentItem = new PrescriptionSubItem();
        drugView.setText("");
        if (subItems != null) {
            // A single drug is selected directly without a menu.
            if (subItems.size() == 1) {
                currentItem = subItems.get(0);
                subId = String.valueOf(currentItem.getSubId());
                drugView.setText(currentItem.getDrugName());
                if (currentItem.getUnit() == 1) {
                    unitView.setText("mg");
                } else {
                    unitView.setText("ml");
                }
            } else {
                List<MenuItem> items = new ArrayList<>();
                // Unnamed items are removed before the menu is built, so menu positions match
                // subItems indexes one for one. For example, with items A, "", B, the menu shows
                // A, B and position 1 picks B.
                Iterator<PrescriptionSubItem> iterator = subItems.iterator();
                while (iterator.hasNext()) {
                    PrescriptionSubItem item = iterator.next();
                    if (TextUtils.isEmpty(item.getDrugName())) {
                        iterator.remove();
                    }
                }
                for (PrescriptionSubItem item : subItems) {
                    items.add(new MenuItem(item.getDrugName()));
                }
                new MenuListDialog.MenuListDialogBuilder(this.getFragmentManager())
                        .setViewInitializer((helper, view, dialog) -> {
                            MenuListDialog menuDialog = (MenuListDialog) dialog;
                            menuDialog.setCheckable(true)
                                    .setItems(items)
                                    .setOnItemClickListener((listDialog, holder, position, menuItem) -> {
                                        listDialog.dismiss();
                                        // The menu position is used as an index into subItems.
                                        currentItem = subItems.get(position);
                                        subId = String.valueOf(currentItem.getSubId());
                                        if (currentItem.getUnit() == 1) {
                                            unitView.setText("mg");
                                        } else {
                                            unitView.setText("ml");
                                        }
                                        drugView.setText(subItems.get(position).getDrugName());
                                    });
                        }).show3();
            }
        }
    }

    /**
     * Only code 200 counts as success. Any other code shows the server message and keeps the
     * dialog open with its input.
     */
    @Override
    public void showResult(ApiResponse response) {
        hideLoading();
        if (response.getCode() == 200) {
            ToastUtils.showSuccess("添加成功");
            // submitted must be set before dismiss, because the dismiss listener checks it to
            // avoid saving a draft.
            submitted = true;
            abnormalBean = new DrugAbnormalBean();
            selectedItem = new PrescriptionSubItem();
            dialog.dismiss();
            hideLoading();

            ((MedicationDetailFragment) fragments.get(mVpContent.getCurrentItem())).mRefreshLayout.o();
        } else {
            ToastUtils.showError(response.getMsg());
        }
    }

    @Override
    protected int getLayoutId() {
        // Layout holding the tabs, the pager and the add button.
        return R.layout.fragment_drug_abnormal;
    }

    @Override
    protected int getMenuResId() {
        // Title bar menu with a close action.
        return R.menu.menu_close;
    }
}
