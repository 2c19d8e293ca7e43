/*
 * Fragment screen with one button that opens a bottom dialog for recording a medication-taking
 * abnormality against the prescription passed in its arguments. bindAddDialog binds the dialog's
 * widgets to fields, refills them from any saved draft and wires the drug, date and radio
 * handlers. The confirm button runs fillDialogViews, which checks the required inputs, then
 * saveAbnormality, which classifies the abnormality by comparing the typed dose with the
 * prescribed dose for the chosen period and sends JSON through presenter.saveDrugAbnormality.
 * showResult handles the reply: on code 200 it clears the draft and closes the dialog. If the
 * dialog closes without a successful save, the dismiss listener copies what was typed into
 * abnormalBean and keeps the selected drug in cachedSubItem, so the next opening starts from
 * there.
 */
package com.syrotix.baou.module.home.prescriptions.unusual;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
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
import com.syrotix.baou.adapter.TakingExceptionAdapter;
import com.syrotix.baou.bean.DrugAbnormalBean;
import com.syrotix.baou.bean.MenuItem;
import com.syrotix.baou.bean.PrescriptionSubItem;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.ext.effect.VerticalAnimator;
import com.syrotix.baou.helper.util.DateUtils;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.widget.MultipleStatusLayout;
import com.syrotix.baou.widget.dialog.AddMedicationDetailDialog;
import com.syrotix.baou.widget.dialog.DatePickerDialog;
import com.syrotix.baou.widget.dialog.MenuListDialog;
import com.syrotix.baou.widget.dialog.base.PDialog;
import com.syrotix.baou.widget.dialog.base.DialogViewHelper;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import neu.common.wrapper.ui.ImmersiveStatusBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增服药异常界面
 */
