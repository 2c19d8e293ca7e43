/*
 * Lets the user write a titled question to one doctor, attach up to six images and submit it. The
 * doctor arrives as a serializable argument from newInstance and fills the header in initViews.
 * Without images the question goes straight to the presenter; with images, each file is first
 * checked by md5 through checkFile, uploaded only when the server answers 530, and its id stored
 * by index in fileIds, and the question is sent once every slot holds an id. A successful submit
 * notifies ConsultManager and pops back, and back navigation asks for confirmation while there is
 * unsaved input.
 */
package com.syrotix.baou.module.discovery.consultation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.c.d.a.i;
import com.bumptech.glide.request.RequestOptions;
import com.syrotix.baou.R;
import com.syrotix.baou.core.manager.ConsultManager;
import com.syrotix.baou.core.mvp.contract.QuickConsultOperateContract;
import com.syrotix.baou.core.mvp.presenter.QuickConsultOperatePresenter;
import com.syrotix.baou.adapter.GridImgAdapter;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.common.base.BaseResponse;
import com.syrotix.baou.helper.utils.ToastUtils;
import com.syrotix.baou.helper.utils.CommonUtils;
import com.syrotix.baou.helper.utils.LogUtils;
import com.syrotix.baou.helper.utils.FileMd5Utils;
import com.syrotix.baou.model.response.DoctorListResponse;
import com.syrotix.baou.model.response.UploadResponse;
import com.syrotix.baou.widget.ScrollEditText;
import com.syrotix.baou.widget.dialog.TitleDialog;
import com.ppyy.photoselector.b_2;
import com.ppyy.photoselector.bean.FileBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class QuickConsultationOperateFragment extends SupportFragment<QuickConsultOperateContract.Presenter>
        implements QuickConsultOperateContract.View2 {

    @BindView(R.id.iv_head)
    ImageView mIvHead;
    @BindView(R.id.tv_doc_name)
    TextView mTvDocName;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.et_title)
    ScrollEditText mEtTitle;
    @BindView(R.id.et_content)
    ScrollEditText mEtContent;
    @BindView(R.id.tv_word_num)
    TextView mTvWordNum;
    @BindView(R.id.ll_img)
    LinearLayout mLlImg;
    @BindView(R.id.rv_img)
    RecyclerView mRvImg;

    private GridImgAdapter imgAdapter;

    /**
     * One slot per image, filled by onUploadResult at the matching index. A slot stays null until
     * its upload reports a file id. The array is cleared when a question is submitted without images.
     */
    private Integer[] fileIds;

    private DoctorListResponse.RowsBean doctor;

    /**
     * How many more images may be picked: 6 minus the images already attached, recomputed by
     * updateMaxImgCount after adds and deletes; with 4 attached it is 2, and it is passed to the
     * picker builder in addImg.
     */
    private int maxImgCount = 6;

    /**
     * The doctor travels in the arguments bundle under "doctor_info", which Android keeps across
     * fragment recreation, so RowsBean has to be Serializable.
     */
    public static QuickConsultationOperateFragment newInstance(DoctorListResponse.RowsBean doctor) {
        QuickConsultationOperateFragment fragment = new QuickConsultationOperateFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("doctor_info", doctor);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_quick_consulation_operate;
    }


    @Override
    protected int getMenuId() {
        return R.menu.menu_close;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new QuickConsultOperatePresenter(this);
    }

    @Override
    protected void onLazyInitView() {
        super.onLazyInitView();
    }

    @Override
    protected void initViews() {
        // The counter starts at 0 of 140, and the content TextWatcher keeps it current.
        mTvWordNum.setText(CommonUtils.getString(R.string.word_num, "0", String.valueOf(140)));

        /// 医生信息
        doctor = (DoctorListResponse.RowsBean) getArguments().getSerializable("doctor_info");
        // Header fields stay empty when the doctor or its user is missing; the title line also
        // needs the doctor bean.
        if (doctor != null && doctor.getUser() != null) {
            mTvDocName.setText(doctor.getUser().getUserName());
            // The avatar address is built by appending the user's image file id, and Glide loads
            // it into mIvHead with the default head drawable passed in the options.
            String head = "http://files.example/cloud/unify/common/file?file_id="
                    + doctor.getUser().getImageFileId();
            Glide.with(mContext).load(head).apply(
                    new RequestOptions()
                            .a(R.drawable.ic_default_touxiang)
                            .b(R.drawable.ic_default_touxiang)
                            .a(new i()))
                    .into(mIvHead);
            if (doctor.getDoctorBean() != null)
                mTvTitle.setText(doctor.getDoctorBean().getTitleName());
        }

        // 图片列表
        mRvImg.setLayoutManager(new GridLayoutManager(mContext, 3));
        imgAdapter = new GridImgAdapter(mContext, null, R.layout.item_grid_img);
        mRvImg.setAdapter(imgAdapter);
    }

    @Override
    protected void bindListeners() {
        // Deleting an image hides the image area once none remain and raises the pick allowance by
        // one, e.g. from 2 to 3.
        imgAdapter.setOnItemChildClickListener((view, holder, position, data) -> {
            switch (view.getId()) {
                case R.id.iv_del:
                    LogUtils.log(TAG + " 删除第" + position + "张图像");
                    imgAdapter.remove(position);

                    if (imgAdapter.getDataCount() == 0)
                        hideViews(mLlImg);

                    updateMaxImgCount();
                    break;
                default:

                    break;
            }
        });
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A null or empty Editable counts as 0, so the counter never reads a length from
                // null.
                int length = 0;
                if (CommonUtils.isNotEmpty(s))
                    length = s.length();
                mTvWordNum.setText(CommonUtils.getString(R.string.word_num, String.valueOf(length), String.valueOf(140)));
            }
        });
    }

    /**
     * 添加图像
     */
    @OnClick(R.id.rl_add_img)
    public void addImg() {
        // Six attached images is a hard cap checked before the picker opens; picked results come
        // back through onActivityResult under request code 1.
        if (imgAdapter.getDataCount() >= 6) {
            ToastUtils.show((CharSequence) "最多允许添加6张图像");
            return;
        }
        b_2
                .a(QuickConsultationOperateFragment.this)
                .a(2)
                .a(R.style.PhotoSelectorTheme_TodayWhite)
                .a(true)
                .b(maxImgCount)
                .c(false)
                .a(new com.ppyy.photoselector.e_2())
                .d(1);
    }

    /**
     * 快速会诊
     */
    @OnClick(R.id.tv_submit)
    public void quickConsultation() {
        // Title and content are both required, and the checks stop at the first empty field with a
        // toast.
        if (CommonUtils.isEmpty(mEtTitle.getText())) {
            ToastUtils.show((CharSequence) "请填写问题标题");
            return;
        }
        if (CommonUtils.isEmpty(mEtContent.getText())) {
            ToastUtils.show((CharSequence) "请填写问题内容");
            return;
        }
        // Without images fileIds is reset to null, so an array left from an earlier attempt is not
        // sent; with images, submission waits until the uploads report back.
        if (imgAdapter.getDataCount() == 0) {
            fileIds = null;
            submitConsultation();
        } else
            uploadImages();
    }

    /**
     * 提交会诊信息
     */
    private void submitConsultation() {
        // The doctor bean supplies the doctor id; without it a toast is shown and no request is
        // made.
        if (doctor == null || doctor.getDoctorBean() == null) {
            ToastUtils.show((CharSequence) "医生信息缺失");
            return;
        }
        showLoading();
        mPresenter.submitQuestion(
                mUser.getUserId(),
                doctor.getDoctorBean().getDoctorId(),
                mEtTitle.getText().toString(),
                mEtContent.getText().toString(),
                fileIds
        );
    }

    /**
     * 上传 图像
     */
    private void uploadImages() {
        showLoading();

        // fileIds is sized to the current image count before any check goes out, so each callback
        // can write its own slot. All checks are sent in one loop without waiting, and the index
        // passed to checkFile comes back in onUploadResult.
        int pathCount = imgAdapter.getDataCount();
        fileIds = new Integer[pathCount];
        for (int i = 0; i < pathCount; i ++) {
            String path = imgAdapter.getItem(i);
            File file = new File(path);
            String md5 = FileMd5Utils.getMd5(path);
            LogUtils.log("uploadIndex : " + i + " md5 : " + md5);
            mPresenter.checkFile(
                    mUser.getUserId(),
                    2,
                    file.getName(),
                    md5,
                    i
            );
        }
    }

    /**
     * Called only after the server answered 530 for this index; the same index is passed on so the
     * upload result fills the matching slot.
     */
    private void uploadImage(String path, Integer index) {
        showLoading();
        LogUtils.log(TAG + " 上传图像 path --> " + path);
        File file = new File(path);

        mPresenter.uploadFile(
                mUser.getUserId(),
                2,
                null,
                null,
                file.getName(),
                file,
                index
        );
    }

    private void updateMaxImgCount() {
        // With 2 images attached this gives 4.
        maxImgCount = 6 - imgAdapter.getDataCount();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks are ignored.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case 1:
                ArrayList<FileBean> selectedItems = data.getParcelableArrayListExtra("extra_result_selected_items");
                List<String> imgPaths = new ArrayList<>();
                for (FileBean fileBean : selectedItems) {
                    // Each picked item contributes one path: its k() value when non-empty,
                    // otherwise its c() value.
                    String itemPath = fileBean.k();
                    if (CommonUtils.isNotEmpty(itemPath)) {
                        LogUtils.log("压缩处理 selected item path : " + itemPath);
                        imgPaths.add(itemPath);
                    } else {
                        String path = fileBean.c();
                        LogUtils.log("selected item path : " + path);
                        imgPaths.add(path);
                    }
                }
                showViews(mLlImg);

                // setNewData fills an empty adapter, addData is used otherwise, so new picks are
                // appended after images already shown.
                if (imgAdapter.getDataCount() == 0)
                    imgAdapter.setNewData(imgPaths);
                else
                    imgAdapter.addData(imgPaths);

                // The allowance is recomputed only while the total is at most six; 5 attached plus
                // 1 picked gives 6 and an allowance of 0.
                if (imgAdapter.getDataCount() <= 6)
                    updateMaxImgCount();
                break;
        }
    }

    @Override
    public void onSubmitResult(BaseResponse response) {
        hideLoading();

        // On success ConsultManager is told the consultations changed before the form closes; on
        // failure the form stays open and the server message is shown.
        if (response.getCode() == 200) {
            LogUtils.log(TAG + " 提交问题成功");
            ToastUtils.show(R.string.str_submit_success);

            ConsultManager.getInstance().notifyConsultChanged();
            pop();
        } else {
            ToastUtils.showError(response.getMsg());
        }
    }

    @Override
    public void onUploadResult(BaseResponse<UploadResponse> response, Integer index) {
        hideLoading();

        // Codes 200 and 531 both carry a file id to store. 530 starts a real upload for that
        // index, whose result comes back through this same method. Any other code shows the
        // message and leaves the slot null.
        switch (response.getCode()) {
            case 200:
            case 531:
                Integer fileId = response.getData().getFileId();
                if (fileId != null)
                    fileIds[index] = fileId;
                break;
            case 530:

                // 上传图像
                uploadImage(imgAdapter.getItem(index), index);
                break;
            default:
                ToastUtils.showError(response.getMsg());
                break;
        }

        // The question is submitted only once no slot is null; with 3 images answering 200, 530
        // and 200, submission waits for the second image's upload callback.
        boolean uploadFinish = true;
        for (Integer fileId : fileIds) {
            if (fileId == null) {
                uploadFinish = false;
                break;
            }

        }
        if (uploadFinish) {
            LogUtils.log(TAG + " 上传图像完成 开始提交问题");
            // 提交会诊信息
            submitConsultation();
        }
    }

    @Override
    public void onError(String error) {
        hideLoading();
        ToastUtils.showError(error);
    }

    @Override
    public boolean onBackPressed() {
        // With no title, no content and the image area hidden, back closes at once; otherwise a
        // dialog asks first, and only the view with id btn_right pops and dismisses. Both paths
        // return true, so the back press is consumed here.
        if (!hasUnsavedChanges()) {
            pop();
            return true;
        }

        new TitleDialog.Builder(getFragmentManager())
                .setTitle("确定退出本次编辑？")
                .setNegativeText("取消")
                .setPositiveText("确定")
                .setClickIds(new int[]{R.id.btn_right})
                .setOnViewClickListener((dialogFragment, view, dialog) -> {
                    pop();
                    dialog.dismiss();
                })
                .show();
        return true;
    }

    /**
     * 判断是否有未保存的数据
     */
    private boolean hasUnsavedChanges() {
        // Visibility of the image area stands for attached images, since it is shown after a pick
        // and hidden when the last image is deleted.
        return CommonUtils.isNotEmpty(mEtTitle.getText())
                || CommonUtils.isNotEmpty(mEtContent.getText())
                || mLlImg.getVisibility() == View.VISIBLE;
    }
}
