/*
 * Builds the screen for adding or editing one prescription: a date range, up to 16 drug rows with
 * morning, afternoon and evening doses, and up to three photos. initLazyViews reads the mode and
 * an optional PrescriptionDTO from the arguments set by newInstance. It fills the shared fields
 * subItems and fileMaps and hands them to the two adapters. Date dialogs, drug picker results and
 * photo dialogs write into prescription, prescriptionDto and the adapters, and set modified.
 * submitPrescriptions validates the input, uploads any photo that has no file id yet, then sends
 * the DTO as JSON through the presenter, whose reply arrives in showResult or showMessage.
 */
package com.syrotix.baou.module.home.prescriptions;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.coorchice.library.SuperTextView;
import com.google.gson.Gson;
import com.jalveto.baou.libs.common.picker.BSImagePicker;
import com.jalveto.baou.libs.common.picker.BSPhotoTaker;
import com.syrotix.baou.R;
import com.syrotix.baou.contract.SubmitContract;
import com.syrotix.baou.presenter.NotePresenter;
import com.syrotix.baou.adapter.AddPrescriptionsAdapter;
import com.syrotix.baou.adapter.PrescriptionsImgAdapter;
import com.syrotix.baou.bean.Prescription;
import com.syrotix.baou.bean.PrescriptionDTO;
import com.syrotix.baou.bean.PrescriptionFileMap;
import com.syrotix.baou.bean.PrescriptionSubItem;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.ext.effect.VerticalAnimator;
import com.syrotix.baou.ext.event.EventPoster;
import com.syrotix.baou.helper.FileUploader;
import com.syrotix.baou.helper.common.GsonHolder;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.helper.util.DateUtils;
import com.syrotix.baou.helper.util.Logger;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.model.response.DrugLibResponse;
import com.syrotix.baou.model.response.UploadResponse;
import com.syrotix.baou.module.home.drugs.DrugLibFragment;
import com.syrotix.baou.widget.SettingItemWidget;
import com.syrotix.baou.widget.dialog.DatePickerDialog;
import com.syrotix.baou.widget.dialog.TakePhotoDialog;
import com.syrotix.baou.widget.dialog.TitleDialog;
import com.syrotix.baou.widget.dialog.base.DialogViewHelper;
import com.syrotix.baou.widget.dialog.base.DialogViewInitializer;
import com.syrotix.baou.widget.dialog.base.PDialog;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Acts as the View2 side of SubmitContract; the presenter is a NotePresenter created in initView,
 * and its savePrescription reply comes back through showResult or showMessage.
 */
public class PrescriptionsOperateFragment extends SupportFragment<SubmitContract.Presenter> implements SubmitContract.View2 {


    @BindView(R.id.rl_prescriptions_cycle) SettingItemWidget mRlPrescriptionsCycle;
    /**
     * Container of the photo strip; it is shown once there is at least one image and hidden when
     * the last one is removed, and its visibility also counts as unsaved data in
     * hasUnsavedChanges.
     */
    @BindView(R.id.iv_prescriptions_1) LinearLayout mLlPrescriptionsImg;
    @BindView(R.id.rv_prescriptions_img) RecyclerView mRvPrescriptionsImg;
    /**
     * Drug rows; swiping a row reveals the delete item built by swipeMenuCreator.
     */
    @BindView(R.id.rv_prescriptions) SwipeRecyclerView mRvPrescriptions;
    @BindView(R.id.ll_add_prescriptions) LinearLayout mLlAddPrescriptions;
    @BindView(R.id.tv_submit_prescriptions) SuperTextView mTvSubmitPrescriptions;