public class DrugAbnormalNewFragment extends SupportFragment<AccountContract.Presenter> implements AccountContract.View{

    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.tv_submit_prescriptions)
    SuperTextView tvSubmitPrescriptions;
    @BindView(R.id.status_layout)
    MultipleStatusLayout statusLayout;

    /**
     * Drug item the open dialog is working on: fillDialogViews reads its drug id and unit, and
     * saveAbnormality reads its morning, afternoon and evening doses. Set by the drug picker, or
     * from cachedSubItem when a draft is refilled.
     */
    private PrescriptionSubItem selectedSubItem; //暂存 - PrescriptionSubItem
    /**
     * String form of the chosen item's getSubId(); written only in showSubItemPicker and sent as
     * sub_id.
     */
    private String subId;                        //暂存 - 获取Dialog上选中药物行id

    private TextView drugNameText;               //控件 - 异常药品名称
    private TextView abnormalityTimeText;        //控件 - 异常时间
    private TextView unitText;                   //控件 - dialog单位
    /**
     * Period code "1", "2" or "3" for morning, afternoon and evening, set by the select methods
     * and read again from the checked radio when the dialog is dismissed; sent as time_zone.
     */
    private String timeZone;                     //暂存 - 用药类型
    private EditText realDoseEdit;               //控件 - 实际用量
    private EditText reasonEdit;                 //控件 - 原因
    /**
     * Sent as is_abnormal: "1" when the normal radio is chosen, "2" for the abnormal one. The
     * draft does not store it; it is rebuilt from whether the saved influence text is empty.
     */
    private String abnormalFlag;                 //暂存 - 是否有异常影响
    private EditText influenceEdit;              //控件 - 是否有异常影响
    private LinearLayout influenceLayout;        //控件 - 是否有异常影响的layout
    /**
     * Filled with getInt("prescriptionsId"), which yields 0 when that key is absent; stays null
     * when the fragment has no arguments.
     */
    private Integer prescriptionsId;             //传值 - prescriptionsId
    private RadioButton morningRadio;            //控件 - 服药情况：早
    private RadioButton afternoonRadio;          //控件 - 服药情况：中
    private RadioButton eveningRadio;            //控件 - 服药情况：晚
    private RadioButton normalRadio;             //控件 - 服药异常是否有影响
    private RadioButton abnormalRadio;           //控件 - 服药异常是否有影响

    private PDialog addDialog;                   //控件 - PDialog Factory输出的Dialog
    /**
     * List offered in the drug picker. showSubItemPicker removes entries from it in place, so
     * filtered items stay gone for later openings; it becomes null when the arguments lack
     * "subItems".
     */
    private ArrayList<PrescriptionSubItem> subItems = new ArrayList<>();        //接收 - 对应处方的药物list
    /**
     * Draft of the last dialog that closed without a successful save; bindAddDialog refills the
     * widgets from it, and a successful save replaces it with an empty bean.
     */
    private DrugAbnormalBean abnormalBean;       //暂存 - 存储当前Dialog上的已填写值
    /**
     * The selectedSubItem reference as it stood when the dialog was dismissed, restored as the
     * selection when the draft has a drug name.
     */
    private PrescriptionSubItem cachedSubItem;   //暂存 - 选中药物对应的PrescriptionSubItem

    /**
     * True once the server accepted a record, so the dismiss that follows keeps no draft; reset to
     * false each time the dialog is built.
     */
    private boolean submitted = false;

    private TakingExceptionAdapter adapter;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_drug_abnormal_new;
    }
    @Override
    protected int getMenuResId() {
        return R.menu.menu_close;
    }

    @Override
    protected void initPresenter() {
        presenter = new ItemPresenter(this);
    }

    /**
     * 转场动画：竖直方向
     * */
    @Override
    public FragmentAnimator createFragmentAnimator() {
        return new VerticalAnimator();
    }

    /**
     * 页面：初始化
     * */
    @Override
    protected void initView() {

        // Start with an empty draft so the first bindAddDialog finds nothing to refill.
        abnormalBean = new DrugAbnormalBean();
        cachedSubItem = new PrescriptionSubItem();

        /*
         * 更改ActionBar样式
         * */
        if(getTitleBar()!=null){
            getTitleBar().setBackgroundColor(ContextCompat.getColor(context,R.color.black_p30));
        }
        getTitleBar().getToolbar().setBackgroundResource(R.drawable.shape_sheet_bg_round_white);


        /*
         * 接收从上页页面传值
         * */
        if(getArguments()!=null){
            // Both values come from the caller's Bundle; subItems is the list the drug picker
            // offers and filters.
            prescriptionsId = getArguments().getInt("prescriptionsId");
            subItems = (ArrayList<PrescriptionSubItem>) getArguments().getSerializable("subItems");
        }

        /*
         * 下拉刷新/上拉加载样式设置
         * */
        mRefreshLayout.setRefreshHeader(new MaterialHeader(context));        //设置下拉刷新头部
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(context));        //设置上拉加载尾部
        mRefreshLayout.c(false);
        mRefreshLayout.d(true);
        mRefreshLayout.setNestedScrollingEnabled(true);          //是否启用嵌套滚动

        // Adapter starts with no data and the item_medication_blood row layout; here only its item
        // animator is set on the list.
        adapter = new TakingExceptionAdapter(context, null, R.layout.item_medication_blood);
        adapter.configureItemAnimator(mRvList);


    }

    /**
     * 按钮：绑定
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The button label is set after super.onCreateView returns, relying on it to have filled
        // the bound tvSubmitPrescriptions field.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        //设置“添加”按钮
        tvSubmitPrescriptions.setText("添加");
        return view;
    }


    /**
     * 按钮：添加
     * */
    @OnClick(R.id.tv_submit_prescriptions)
    public void onViewClicked() {
        // 创建Dialog
        new AddMedicationDetailDialog.Factory(getFragmentManager())
                .setTitle("添加服药异常")
                .useBottomAnimation()
                .setSize(-1,-2)
                .setViewInitializer((helper, view, dialog) -> {
                    // Runs each time the dialog is built, pointing every widget field at the new
                    // dialog's views before any handler reads them.
                    bindAddDialog(helper);
                })
                .setClickableIds(new int[]{R.id.tv_confirm})
                .setClickListener((helper, view, dialog1) -> {

                    // Kept so showResult can close this dialog once the server accepts the record;
                    // the confirm click itself never dismisses it.
                    addDialog = dialog1;

                    fillDialogViews(helper);
                })
                .setOnDismissListener(dialogInterface -> {
                    // Only a close without a successful save keeps a draft. The period is taken
                    // from whichever radio is checked; with none checked, timeZone keeps its
                    // earlier value.
                    if(!submitted){
                        //Dialog dismiss时，save数据
                        //获取用药类型
                        if(morningRadio.isChecked()){
                            timeZone = "1";//早
                        }else if(afternoonRadio.isChecked()){
                            timeZone = "2";//中
                        }else if(eveningRadio.isChecked()){
                            timeZone = "3";//晚
                        }
                        //获取实际用量
                        if(!TextUtils.isEmpty(realDoseEdit.getText().toString())){
                            // Integer.valueOf needs whole-number text such as "2"; text like "1.5"
                            // throws NumberFormatException here.
                            Integer actualUsage = Integer.valueOf(realDoseEdit.getText().toString());
                            abnormalBean.setActualUsage(actualUsage);
                        }
                        //赋值
                        abnormalBean.setDrugName(drugNameText.getText().toString());
                        abnormalBean.setReason(reasonEdit.getText().toString());
                        abnormalBean.setInfluence(influenceEdit.getText().toString());
                        abnormalBean.setTimeZone(timeZone);

                        // Remember the chosen drug so the next bindAddDialog can restore it
                        // together with the drug name saved above.
                        cachedSubItem = selectedSubItem;
                    }
                })
                .show();
    }

    /**
     * 添加服药异常 - 获取Dialog上填写值 & 检查填写值
     * @param helper Dialog
     * */
    private void fillDialogViews(DialogViewHelper helper) {
        // Re-reads the edit fields from the dialog the click came from before checking them; the
        // reason field is optional and is never checked.
        TextView drugName = (TextView) helper.findView(R.id.add_abnormal_drugName);
        realDoseEdit = (EditText) helper.findView(R.id.et_add_abnormal_realDose);
        reasonEdit = (EditText) helper.findView(R.id.et_add_abnormal_reason);
        influenceEdit = (EditText) helper.findView(R.id.et_add_abnormal_influence);
        String abnormalName = drugName.getText().toString();
        String realDose = realDoseEdit.getText().toString();
        String reason = reasonEdit.getText().toString();
        String influenceContent = influenceEdit.getText().toString();

        //0.检查必填项，未填则直接return 且dialog不会dismiss
        if(TextUtils.isEmpty(abnormalName)){
            ToastUtils.showError("请添加信息");
            return;
        }
        if(TextUtils.isEmpty(abnormalityTimeText.getText())){
            ToastUtils.showError("请选择异常日期");
            return;
        }
        if(!morningRadio.isChecked() && !afternoonRadio.isChecked() && !eveningRadio.isChecked()){
            ToastUtils.showError("请选择异常时段");
            return;
        }
        if(TextUtils.isEmpty(realDose)){
            ToastUtils.showError("请添加实际用量");
            return;
        }
        //获取drugId
        String drugId = selectedSubItem.getDrugId().toString();
        String unit = String.valueOf(selectedSubItem.getUnit());
        // Influence text is required only when the abnormal radio is checked; with normal checked,
        // whatever text sits in the hidden field is still sent.
        if(!normalRadio.isChecked() && !abnormalRadio.isChecked()){
            ToastUtils.showError("请选择有无导致异常");
            return;
        }else if(abnormalRadio.isChecked()){
            if("".equals(influenceContent)){
                ToastUtils.showError("请填写影响");
                return;
            }
        }
        //执行存储操作
        saveAbnormality(abnormalName, realDose, drugId, unit, reason, influenceContent);

    }

    /**
     * 检查值，并save
     * @param drugName 药名
     * @param realUsage 实际剂量
     * @param drugId 药物编号
     * @param unit 单位
     * @param reason 原因
     * @param influence 影响
     * */
    private void saveAbnormality(String drugName, String realUsage, String drugId, String unit, String reason, String influence) {

        //获取系统计算的医嘱剂量
        double morning= 0.00, afternoon= 0.00, evening = 0.00;
        // Each period's prescribed dose is converted with String.valueOf and Double.valueOf, and a
        // missing one counts as 0.0; e.g. morning 2.5, afternoon null, evening 1 gives 2.5, 0.0
        // and 1.0.
        if(selectedSubItem.getMorning()!=null){
             morning = Double.valueOf(String.valueOf(selectedSubItem.getMorning()));
        }
        if(selectedSubItem.getAfternoon() != null){
            afternoon = Double.valueOf(String.valueOf(selectedSubItem.getAfternoon()));
        }
        if(selectedSubItem.getEvening() != null){
            evening = Double.valueOf(String.valueOf(selectedSubItem.getEvening()));
        }
        // The dose keeps its fractional part. The three radios are kept
        // exclusive, so at most one branch applies.
        double adviceUsage = 0;
        if(morningRadio.isChecked()){
            adviceUsage = morning;
        }
        if(afternoonRadio.isChecked()){
            adviceUsage = afternoon;
        }
        if(eveningRadio.isChecked()){
            adviceUsage = evening;
        }

        //判断异常情况：1. 漏服 2. 未服用 3. 多服
        int sUsage = Integer.parseInt(realUsage);
        int abnormalityType;
        // Worked cases with a prescribed 2.5: typed 2 gives type 1, typed 3 gives type 3, typed 0
        // gives type 2. Typed 2 against a prescribed 2.0, or 0 against 0.0, matches no case, so a
        // toast is shown and nothing is sent.
        if (sUsage < adviceUsage && sUsage > 0) {
            abnormalityType = 1;
        } else if (sUsage > adviceUsage) {
            abnormalityType = 3;
        } else if (sUsage == 0 && adviceUsage != 0 ) {
            abnormalityType = 2;
        } else {
            ToastUtils.showError("您输入的实际用量不属于异常情况");
            return;
        }

        // actual_usage is sent as the typed string and advice_usage as the truncated int. sub_id
        // is the chosen drug item's getSubId().
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("prescription_id", prescriptionsId);
            jsonObject.put("patient_id", user.getUserId());
            jsonObject.put("sub_id", subId);
            jsonObject.put("drug_id", drugId);
            jsonObject.put("drug_name", drugName);
            jsonObject.put("abnormality_time", abnormalityTimeText.getText().toString() );
            jsonObject.put("time_zone", timeZone);
            jsonObject.put("actual_usage", realUsage);
            jsonObject.put("advice_usage", (int) adviceUsage);
            jsonObject.put("unit", unit);
            jsonObject.put("reason", reason);
            jsonObject.put("is_abnormal", abnormalFlag); // 单选后会变更
            jsonObject.put("abnormality_type", abnormalityType); //异常类型
            jsonObject.put("influence", influence);

            // Loading stays visible until showResult hides it; the request body is the JSON text.
            showLoading();
            presenter.saveDrugAbnormality(jsonObject.toString());
        } catch (JSONException e) {
            com.google.a.a.a.a.a.a_2.a(e);
        }
    }

    /**
     * 配置Dialog布局
     * */
    private void bindAddDialog(DialogViewHelper helper) {
        // Reset on every build so that, after an earlier success, closing this new dialog without
        // saving keeps a draft again.
        submitted = false;

        LinearLayout rootView = (LinearLayout) helper.findView(R.id.root_view);                                     //布局 - 最外层layout

        drugNameText = (TextView) helper.findView(R.id.add_abnormal_drugName);                                            //控件 - 异常药品名称
        abnormalityTimeText = ( TextView) helper.findView(R.id.add_abnormal_time);                                            //控件 - 异常时间
        unitText = (TextView) helper.findView(R.id.abnormal_unit);                                                      //控件 - 用药单位
        realDoseEdit = (EditText) helper.findView(R.id.et_add_abnormal_realDose);                             //控件 - 实际用量
        reasonEdit = (EditText) helper.findView(R.id.et_add_abnormal_reason);                                       //控件 - 原因
        influenceEdit = (EditText) helper.findView(R.id.et_add_abnormal_influence);                           //控件 - 异常影响
        morningRadio = (RadioButton)helper.findView(R.id.rbt_morning);                     //控件 - 服药情况：早
        afternoonRadio = (RadioButton)helper.findView(R.id.rbt_afternoon);                 //控件 - 服药情况：中
        eveningRadio = (RadioButton)helper.findView(R.id.rbt_evening);                     //控件 - 服药情况：晚
        influenceLayout = (LinearLayout) helper.findView(R.id.ll_abnormal_influence);                                   //控件 - 异常影响layout
        normalRadio = (RadioButton) helper.findView(R.id.rbt_normal);                          //控件 - 正常
        abnormalRadio = (RadioButton) helper.findView(R.id.rbt_abnormal);                      //控件 - 异常

        // Tapping outside the inputs closes the keyboard for all three edit fields.
        rootView.setOnClickListener(view -> hideKeyboard());                                //点击外层布局隐藏键盘

        /*
         * dialog初始值填充
         * */
        //药名
        if(!TextUtils.isEmpty(abnormalBean.getDrugName())){
            selectedSubItem = cachedSubItem;
            drugNameText.setText(selectedSubItem.getDrugName());

            if(selectedSubItem.getUnit()==1){
                unitText.setText("mg");
            }else{
                unitText.setText("ml");
            }
        }
        //异常时间
        if(!TextUtils.isEmpty(abnormalBean.getAbnormalityTime())){
            abnormalityTimeText.setText(abnormalBean.getAbnormalityTime());
        }
        //异常时段
        if(!TextUtils.isEmpty(abnormalBean.getTimeZone())){
            if("1".equals(abnormalBean.getTimeZone())){
                morningRadio.setChecked(true);
            }else if("2".equals(abnormalBean.getTimeZone())){
                afternoonRadio.setChecked(true);
            }else if("3".equals(abnormalBean.getTimeZone())){
                eveningRadio.setChecked(true);
            }
        }
        //实际用量
        if(abnormalBean.getActualUsage()!=null){
            realDoseEdit.setText(String.valueOf(abnormalBean.getActualUsage()));
        }
        //原因
        if(!TextUtils.isEmpty(abnormalBean.getReason())){
            reasonEdit.setText(abnormalBean.getReason());
        }
        //是否导致异常
        if(!TextUtils.isEmpty(abnormalBean.getInfluence())){
            abnormalRadio.setChecked(true);
            influenceEdit.setText(abnormalBean.getInfluence());
            influenceLayout.setVisibility(View.VISIBLE);
            abnormalFlag = "2"; // 异常
        }else{
            influenceLayout.setVisibility(View.GONE);
            normalRadio.setChecked(true);
            abnormalFlag = "1"; // 正常
        }

        //选择异常药品
        drugNameText.setOnClickListener(view -> {
            hideKeyboard();
            showLoading();
            showSubItemPicker(drugNameText);

        });

        //选择异常时间
        abnormalityTimeText.setOnClickListener(view -> {
            //自带时间选择器，选择后格式yyyy-MM-dd
            showDatePicker();

        });

        // Radio handlers are attached last, after the refill above has set the initial checked
        // states.
        bindTimeZoneListeners();
    }

    /**
     * 时间选择：用药
     * */
    private void showDatePicker() {
        new DatePickerDialog.Factory(getFragmentManager())
                .setTitle("选择异常日期")
                .useBottomAnimation()
                .setViewInitializer((helper, view, dialog1) -> {
                    DatePickerDialog picker = (DatePickerDialog) dialog1;
                    // Opens on today, or on the date already shown when that text parses as
                    // yyyy-MM-dd.
                    Date firstDate = new Date();
                    if(!TextUtils.isEmpty(abnormalityTimeText.getText())){
                        firstDate = DateUtils.parseDateWithPattern(abnormalityTimeText.getText().toString(), "yyyy-MM-dd");
                    }
                    // Years run from 1896 to the current year, so no future year can be chosen,
                    // and the wheel does not wrap around.
                    picker.setYearRange(1896, Calendar.getInstance().get(Calendar.YEAR))
                            .setPickerMode(1)
                            .setCyclic(false)
                            .setDate(firstDate);
                })
                .setClickableIds(new int[]{R.id.tv_confirm})
                .setClickListener((helper, view, dialog1) -> {
                    DatePickerDialog picker = (DatePickerDialog) dialog1;
                    Date date = picker.getDate();

                    // The picker closes only when it returns a date; the date goes into the draft
                    // at once instead of waiting for dismiss.
                    if (null != date) {
                        abnormalityTimeText.setText(DateUtils.formatDate(date, "yyyy-MM-dd"));
                        abnormalBean.setAbnormalityTime(abnormalityTimeText.getText().toString());
                        dialog1.dismiss();
                    }
                }).show();
    }

    /**
     * 隐藏键盘
     * */
    private void hideKeyboard() {
        // Hides the keyboard for whichever of the three edit fields holds it.
        ImmersiveStatusBar.Companion.hideKeyboard(context, realDoseEdit, reasonEdit, influenceEdit);
    }

    /**
     * 用药时段可选择情况
     * */
    private void bindTimeZoneListeners() {
        // Each period handler checks its own radio, unchecks the other two and records the code in
        // timeZone, keeping the three as a single choice.
        morningRadio.setOnClickListener(v -> {
            selectMorning();
        });

        afternoonRadio.setOnClickListener(v -> {
            selectAfternoon();
        });

        eveningRadio.setOnClickListener(v -> {
            selectEvening();
        });
        //本次用药有无导致的指标异常 单选 正常有联动隐藏其他， 异常一出现其他
        normalRadio.setOnClickListener(v -> {
            hideKeyboard();
            // Acts only when the click left this radio checked; it then unchecks the other radio
            // and hides the influence row.
            if(normalRadio.isChecked()){
                abnormalFlag = "1";
                abnormalRadio.setChecked(false);
                influenceLayout.setVisibility(View.GONE);
            }
        });
        abnormalRadio.setOnClickListener(v -> {
            hideKeyboard();
            // Choosing abnormal shows the influence row, whose text fillDialogViews then requires.
            if(abnormalRadio.isChecked()){
                abnormalFlag = "2";
                normalRadio.setChecked(false);
                influenceLayout.setVisibility(View.VISIBLE);
            }
        });
    }
    /**
     * 用药时段可选择情况：早
     * */
    private void selectMorning() {
        hideKeyboard();
        timeZone = "1";

        morningRadio.setChecked(true);
        afternoonRadio.setChecked(false);
        eveningRadio.setChecked(false);
    }

    /**
     * 用药时段可选择情况：中
     * */
    private void selectAfternoon() {
        hideKeyboard();
        timeZone = "2";

        morningRadio.setChecked(false);
        afternoonRadio.setChecked(true);
        eveningRadio.setChecked(false);
    }

    /**
     * 用药时段可选择情况：晚
     * */
    private void selectEvening() {
        hideKeyboard();
        timeZone = "3";

        morningRadio.setChecked(false);
        afternoonRadio.setChecked(false);
        eveningRadio.setChecked(true);
    }


    /**
     * 选择药物：下拉选择框
     * @param view 填入选择药品的控件
     * */
    @SuppressLint("SetTextI18n")
    private void showSubItemPicker(TextView view) {
        // Clears the loading shown by the drug-name click; no remote call happens here.
        hideLoading();

        //剔除subId为空的药品
        if (subItems != null) {
            // Drops entries with no sub id from subItems itself, so none of them reaches the
            // picker or sub_id.
            Iterator<PrescriptionSubItem> idIterator = subItems.iterator();
            while (idIterator.hasNext()) {
                if (idIterator.next().getSubId() == null) {
                    idIterator.remove();
                }
            }
        }
        // Each opening keeps the previous choice until a new drug is picked. If subItems is null,
        // the drug text and the selection are left as they were.
        if (selectedSubItem == null) {
            selectedSubItem  = new PrescriptionSubItem();
        }

        if (subItems != null) {
            //若该服药异常绑定的处方仅一种药，直接填充药名与单位
            if (subItems.size() == 1) {
                selectedSubItem = subItems.get(0);
                subId = String.valueOf(selectedSubItem.getSubId());
                view.setText(selectedSubItem.getDrugName());

                if (selectedSubItem.getUnit() == 1) {
                    unitText.setText("mg");
                } else {
                    unitText.setText("ml");
                }
            }else{
                //若该服药异常绑定的处方有多种药，正常填充下拉选择框

                //药品名称列表
                List<MenuItem> texts = new ArrayList<>();
                //绑定异常的药品若为空，则剔除
                Iterator<PrescriptionSubItem> subItemIterator = subItems.iterator();
                // Entries with no drug name are removed before texts is built, so menu index i
                // matches subItems.get(i) in the click handler; e.g. [A, "", B] becomes [A, B] and
                // index 1 picks B.
                while (subItemIterator.hasNext()) {
                    String temp = subItemIterator.next().getDrugName();
                    if (TextUtils.isEmpty(temp)) {
                        subItemIterator.remove(); // 使用迭代器的remove()方法删除元素
                    }
                }

                for (PrescriptionSubItem subItem : subItems) {
                    texts.add(new MenuItem(subItem.getDrugName()));
                }

                //弹出下拉选择框
                MenuListDialog.Factory dialogBuilder = (MenuListDialog.Factory) new MenuListDialog.Factory(getFragmentManager())
                        .setViewInitializer((helper, popView, dialog1) -> {
                            MenuListDialog dialog = (MenuListDialog) dialog1;
                            dialog.setCheckable(true)
                                    .setItems(texts)
                                    .setOnItemClickListener((dialog11,menuHolder,index,item) -> {
                                        dialog11.dismiss();
                                        // Selecting a menu row sets selectedSubItem, subId, the
                                        // unit label and the drug name text, the state that
                                        // fillDialogViews and saveAbnormality later read.
                                        selectedSubItem = subItems.get(index);
                                        subId = String.valueOf(selectedSubItem.getSubId());

                                        if(selectedSubItem.getUnit()==1){
                                            unitText.setText("mg");
                                        }else{
                                            unitText.setText("ml");
                                        }
                                        view.setText(subItems.get(index).getDrugName());
                                    });
                        });
                dialogBuilder.show();
            }
        }
    }
    @Override
    public void showResult(ApiResponse response) {
        hideLoading();
        // Only code 200 counts as saved; the message of any other reply is shown as an error.
        if (response.getCode() == 200) {
            ToastUtils.showSuccess("添加成功");
            // Set before the dismiss below so the dismiss listener does not copy the submitted
            // values back into a draft.
            submitted = true;
            // Fresh bean and item so the next opening of the dialog starts empty.
            abnormalBean = new DrugAbnormalBean();
            cachedSubItem = new PrescriptionSubItem();
            addDialog.dismiss();
            hideLoading();
        } else {
            // The dialog and its input stay open for another attempt.
            ToastUtils.showError(response.getMsg());
        }
    }
}
