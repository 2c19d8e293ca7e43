/*
 * Screen for adding or editing one adverse-reaction record tied to a prescription. The arguments
 * choose add mode (flag 0) or edit mode, and edit mode fills the date, duration, description,
 * selected reaction tags and saved images from the first DTO of the passed row. User actions (date
 * picker, tag toggles, camera or album picks) update the views and the shared state
 * selectedEffects, fileMaps and changed. On submit the input is validated, images without a fileId
 * are uploaded first when the rash section is visible, and the form is serialized to JSON for
 * presenter.updateUntowardEffect, whose reply arrives in showResult. B() compares the current form
 * with the snapshot taken at load to decide whether to ask before leaving.
 */
package com.syrotix.baou.module.home.prescriptions.uneffect;

import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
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

import com.google.gson.GsonBuilder;
import com.jalveto.baou.libs.common.picker.BSImagePicker;
import com.jalveto.baou.libs.common.picker.BSPhotoTaker;
import com.syrotix.baou.R;
import com.syrotix.baou.adapter.RashImgAdapter;
import com.syrotix.baou.bean.Prescription;
import com.syrotix.baou.bean.PrescriptionUntowardEffect;
import com.syrotix.baou.bean.PrescriptionUntowardEffectDTO;
import com.syrotix.baou.bean.PrescriptionUntowardEffectFileMap;
import com.syrotix.baou.bean.PrescriptionUntowardEffectMap;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.contract.RemarkContract;
import com.syrotix.baou.presenter.RecordPresenter;
import com.syrotix.baou.ext.detection.SideEffectDictionary;
import com.syrotix.baou.ext.effect.VerticalAnimator;
import com.syrotix.baou.ext.event.EventPoster;
import com.syrotix.baou.helper.FileUploader;
import com.syrotix.baou.helper.util.DateUtils;
import com.syrotix.baou.helper.util.StringUtils;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.model.response.DictionaryListResponse;
import com.syrotix.baou.model.response.UntowardEffectResponse;
import com.syrotix.baou.model.response.UploadResponse;
import com.syrotix.baou.widget.ScrollEditText;
import com.syrotix.baou.widget.SettingItemWidget;
import com.syrotix.baou.widget.dialog.DatePickerDialog;
import com.syrotix.baou.widget.dialog.TakePhotoDialog;
import com.syrotix.baou.widget.dialog.TitleDialog;
import com.syrotix.baou.widget.dialog.base.DialogViewHelper;
import com.syrotix.baou.widget.dialog.base.PDialog;
import com.nex3z.flowlayout.FlowLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Implements RemarkContract.View2 so the presenter created in initView reports back through
 * showResult.
 */