    /**
     * 数据是否被修改
     */
    private boolean modified = false;
    /**
     * Object serialized to JSON on submit; in edit mode it is replaced by the argument, and its
     * sub-item and file lists are set again just before sending.
     */
    private PrescriptionDTO prescriptionDto = new PrescriptionDTO();
    /**
     * Holds the dates, day count and patient id; in edit mode it is taken from the DTO, and the
     * date dialog stores it back with setPrescription.
     */
    private Prescription prescription = new Prescription();
    /**
     * beginDate is set by the first date dialog and read later by the second dialog's callback
     * when it builds the range.
     */
    private Date beginDate, endDate;
    private Gson gson;
    /**
     * Backing rows of drugAdapter; when empty after loading it gets three blank items so the user
     * has slots to fill.
     */
    private List<PrescriptionSubItem> subItems = new ArrayList<>();//当前列表的数据源
    private AddPrescriptionsAdapter drugAdapter;//药物列表Adapter
    /**
     * Photo entries; an entry with no file id still needs uploading, while one with a file id is
     * already stored on the server.
     */
    private List<PrescriptionFileMap> fileMaps = new ArrayList<>();
    /**
     * Max selection count passed to the album picker; it is recomputed as 3 minus the number of
     * entries in fileMaps, e.g. two stored photos leave 1.
     */
    private int remainingImageSlots = 3;//添加图片数量剩余多少
    private PrescriptionsImgAdapter imgAdapter;//图片Adapter
    /**
     * Read from the "flag" argument; 0 sets up adding, and any other value sets the edit title and
     * loads the DTO.
     */
    private int mode;//0添加,1修改
    /**
     * Row whose drug name was tapped; onFragmentResult writes the chosen drug back into this row.
     */
    private int drugItemIndex;//下标
    private PrescriptionSubItem currentSubItem;//当前添加的药物条目

    /**
     * 设置删除按钮
     */
    private final SwipeMenuCreator swipeMenuCreator = (leftMenu, rightMenu, viewType) -> {

        // Built for every row regardless of viewType: a single full-height red delete item on the
        // right, whose click is handled in initListener2.
        SwipeMenuItem deleteItem = new SwipeMenuItem(context);
        deleteItem.setBackgroundColorResource(R.color.del_red);
        deleteItem.setTextColorResource(R.color.white);
        deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        deleteItem.setText(R.string.delete);
        deleteItem.setWidth((int) AppResources.getDimen(R.dimen.px136));
        rightMenu.addMenuItem(deleteItem);
    };

    /**
     * Packs the mode under "flag" and, when given, the DTO under "prescriptionDTO"; both keys are
     * read back in initLazyViews, and a null dto just leaves the key out.
     */
    public static PrescriptionsOperateFragment newInstance(int type,PrescriptionDTO dto) {
        PrescriptionsOperateFragment fragment = new PrescriptionsOperateFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("flag", type);
        if (dto != null) bundle.putSerializable("prescriptionDTO",dto);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override protected void initView() {
        // The presenter must exist before any submit, since submitPrescriptionJson and the upload
        // callback both call savePrescription on it.
        presenter = new NotePresenter(this);
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new VerticalAnimator();
    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
    }

    @Override protected void initLazyViews() {
        getTitleBar().setBackgroundColor(ContextCompat.getColor(context, R.color.black_p30));
        getTitleBar().getToolbar().setBackgroundResource(R.drawable.shape_sheet_bg_round_white);
        gson = GsonHolder.getInstance().getGson();
        Bundle args = getArguments();
        if (args != null) {
            // A missing flag defaults to add mode.
            mode = args.getInt("flag", 0);
            if (mode == 0) {//添加
                setTitle(R.string.add_prescriptions);
                showViews(mTvSubmitPrescriptions);
            } else {//修改
                setTitle(R.string.update_prescriptions);
                showViews(mTvSubmitPrescriptions);
                // In edit mode without a DTO argument, the empty DTO and prescription created at
                // construction are kept, so the screen starts empty apart from its title.
                Serializable dtoArg = args.getSerializable("prescriptionDTO");
                if (dtoArg != null) {
                    prescriptionDto = (PrescriptionDTO) dtoArg;
                    prescription = prescriptionDto.getPrescription();
                    StringBuilder sb = new StringBuilder();
                    // The begin date must be non-null here; a null end date means open-ended and
                    // shows the "起始于" form instead of a range.
                    long begin = prescription.getBeginDate().getTime();
                    if (prescription.getEndDate() != null) {
                        long end = prescription.getEndDate().getTime();
                        sb.append(DateUtils.formatMillis(begin, "MM月dd日"))
                                .append("-")
                                .append(DateUtils.formatMillis(end, "MM月dd日"));
                    } else {
                        sb.append("起始于").append(DateUtils.formatMillis(begin, "MM月dd日"));
                    }
                    mRlPrescriptionsCycle.setContent(sb);
                    //移除未选择药品的条目
                    List<PrescriptionSubItem> list = prescriptionDto.getSubItemList();
                    // Removing through the iterator avoids the ConcurrentModificationException
                    // that removing inside a for-each loop would cause.
                    Iterator<PrescriptionSubItem> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        PrescriptionSubItem item = iterator.next();
                        String name = item.getDrugName();
                        if (TextUtils.isEmpty(name)) {
                            iterator.remove();
                        }
                    }
                    // If every stored row lacked a name, this list is now empty and the three
                    // blank rows below are added to it.
                    subItems = list;
                    fileMaps = prescriptionDto.getFileMapList();
                    // A null list from the DTO becomes an empty list, so the adapter and the size
                    // checks have a list to work with.
                    if (fileMaps == null) fileMaps = new ArrayList<>();
                    // With one to three stored photos the remaining slot count shrinks
                    // accordingly, e.g. two photos leave one; with none the default of 3 stays.
                    if (fileMaps != null && !fileMaps.isEmpty() && fileMaps.size() <= 3) {//已经填充了图片
                        updatePhotoLimit();
                    }
                }
            }
        }
        // Runs in both modes; an empty list gets three blank rows, each a new object, and
        // currentSubItem ends up pointing at the last one.
        if (subItems.isEmpty()) { //默认生成3条空的药物子项
            currentSubItem = new PrescriptionSubItem();
            subItems.add(currentSubItem);
            currentSubItem = new PrescriptionSubItem();
            subItems.add(currentSubItem);
            currentSubItem = new PrescriptionSubItem();
            subItems.add(currentSubItem);
        }
        mRvPrescriptions.setLayoutManager(new LinearLayoutManager(context));
        mRvPrescriptions.setSwipeMenuCreator(swipeMenuCreator);
        mRvPrescriptionsImg.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The adapter is built over fileMaps; later photo additions and removals go through the
        // adapter's methods rather than through fileMaps directly.
        imgAdapter = new PrescriptionsImgAdapter(context, fileMaps, R.layout.item_prescriptions_img);
        mRvPrescriptionsImg.setAdapter(imgAdapter);
        if (imgAdapter.getItemCount() > 0) {//检测是否有图片
            showViews(mLlPrescriptionsImg);
        }
        drugAdapter = new AddPrescriptionsAdapter(context, subItems, R.layout.item_one_prescriptions);
        drugAdapter.configureItemAnimator(mRvPrescriptions);
        mRvPrescriptions.setAdapter(drugAdapter);
    }

    @Override protected void initData2() {
        // The current user's id is stamped on whichever prescription object is current when this
        // runs, including one loaded from the DTO.
        prescription.setPatientId(user.getUserId());
    }

    /**
     * 设置监听
     */
    @Override protected void initListener2() {
        mLlAddPrescriptions.setOnClickListener(v -> {
            // The cap of 16 counts blank rows too, so the three default blanks leave room for 13
            // more.
            if(drugAdapter.getItemCount()<16){
                currentSubItem = new PrescriptionSubItem();
                drugAdapter.addItem(currentSubItem);
            }else{
                ToastUtils.showWarning("最多允许添加16条药品");
            }

        });


        //设置子项的内部点击监听
        drugAdapter.setOnItemChildClickListener((view, holder, position, data) -> {
            int viewId = view.getId();
            switch (viewId){
                case R.id.ll_input_drug_params://点击剂量
                    // Tapping the dose area only warns when the row has no drug yet; nothing else
                    // happens here for this view.
                    PrescriptionSubItem subItem = drugAdapter.getData().get(position);
                    if(TextUtils.isEmpty(subItem.getDrugName())){
                        ToastUtils.showWarning("请先选择药品名称");
                    }
                    break;
                case R.id.tv_input_drug_name://点击选择药物
                    // Remembers the row index and opens the drug library, whose result lands in
                    // onFragmentResult under request code 4.
                    openDrugPicker(position);
                    break;
            }
        });


        //设置图片DelImageView的内部点击监听
        imgAdapter.setOnItemChildClickListener((view, holder, position, data) -> {
            int viewId = view.getId();
            if (viewId == R.id.iv_del) {
                Logger.debug(tag + " 删除第" + position + "张图像");
                // After removal, an empty strip is hidden and the album slot count is recomputed
                // from fileMaps.
                imgAdapter.removeItem(position);
                if (imgAdapter.getDataCount2() == 0) {
                    hideViews(mLlPrescriptionsImg);
                }
                updatePhotoLimit();
            }
        });

        //设置药单条目的删除监听
        mRvPrescriptions.setOnItemMenuClickListener((menuBridge, adapterPosition) -> {
            menuBridge.closeMenu();
            // Removing a row has no confirmation and does not set modified.
            drugAdapter.removeItem(adapterPosition);
        });
    }