public class UntowardEffectOperateFragment extends SupportFragment<RemarkContract.Presenter>
        implements RemarkContract.View2 {

    @BindView(R.id.root_layout)
    CoordinatorLayout mRootLayout;
    @BindView(R.id.rl_date)
    SettingItemWidget mRlDate;
    @BindView(R.id.et_continue_time)
    EditText etContinueTime;
    @BindView(R.id.et_desc)
    ScrollEditText mEtDesc;
    @BindView(R.id.ll_rash)
    LinearLayout mLlRash;
    @BindView(R.id.tag_layout)
    FlowLayout mTagLayout;
    @BindView(R.id.rv_rash_img)
    RecyclerView mRvRashImg;
    @BindView(R.id.ll_img)
    LinearLayout mLlImg;

    private Prescription prescription;
    private RashImgAdapter rashImgAdapter;
    /**
     * Set to true by an accepted date pick, any image addition and any tag toggle; it is never
     * reset here, and B() reads it together with the text snapshots.
     */
    private boolean changed = false;

    /**
     * Dictionary entries the user has chosen; in edit mode they are seeded from the saved map
     * list, then toggled by TagClickListener and turned into the request's map list by
     * buildRequestJson.
     */
    private List<DictionaryListResponse.DictionaryBean> selectedEffects = new ArrayList<>();
    /**
     * Image entries handed to RashImgAdapter at construction; submit and upload read this list for
     * emptiness, the three-image limit and fileId, and the album quota is derived from its size.
     */
    private List<PrescriptionUntowardEffectFileMap> fileMaps = new ArrayList<>();
    /**
     * Limit handed to the album picker, recomputed by updateRemainingQuota as 3 minus the size of
     * fileMaps; for example, one saved image leaves 2.
     */
    private int remainingImageCount = 3;

    /**
     * Snapshot of the duration and description text, taken at the end of initLazyViews and
     * compared in B().
     */
    private String originalContinueTime;
    private String originalDesc;

    /**
     * Packs the mode flag (0 adds, any other value edits), the prescription and the row to edit
     * into the arguments that initLazyViews reads.
     */
    public static UntowardEffectOperateFragment newInstance(int flag, Prescription prescription,
                                                            UntowardEffectResponse.RowsBean item) {
        UntowardEffectOperateFragment fragment = new UntowardEffectOperateFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("flag", flag);
        bundle.putSerializable("prescription", prescription);
        bundle.putSerializable("item", item);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView() {
        // The presenter must exist before any submit, since submitUntowardEffect and the upload
        // callback call it directly.
        presenter = new RecordPresenter(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
    }

    @Override
    protected void initLazyViews() {
        getTitleBar().setBackgroundColor(ContextCompat.getColor(context, R.color.black_p30));
        getTitleBar().getToolbar().setBackgroundResource(R.drawable.shape_sheet_bg_round_white);
        mRvRashImg.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        rashImgAdapter = new RashImgAdapter(context, fileMaps, R.layout.item_prescriptions_img);
        mRvRashImg.setAdapter(rashImgAdapter);
        // The adapter starts from fileMaps, so the image row is shown here only when that list
        // already holds entries.
        if (rashImgAdapter.getItemCount() > 0) showViews(mLlImg);

        Bundle bundle = getArguments();
        // Without arguments the form stays blank and the text snapshots at the end of this method
        // are not taken.
        if (bundle == null) return;
        prescription = (Prescription) bundle.getSerializable("prescription");
        // Flag 0 is add mode, in which every dictionary tag is shown unselected.
        if (bundle.getInt("flag", 0) == 0) {
            setTitle("添加不良反应");
            populateTags(null);
        } else {
            setTitle("修改不良反应");
            UntowardEffectResponse.RowsBean rowsBean = (UntowardEffectResponse.RowsBean)
                    bundle.getSerializable("item");
            // Edit mode returns early on a missing row or an empty DTO list, leaving the form
            // partly filled and the snapshots untaken.
            if (rowsBean == null) return;
            List<PrescriptionUntowardEffectDTO> dtoList = rowsBean.getDtoList();
            if (dtoList == null || dtoList.isEmpty()) return;
            PrescriptionUntowardEffectDTO prescriptionUntowardEffectDTO = rowsBean.getDtoList().get(0);
            PrescriptionUntowardEffect untowardEffect = prescriptionUntowardEffectDTO.getUntowardEffect();
            String savedDate = untowardEffect.getDate();
            // The duration is shown as a whole number: intValue drops any fraction, so 2.5 becomes
            // "2".
            String continueText = untowardEffect.getContinueTime().intValue() + "";
            // Stored dates carry seconds, but the field shows minutes only, which is the pattern
            // selectDate parses and submission sends.
            mRlDate.setContent(DateUtils.convertDateFormat(savedDate, "yyyy-MM-dd HH:mm:ss",
                    "yyyy-MM-dd HH:mm"));
            etContinueTime.setText(continueText);
            if (prescriptionUntowardEffectDTO.getMapList() != null) {
                List<PrescriptionUntowardEffectMap> mapList = prescriptionUntowardEffectDTO.getMapList();
                populateTags(mapList);
                // populateTags only marks views as selected; this nested match by dictionary id
                // rebuilds selectedEffects, which submission and tag toggling depend on. A saved
                // type with no dictionary match ends up in neither.
                List<DictionaryListResponse.DictionaryBean> allEffects =
                        SideEffectDictionary.getSideEffectItems();
                for (int i = 0; i < mapList.size(); i++)
                    for (int j = 0; j < allEffects.size(); j++)
                        if (mapList.get(i).getUntowardEffectType().equals(allEffects.get(j).getDictId())) {
                            selectedEffects.add(allEffects.get(j));
                        }

            }
            mEtDesc.setText(TextUtils.isEmpty(untowardEffect.getText()) ? "" : untowardEffect.getText());
            // An isRash of zero hides the rash section; any other value shows it, which makes
            // images required on submit.
            mLlRash.setVisibility(untowardEffect.getIsRash() == 0 ? View.GONE : View.VISIBLE);
            List<PrescriptionUntowardEffectFileMap> fileMapList = prescriptionUntowardEffectDTO.getFileMapList();
            if (fileMapList != null && !fileMapList.isEmpty()) {
                rashImgAdapter.addAll(fileMapList);
                showViews(mLlImg);
                // Recomputes the album limit after the saved images are loaded.
                updateRemainingQuota();
            }
        }
        // The snapshots are taken after the fields are filled, so B() counts only the user's later
        // edits as changes.
        originalContinueTime = etContinueTime.getText().toString();
        originalDesc = mEtDesc.getText().toString();
    }

    @Override
    protected void initListener2() {
        // Deleting an image hides the image row once the adapter is empty and recomputes the album
        // limit.
        rashImgAdapter.setOnItemChildClickListener((v, viewHolder, position, data) -> {
            if (v.getId() == R.id.iv_del) {
                rashImgAdapter.removeItem(position);
                if (rashImgAdapter.getDataCount2() == 0) {
                    hideViews(mLlImg);
                }
                updateRemainingQuota();
            }
        });
    }

    /**
     * Builds one tag view per dictionary entry, using the dictionary id as both view id and tag so
     * it can be matched later. It then marks as selected each view whose id equals a saved type in
     * mapList.
     */
    private void populateTags(List<PrescriptionUntowardEffectMap> mapList) {
        List<DictionaryListResponse.DictionaryBean> tags = SideEffectDictionary.getSideEffectItems();
        // Clearing first keeps repeated calls from duplicating tags.
        mTagLayout.removeAllViews();
        if (tags != null && !tags.isEmpty())
            for (DictionaryListResponse.DictionaryBean bean : tags) {
                TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.view_tag_item, null);
                textView.setText(bean.getName());
                textView.setId(bean.getDictId().intValue());
                textView.setTag(bean.getDictId());
                textView.setOnClickListener(new TagClickListener(bean));
                mTagLayout.addView(textView);
            }
        if (mapList == null || mapList.isEmpty()) return;
        for (int i = 0; i < mapList.size(); i++)
            for (int j = 0; j < mTagLayout.getChildCount(); j++) {
                TextView view = (TextView) mTagLayout.getChildAt(j);
                if (mapList.get(i).getUntowardEffectType() == view.getId()) {
                    view.setSelected(true);
                }
            }
    }

    /**
     * Opens a bottom picker prefilled with the field's value, or with now when the field is empty.
     * A time is accepted only if it is before now, after the prescription's begin date and not
     * after its end day when one is set.
     * Otherwise a toast is shown and the dialog stays open.
     */
    @OnClick(R.id.rl_date)
    public void selectDate() {
        PDialog.PDialogBuilder dpd = new DatePickerDialog.DatePickerDialogBuilder(getFragmentManager())
                .showAtBottom()
                .setOnBindViewListener((helper, view, dialog) -> {
                    DatePickerDialog picker = (DatePickerDialog) dialog;
                    Date date = !TextUtils.isEmpty(mRlDate.getContent()) ?
                            DateUtils.parseDateWithPattern(mRlDate.getContent(),
                                    "yyyy-MM-dd HH:mm") : new Date();
                    // The picker covers 1896 through the current year, and it starts from the
                    // field's date so reopening shows the last choice.
                    picker.setYearRange(1896, Calendar.getInstance().get(Calendar.YEAR))
                            .setPickerMode(2)
                            .setCyclic(false)
                            .setDate(date);
                })
                .addOnClickIds(new int[]{R.id.tv_confirm})
                .setOnViewClickListener((helper, view, dialog) -> {
                    DatePickerDialog picker = (DatePickerDialog) dialog;
                    Date date = picker.getDate();
                    if (null != date) {
                        if (date.getTime() >= System.currentTimeMillis()) {
                            ToastUtils.showBottom("所选时间超过当前时间");
                        } else {
                            // The start bound is strict, so a time equal to beginDate is rejected.
                            // The end allows up to one day past endDate's timestamp: endDate plus
                            // 23 hours passes, but endDate plus exactly 24 hours is rejected.
                            if (date.getTime() <= prescription.getBeginDate().getTime()
                                    || (prescription.getEndDate() != null
                                    && date.getTime() >= prescription.getEndDate().getTime() + 24 * 60 * 60 * 1000L)) {
                                ToastUtils.showBottom("所选时间不在药单范围内");
                            } else {
                                mRlDate.setContent(DateUtils.formatDate(date, "yyyy-MM-dd HH:mm"));
                                // The dialog closes only on an accepted time, so a rejected pick
                                // leaves it open for another try.
                                picker.dismiss();
                                changed = true;
                            }
                        }
                    }
                });
        dpd.show();
    }

    @OnClick(R.id.rl_add_rash_img)
    public void addRashImg() {
        // Refuses when either the adapter or fileMaps already holds three images.
        if (rashImgAdapter.getDataCount2() >= 3
                || fileMaps.size() >= 3) {
            ToastUtils.showWarning("最多允许添加3张图像");
            return;
        }
        new TakePhotoDialog.Factory(getFragmentManager())
                .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOnBindViewListener((helper, view, dialog) -> bindPhotoDialog(helper, dialog))
                .showAtBottom().show();
    }

    /**
     * Wires the three actions of the photo dialog. Each opening action dismisses the dialog right
     * after launching its picker, and the chosen images arrive later through addImages.
     */
    private void bindPhotoDialog(DialogViewHelper helper, final PDialog dialog) {
        TextView tvOpenCamera = helper.findView(R.id.open_camera);
        TextView tvOpenAlbum = helper.findView(R.id.open_album);
        TextView tvCancel = helper.findView(R.id.cancel);
        tvOpenCamera.setOnClickListener(v -> {
            new BSPhotoTaker()
                    .setOnPhotoTakenListener(uri -> {
                        // A camera shot yields one entry with only a local path; its fileId stays
                        // null until upload.
                        ArrayList<PrescriptionUntowardEffectFileMap> dataset = new ArrayList<>();
                        PrescriptionUntowardEffectFileMap map = new PrescriptionUntowardEffectFileMap();
                        map.setLocalPath(uri);
                        dataset.add(map);
                        addImages(dataset);
                    })
                    .show(getFragmentManager(), "photo");
            dialog.dismiss();
        });

        tvOpenAlbum.setOnClickListener(v -> {
            // The album picker receives remainingImageCount in its builder.
            new BSImagePicker.Builder()
                    .a(remainingImageCount)
                    .a(true)
                    .build()
                    .a((com.jalveto.baou.libs.common.picker.OnImagesSelectedListener) paths -> {
                        ArrayList<PrescriptionUntowardEffectFileMap> dataset = new ArrayList<>();
                        PrescriptionUntowardEffectFileMap map;
                        // Each selected Uri becomes its own entry without a fileId.
                        for (Uri path : paths) {
                            map = new PrescriptionUntowardEffectFileMap();
                            map.setLocalPath(path);
                            dataset.add(map);
                        }
                        addImages(dataset);
                    })
                    .show(getFragmentManager(), "picker");
            dialog.dismiss();
        });

        tvCancel.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Replaces the adapter's contents when it is empty and appends otherwise; in both cases the
     * image row is shown and changed is set.
     */
    private void addImages(ArrayList<PrescriptionUntowardEffectFileMap> dataset) {
        changed = true;
        showViews(mLlImg);
        if (rashImgAdapter.getDataCount2() == 0)
            rashImgAdapter.replaceAll(dataset);
        else
            rashImgAdapter.addAll(dataset);
        // The quota is recomputed only while fileMaps holds at most three entries.
        if (fileMaps.size() <= 3)
            updateRemainingQuota();
    }

    private void updateRemainingQuota() {
        remainingImageCount = 3 -
                fileMaps.size();
    }

    @OnClick(R.id.tv_submit_prescriptions)
    public void submitUntowardEffect() {
        // Checks run in order and stop at the first failure: date, duration present, duration
        // range, any reaction, then rash images.
        if (TextUtils.isEmpty(mRlDate.getContent())) {
            ToastUtils.showWarning("请选择时间");
            return;
        }
        String continueTime = etContinueTime.getText().toString().trim();
        if (StringUtils.isEmpty(continueTime)) {
            ToastUtils.showWarning("持续时间不能为空");
            return;
        }
        int number = Integer.valueOf(continueTime);
        // Accepts 1 to 24: "0" or "25" shows a warning and clears the field, while "24" passes.
        if (number <= 0 || number > 24) {
            ToastUtils.showWarning("持续时间应大于0且小于等于24");
            etContinueTime.setText("");
            return;
        }
        // Passes when a tag is selected or the description has text; only when both are empty does
        // it fail.
        if (selectedEffects.isEmpty() & TextUtils.isEmpty(mEtDesc.getText().toString())) {
            ToastUtils.showWarning("请选择或填写不良反应");
            return;
        }
        if (mLlRash.getVisibility() == View.VISIBLE) {
            if (fileMaps.isEmpty()) {
                ToastUtils.showWarning("请添加皮疹图像");
                return;
            }
            // A null fileId marks an entry not yet uploaded. One such entry is enough to route
            // through uploadImagesThenSubmit, which submits on its own after the upload.
            boolean needUpload = false;
            for (int i = 0; i < fileMaps.size(); i++) {
                if (fileMaps.get(i).getFileId() == null) {
                    needUpload = true;
                    break;
                }
            }
            if (needUpload) {
                uploadImagesThenSubmit();
                return;
            }
            // Every image already carries a fileId, so the file list can be sent at once.
            String content = buildRequestJson(true);
            presenter.updateUntowardEffect(user.getUserId(), content);
        } else {
            // Without the rash section the request is built without the file list.
            showLoading();
            String content = buildRequestJson(false);
            presenter.updateUntowardEffect(user.getUserId(), content);
        }
    }

    //先上传图片
    private void uploadImagesThenSubmit() {
        // The upload completes through the callback. Submission happens only in onSuccess, while
        // onError2 hides the loader and shows the message without submitting.
        FileUploader uploader = new FileUploader(user.getUserId());
        uploader.setCallback(new FileUploader.UploadCallback() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(List<UploadResponse> results) {
                // Results are matched by position to entries still lacking a fileId, and each used
                // result is removed so the next entry takes the following one. For example,
                // entries [saved, new1, new2] with results [r1, r2] give new1 r1 and new2 r2.
                for (int i = 0; i < fileMaps.size(); i++) {
                    if (fileMaps.get(i).getFileId() == null && results.size() > 0) {
                        fileMaps.get(i).setFileId(results.get(0).getFileId());
                        results.remove(0);
                    }
                }
                String content = buildRequestJson(true);
                presenter.updateUntowardEffect(user.getUserId(), content);
            }

            @Override
            public void onError2(String e) {
                hideLoading();
                ToastUtils.showError(e);
            }
        });
        // Every entry with a local path and no fileId yet is uploaded.
        List<Uri> files = new ArrayList<>();
        for (int i = 0; i < fileMaps.size(); i++) {
            Uri path = fileMaps.get(i).getLocalPath();
            if (path != null && fileMaps.get(i).getFileId() == null) files.add(path);
        }
        uploader.uploadFiles(context, files);
    }

    /**
     * Builds the submission DTO from the current fields; the file list is set only when
     * fileGenerated is true and fileMaps is not empty. serializeNulls writes null fields out
     * rather than omitting them, and Date values use the pattern with seconds.
     */
    private String buildRequestJson(boolean fileGenerated) {
        PrescriptionUntowardEffectDTO prescriptionUntowardEffectDTO = new PrescriptionUntowardEffectDTO();
        /***不良反应实体 基本信息***/
        PrescriptionUntowardEffect prescriptionUntowardEffect = new PrescriptionUntowardEffect();
        prescriptionUntowardEffect.setPrescriptionId(prescription.getPrescriptionId());
        prescriptionUntowardEffect.setPatientId(user.getUserId());
        prescriptionUntowardEffect.setPrescriptionNumber(prescription.getPrescriptionNumber());
        // The date is sent in the field's minute-precision text form.
        prescriptionUntowardEffect.setDate(mRlDate.getContent());
        prescriptionUntowardEffect.setContinueTime(new BigDecimal(etContinueTime.getText().toString()));
        prescriptionUntowardEffect.setIsRash(mLlRash.getVisibility() == View.VISIBLE ? 1 : 0);
        prescriptionUntowardEffectDTO.setUntowardEffect(prescriptionUntowardEffect);
        /***不良反应描述***/
        String desc = mEtDesc.getText().toString();
        // An empty description leaves the text unset.
        if (!TextUtils.isEmpty(desc)) {
            prescriptionUntowardEffectDTO.getUntowardEffect().setText(desc);
        }
        /***不良反应文件***/
        if (fileGenerated && !fileMaps.isEmpty()) {
            prescriptionUntowardEffectDTO.setFileMapList(fileMaps);
        }
        /***不良反应项***/
        List<PrescriptionUntowardEffectMap> tags = new ArrayList<>();
        // Each selected entry becomes a map with its dictionary id and name; an empty selection
        // still sends an empty list.
        for (DictionaryListResponse.DictionaryBean bean : selectedEffects) {
            PrescriptionUntowardEffectMap map = new PrescriptionUntowardEffectMap();
            map.setUntowardEffectType(bean.getDictId());
            map.setUntowardEffectName(bean.getName());
            tags.add(map);
        }
        prescriptionUntowardEffectDTO.setMapList(tags);
        return new GsonBuilder().serializeNulls().setDateFormat("yyyy-MM-dd HH:mm:ss").create().toJson(prescriptionUntowardEffectDTO);
    }

    /**
     * One listener per tag view, holding the dictionary entry that view stands for.
     */
    private final class TagClickListener implements View.OnClickListener {
        private final DictionaryListResponse.DictionaryBean tagBean;

        TagClickListener(DictionaryListResponse.DictionaryBean tagBean) {
            this.tagBean = tagBean;
        }

        @Override
        public void onClick(View v) {
            TextView tv = (TextView) v;
            boolean isSelected = tv.isSelected();
            // Flips the selection and mirrors it in selectedEffects, so submission sees the same
            // set the user sees.
            tv.setSelected(!isSelected);
            changed = true;
            if (!isSelected) {
                selectedEffects.add(tagBean);
            } else {
                selectedEffects.remove(tagBean);
            }
            // the tag with this dictionary id toggles the rash image section
            if (v.getId() == 126001) {
                // Selecting this tag shows the rash section and deselecting it hides it; hiding it
                // also drops the image requirement and the file list on submit.
                mLlRash.setVisibility(isSelected ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    public FragmentAnimator d() {
        return new VerticalAnimator();
    }


    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; any other result, or missing data, leaves the prescription
        // unchanged.
        if (resultCode != -1) return;
        if (data == null) return;
        switch (requestCode) {
            case 0:
                // Request code 0 replaces the prescription used for the date bounds and the
                // request body.
                prescription = (Prescription) data.getSerializable("prescription");
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_untoward_effect_operate;
    }

    @Override
    public void showResult(ApiResponse response) {
        hideLoading();
        // Only code 200 counts as success: the fragment posts two events around closing itself.
        // Any other code keeps the form open and shows the server message.
        if (response.getCode() == 200) {
            ToastUtils.showSuccess("提交成功");
            EventPoster.getInstance().postEventCode5();
            popChild();
            EventPoster.getInstance().postEventCode0();
        } else {
            ToastUtils.showError(response.getMsg());
        }
    }

    @Override
    public boolean B() {
        if (changed
                || !originalContinueTime.equals(etContinueTime.getText().toString())
                || !originalDesc.equals(mEtDesc.getText().toString())) {
            new TitleDialog.Factory(getFragmentManager())
                    .setTitle("确定退出本次编辑？")
                    .setCancelText("取消")
                    .setConfirmText("确定")
                    .addOnClickIds(new int[]{R.id.btn_right})
                    .setOnViewClickListener((helper, view, dialog) -> {
                        popChild();
                        dialog.dismiss();
                        EventPoster.getInstance().postFlagEvent();
                    }).show();
        } else {
            popChild();
            EventPoster.getInstance().postEventCode0();
        }
        return true;
    }

    @Override
    protected int getMenuResId() {
        // Menu shown in the title bar for this screen.
        return R.menu.menu_close;
    }
}