    /**
     * 打开选择药品列表
     */
    private void openDrugPicker(int itemIndex) {
        // The index must be stored before starting the picker, because the result only carries the
        // drug and not the row.
        this.drugItemIndex = itemIndex;
        DrugLibFragment fragment = DrugLibFragment.newInstance(0);
        // Request code 4 matches the only case handled in onFragmentResult.
        startForResult(fragment, 4);
    }

    /**
     * 获取了用药时间周期
     */
    @OnClick(R.id.rl_prescriptions_cycle) public void getPrescriptionsCycle() {
        // 初始化日期
        new DatePickerDialog.DatePickerDialogBuilder(getFragmentManager())//选择开始日期
                .setTitle("选择起始日期")
                .useBottomAnimation()
                .setViewInitializer((DialogViewInitializer) (viewHolder, rootContainer, dialog) -> {
                    // The first dialog's confirm button is relabelled to lead on to the end-date
                    // dialog; both pickers default to today and limit years to 1990 through the
                    // current year.
                    TextView toNow = viewHolder.findView(R.id.tv_confirm);
                    toNow.setText("下一步");
                    DatePickerDialog datePickerDialog = (DatePickerDialog) dialog;
                    Date now = new Date();
                    datePickerDialog.setYearRange(1990, Calendar.getInstance().get(Calendar.YEAR))
                            .setPickerMode(1)
                            .setCyclic(false)
                            .setDate(now);
                })
                .setClickableIds(R.id.tv_confirm)
                .setClickListener((viewHolder, view, dialog) -> {
                    // The chosen start date is kept in a field because the second dialog's
                    // callback runs later and needs it.
                    beginDate = ((DatePickerDialog) dialog).getDate();
                    new DatePickerDialog.DatePickerDialogBuilder(getFragmentManager())
                            .setTitle("选择终止日期")//选择结束日期
                            .useBottomAnimation()
                            .setCanceledOnTouchOutside(false)
                            .setViewInitializer((DialogViewInitializer) (viewHolder1, rootContainer, dialog1) -> {
                                // Only the end-date dialog shows the "to now" button, which makes
                                // the prescription open-ended.
                                TextView toNow = viewHolder1.findView(R.id.tv_to_now);
                                toNow.setVisibility(View.VISIBLE);
                                DatePickerDialog datePickerDialog = (DatePickerDialog) dialog1;
                                Date now = new Date();
                                datePickerDialog.setYearRange(1990, Calendar.getInstance().get(Calendar.YEAR))
                                        .setPickerMode(1)
                                        .setCyclic(false)
                                        .setDate(now);
                            })
                            .setClickableIds(R.id.tv_confirm,R.id.tv_to_now)
                            .setClickListener((viewHolder1, view1, dialog1) -> {
                                DatePickerDialog endPicker = (DatePickerDialog) dialog1;
                                StringBuilder sb = new StringBuilder();
                                // The start date is written on either button, but not when the
                                // chosen end date is rejected.
                                long begin = DateUtils.toMillis(beginDate);
                                switch (view1.getId()){
                                    case R.id.tv_confirm://选择了终止时间
                                        endDate = endPicker.getDate();
                                        long end = DateUtils.toMillis(endDate);
                                        // Equal dates pass; a later start keeps the dialog open
                                        // and returns before the text, the DTO and modified are
                                        // touched.
                                        if(begin>end){
                                            ToastUtils.showError("起始时间不能大于终止时间");
                                            return;
                                        }else{
                                            dialog1.dismiss();
                                            // Both dates are stored as java.sql.Date built from
                                            // millisecond values, and the day count is computed
                                            // from the stored pair.
                                            prescription.setBeginDate(new java.sql.Date(begin));
                                            prescription.setEndDate(new java.sql.Date(end));
                                            int dayCount = Prescription.compareToDate(prescription.getBeginDate(),prescription.getEndDate());
                                            prescription.setDayCount(dayCount);
                                            sb.append(DateUtils.formatDate(beginDate, "MM月dd日")).append("-")
                                                    .append(DateUtils.formatDate(endDate, "MM月dd日"));
                                        }
                                        break;
                                    case R.id.tv_to_now://点击至今
                                        prescription.setBeginDate(new java.sql.Date(begin));
                                        prescription.setEndDate(null); //说明无限期
                                        dialog1.dismiss();
                                        sb.append("起始于").append(DateUtils.formatDate(beginDate, "MM月dd日"));
                                        break;
                                }
                                // Reached by either button after a valid choice; the non-empty
                                // content text also counts as unsaved data in hasUnsavedChanges.
                                mRlPrescriptionsCycle.setContent(sb);
                                prescriptionDto.setPrescription(prescription);
                                modified = true;
                            })
                            .show3();
                    // The start dialog is dismissed right after the end dialog is shown, so
                    // cancelling the end dialog leaves beginDate set but prescription untouched.
                    dialog.dismiss();
                })
                .show3();
    }

    /**
     * 添加药单照片
     */
    @OnClick(R.id.rl_add_prescriptions_img) public void addPrescriptionsImg() {
        // Counts the adapter's data, so with three photos already present no dialog opens.
        if (imgAdapter.getDataCount2() >= 3) {
            ToastUtils.showWarning("最多允许添加3张图像");
            return;
        }
        new TakePhotoDialog.Factory(getFragmentManager())
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewInitializer((viewHolder, rootContainer, dialog) -> {
                    bindTakePhotoActions(viewHolder, dialog);
                })
                .useBottomAnimation()
                .show3();
    }

    /**
     * 绑定对话框的拍照事件及监听
     */
    private void bindTakePhotoActions(DialogViewHelper viewHolder, PDialog dialog) {
        //当前的操作最多允许添加3张照片
        TextView openCamera = viewHolder.findView(R.id.open_camera);
        TextView openAlbum = viewHolder.findView(R.id.open_album);
        TextView cancel = viewHolder.findView(R.id.cancel);
        openCamera.setOnClickListener(v -> {
            // Each captured photo becomes one new entry holding only a local Uri and no file id,
            // so submit will upload it.
            BSPhotoTaker bp = new BSPhotoTaker();
            bp.setOnPhotoTakenListener(uri -> {
                ArrayList<PrescriptionFileMap> list = new ArrayList<>();
                PrescriptionFileMap map = new PrescriptionFileMap();
                map.setLocalPath(uri);
                list.add(map);
                addFileMaps(list);
            }).show(getFragmentManager(), "photo");
            // The chooser dialog is dismissed as soon as the taker or picker is shown; results
            // arrive later through the listeners.
            dialog.dismiss();
        });
        openAlbum.setOnClickListener(v -> {
            // The picker's maximum is the slot count at the moment the button is pressed, e.g. 3
            // with no photos and 1 with two.
            new BSImagePicker.Builder()
                    .setMaxCount(remainingImageSlots)//最多允许添加的数量
                    .setMultiSelect(true)
                    .build()
                    .setOnImagesSelectedListener(uris -> {
                        ArrayList<PrescriptionFileMap> fileMapList = new ArrayList<>();
                        for (Uri uri : uris) {
                            PrescriptionFileMap map = new PrescriptionFileMap();
                            map.setLocalPath(uri);
                            fileMapList.add(map);
                        }
                        addFileMaps(fileMapList);
                    })
                    .show(getFragmentManager(), "picker");
            dialog.dismiss();
        });
        cancel.setOnClickListener(view -> dialog.dismiss());
    }

    /**
     * 添加完成照像获取后
     */
    private void addFileMaps(ArrayList<PrescriptionFileMap> list) {
        // The strip is made visible first; an empty adapter has its contents replaced, otherwise
        // the new entries are appended.
        showViews(mLlPrescriptionsImg);
        if (imgAdapter.getDataCount2() == 0) {
            imgAdapter.replaceAll(list);
        } else {
            imgAdapter.addAll(list);
        }
        // The slot count is recomputed only while fileMaps holds at most three entries.
        if (fileMaps.size() <= 3) {
            updatePhotoLimit();
        }
        modified = true;
    }

    /**
     * 点击了提交药单
     */
    @OnClick(R.id.tv_submit_prescriptions) public void submitPrescriptions() {
        // A start date is required; an open-ended range with no end date is accepted.
        if (prescription.getBeginDate() == null) {
            ToastUtils.showWarning("请先选择服药周期");
            return;
        }
        List<PrescriptionSubItem> list = new ArrayList<>();
        // Rows without a drug name are skipped silently, while a named row needs at least one
        // non-zero dose; e.g. morning 0, afternoon null and evening 0 is rejected.
        for (PrescriptionSubItem item : drugAdapter.getData()) {
            String name = item.getDrugName();
            if (!TextUtils.isEmpty(name)) {
                if (isEmptyDosage(item.getMorning())
                        && isEmptyDosage(item.getAfternoon())
                        && isEmptyDosage(item.getEvening())
                ) {
                    ToastUtils.showWarning("请完整填写用量");
                    return;
                }
                list.add(item);
            }
        }
        if (list.isEmpty()) {
            ToastUtils.showWarning("请先添加药品");
            return;
        }
        // The filtered rows replace the DTO's list, so blank rows are not sent.
        prescriptionDto.setSubItemList(list);//必须再设置一下
        if (fileMaps != null && !fileMaps.isEmpty()) {
            boolean needUpload = false;
            // Upload is needed when any photo lacks a file id; the first such entry ends the scan.
            for (int i = 0; i < fileMaps.size(); i++) {
                PrescriptionFileMap map = fileMaps.get(i);
                if (map.getFileId() == null) {
                    needUpload = true;
                    break;
                }
            }
            if (needUpload) {//添加照片的情况
                Logger.debug("需要上传图像");
                uploadImagesAndSubmit();
            } else {
                submitPrescriptionJson();
            }
        } else {
            submitPrescriptionJson();
        }
    }

    //剂量为空检测

    private boolean isEmptyDosage(BigDecimal bigDecimal){
            // compareTo is used rather than equals, so zero at any scale, such as 0.00, counts as
            // empty.
            return bigDecimal==null||bigDecimal.compareTo(new BigDecimal(0))==0;
    }

    private void updatePhotoLimit() {
        // E.g. one stored photo leaves two slots for the album picker.
        remainingImageSlots = 3 - fileMaps.size();
    }


    /**
     * 上传服药图片后在提交数据
     */
    private void uploadImagesAndSubmit() {
        // Uploads run under the current user's id; onStart shows loading, and onError2 goes
        // through showMessage, which hides it again.
        FileUploader uploader = new FileUploader(user.getUserId());
        uploader.setCallback(new FileUploader.UploadCallback() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(List<UploadResponse> uploads) {
                //上传成功后获得的文件文件id
                for (int i = 0; i < fileMaps.size(); i++) {
                    PrescriptionFileMap map = fileMaps.get(i);
                    if (map.getFileId() == null && uploads.size() > 0) {
                        map.setFileId(uploads.get(0).getFileId());
                        uploads.remove(0);
                    }
                }
                // The DTO then carries the updated list, and the same JSON save as in
                // submitPrescriptionJson follows, with loading already shown by onStart.
                prescriptionDto.setFileMapList(fileMaps);//设置上传的图像Id
                String json = gson.toJson(prescriptionDto);
                Logger.debug("提交json数据 : " + json);
                presenter.savePrescription(user.getUserId(), json);
            }

            @Override
            public void onError2(String message) {
                showMessage(message);
            }
        });
        // Only images with a local path and no id are uploaded. The pairing above depends on these being
        // exactly the images without an id, in the same order.
        List<Uri> uris = new ArrayList<>();
        for (int i = 0; i < fileMaps.size(); i++) {
            PrescriptionFileMap map = fileMaps.get(i);
            Uri uri = map.getLocalPath();
            if (uri != null && map.getFileId() == null) {
                uris.add(uri);
            }
        }
        uploader.uploadFiles(context, uris);
    }

    /**
     * 提交药单数据
     */
    private void submitPrescriptionJson() {
        // Loading stays visible until showResult or showMessage hides it.
        showLoading();
        Logger.debug("开始上传药单");
        String json = gson.toJson(prescriptionDto);
        Logger.debug("提交json数据 : " + json);
        presenter.savePrescription(user.getUserId(), json);
    }


    /**
     * 处理回调
     */
    @SuppressWarnings("unchecked") @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 4://返回选择药品
                if (data != null) {
                    // The drug library returns its selection as a Serializable under
                    // "select_drug".
                    DrugLibResponse.RowsBean bean = (DrugLibResponse.RowsBean) data.getSerializable("select_drug");
                    if (bean != null) {
                        DrugLibResponse.RowsBean.DrugBean drug = bean.getDrug();
                        int id = Integer.parseInt(drug.getDrugId());
                        String name = drug.getDrugName();
                        int unit;
                        // A unit that is not an integer string becomes 0.
                        try {
                            unit = Integer.parseInt(drug.getUnit());
                        } catch (Exception e) {
                            unit = 0;
                        }
                        Logger.debug("选择的 drug id : " + id);
                        Logger.debug("选择的 drug name : " + name);
                        Logger.printf(tag, "onFragmentResult: " + drug.getUnit());
                        // The row at drugItemIndex is updated and set back into the adapter;
                        // modified is set whenever data came back, even if it held no drug.
                        PrescriptionSubItem item = drugAdapter.getItem(drugItemIndex);
                        item.setDrugId(id);
                        item.setDrugName(name);
                        item.setUnit(unit);
                        drugAdapter.setItem(drugItemIndex, item);
                    }
                    modified = true;
                }
                break;
        }
    }

    @Override public void showResult(ApiResponse response) {
        hideLoading();
        // Only code 200 counts as success: the toast differs by mode, two events are posted and
        // the screen closes. Any other code shows the server message and keeps the screen open
        // with its data.
        if (response.getCode() == 200) {
            if (mode == 1) {
                ToastUtils.showSuccess("修改成功");
            } else {
                ToastUtils.showSuccess("提交成功");
            }
            EventPoster.getInstance().postEventCode2();
            EventPoster.getInstance().postEventCode8();
            popChild();
        } else {
            ToastUtils.showError(response.getMsg());
        }
    }

    @Override public void showMessage(String message) {
        // Used for both presenter errors and upload failures; the screen stays open.
        hideLoading();
        ToastUtils.showError(message);
    }

    @Override protected int getLayoutId() {
        return R.layout.fragment_prescriptions_operate;
    }

    @Override protected int getMenuResId() {
        return R.menu.menu_close;
    }

    /**
     * 处理回退按钮事件
     */
    @Override public boolean B() {
        //是从修改还是添加处导航到当前页面 ?
        //新添 - 监听当前加载药品的项数 , 监听当前加载图像时的数目
        //修改 - 监听图像数据变化, 监听药品数据变化, .
        // 新添加的流程需要监听以下内容:选择药品条目/选择用药条目/填充剂量/填充药品条目
        if (!hasUnsavedChanges() && mode == 0) {
            // In add mode the screen closes silently only when hasUnsavedChanges finds nothing; in
            // edit mode only the modified flag decides, which is set by date selection, photo
            // addition and drug picking.
            popChild();//未对数据作出任何修改,可直接退出
        } else if (!modified && mode == 1) {
            popChild();//未对数据作出任何修改,可直接退出
            modified = false;
        } else {
            // Otherwise a confirm dialog asks before discarding; only the right button is wired,
            // and it closes the screen.
            new TitleDialog.Factory(getFragmentManager())
                    .setTitle("确定退出本次编辑？")
                    .setLeftButtonText("取消")
                    .setRightButtonText("确定")
                    .setClickableIds(R.id.btn_right)
                    .setClickListener((viewHolder, view, dialog) -> {
                        popChild();
                        dialog.dismiss();
                    }).show3();
        }
        // Returning true consumes the back press in every branch.
        return true;
    }


    /**
     * 检测是否有未保存的内容
     */
    private boolean hasUnsavedChanges() {
        // Any of three signs counts as unsaved: a non-empty cycle text, a row with a drug name or
        // with all three doses non-null, or a visible photo strip.
        boolean unsaved = false;
        if (!TextUtils.isEmpty(mRlPrescriptionsCycle.getContent())) {//是否选择时间
            return true;
        }
        for (PrescriptionSubItem item : drugAdapter.getData()) {
            if (!TextUtils.isEmpty(item.getDrugName())) {
                return true;
            } else if (item.getMorning() != null && item.getAfternoon() != null && item.getEvening() != null) {
                return true;
            }
        }
        // The photo strip's visibility is used instead of the photo count, since the strip is
        // shown on add and hidden when the last photo is removed.
        if (mLlPrescriptionsImg.getVisibility() == View.VISIBLE) {
            unsaved = true;
        }
        return unsaved;
    }
}
