/*
 * Lists EEG files in header-separated sections, lets the user select files, builds an UploadTask
 * per file and shows each task's progress in its row. uploadFiles builds one POST request per
 * file, stores the resulting task on the file bean and passes the list to setData. convertItem
 * then hands a new UploadCallback for the row to that task and redraws the row from the task's
 * progress. Selection is tracked as a list of positions through the adapter's own item-selected
 * callback. Each successful response adds its file id to uploadedFileIds. Once that list is as
 * long as the selection, the ids go to the fragment held by weak reference.
 */
package com.syrotix.baou.module.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.text.format.Formatter;
import android.view.View;

import com.lzy.okgo.db.UploadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.upload.UploadTask;
import com.google.gson.reflect.TypeToken;
import com.syrotix.baou.R;
import com.syrotix.baou.core.base.BaseSectionAdapter;
import com.syrotix.baou.core.base.BaseSelectAdapter;
import com.syrotix.baou.core.base.BaseViewHolder;
import com.syrotix.baou.core.entity.EegDataBean;
import com.syrotix.baou.core.entity.EegFileBean;
import com.syrotix.baou.core.entity.EegFileUploadSectionBean;
import com.syrotix.baou.core.resp.UploadResponse;
import com.syrotix.baou.helper.http.JsonConverter;
import com.syrotix.baou.helper.utils.ResUtils;
import com.syrotix.baou.helper.utils.ToastUtils;
import com.syrotix.baou.module.device.headband.MineEegDataFragment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import neu.common.wrapper.repo.ApiResponse;

/**
 * 脑电文件上传适配器
 */

public class EegFileUploadAdapter extends BaseSectionAdapter<EegFileUploadSectionBean, EegFileUploadAdapter.UploadViewHolder> implements
        BaseSelectAdapter.OnItemSelectedListener<EegFileUploadSectionBean, EegFileUploadAdapter.UploadViewHolder> {
    /**
     * Sent as the uploader_id form field. It stays -1 until uploadFiles or resetUploadConverter
     * receives an id other than -1, and passing -1 keeps the last id.
     */
    private int uploaderId = -1;
    /**
     * Adapter positions of the currently selected rows, kept free of duplicates by onItemSelected.
     * Its size is the number of distinct uploaded ids that must arrive before binding.
     */
    private List<Integer> selectedPositions;
    /**
     * Ids from successful uploads. It is assigned only through setUploadedFileIds and is added to
     * by the success callback, so it must be set before any upload succeeds.
     */
    private List<Integer> uploadedFileIds;
    /**
     * Percent format with at least two fraction digits, e.g. a fraction of 0.4567 shows as 45.67%
     * in the locale's percent style.
     */
    private NumberFormat percentFormat;
    /**
     * Held weakly so the adapter does not keep the fragment reachable. A collected fragment makes
     * binding show 关联失败.
     */
    private WeakReference<MineEegDataFragment> fragmentRef;

    public void setFragment(MineEegDataFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    public EegFileUploadAdapter(Context context,
                                List<EegFileUploadSectionBean> data,
                                int layoutResId,
                                int sectionHeadResId) {
        super(context, data, layoutResId, sectionHeadResId);
        selectedPositions = new ArrayList<>();
        percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMinimumFractionDigits(2);
        // The adapter listens to its own selection events so that selectedPositions follows the
        // base class's selection.
        setOnItemSelectedListener(this);
    }

    public List<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    public List<Integer> getUploadedFileIds() {
        return uploadedFileIds;
    }

    public void setUploadedFileIds(List<Integer> uploadedFileIds) {
        this.uploadedFileIds = uploadedFileIds;
    }

    /**
     * Sets on each listed UploadTask's request the same ApiResponse<UploadResponse> JSON converter
     * that uploadFiles gives new requests. The uploader id changes only when that list is
     * non-empty and mId is not -1.
     */
    public void resetUploadConverter(int mId) {
        List uploadList = com.lzy.okserver.OkUpload.a(UploadManager.d().e());
        if (uploadList != null && !uploadList.isEmpty()) {
            if (mId != -1) {
                uploaderId = mId;
            }
            // The anonymous TypeToken subclass keeps the generic type ApiResponse<UploadResponse>
            // at run time for JsonConverter to parse responses into.
            Type type = new TypeToken<ApiResponse<UploadResponse>>() {
            }.getType();
            for (UploadTask task : (List<UploadTask>) uploadList) {
                task.a.request.converter(new JsonConverter<>(type));
            }
        }
    }

    public void uploadFiles(int mId, List<EegFileUploadSectionBean> uploadBeans) {
        if (uploadBeans != null && !uploadBeans.isEmpty()) {
            if (mId != -1) {
                uploaderId = mId;
            }
            Type type = new TypeToken<ApiResponse<UploadResponse>>() {
            }.getType();

            for (EegFileUploadSectionBean uploadBean : uploadBeans) {
                EegFileBean eegFile = uploadBean.getEntity();
                // Header rows and rows lacking a file bean, data bean or File are skipped, so only
                // real files get a task.
                if (eegFile == null || uploadBean.isHeader()) {
                    continue;
                }
                EegDataBean eegData = eegFile.getEegDataBean();
                if (eegData == null) {
                    continue;
                }
                File file = eegData.getEegFile();
                if (file == null) {
                    continue;
                }
                // Each request carries the uploader id, source value 2, the file name and the file
                // itself.
                com.lzy.okgo.request.PostRequest request = com.lzy.okgo.OkGo.b("http://cloud.example/unify/upload")
                        .params("uploader_id", uploaderId)
                        .params("source", 2)
                        .params("file_name", file.getName())
                        .params("file", file)
                        .converter(new JsonConverter<>(type));

                // The task is built from the file's absolute path and the request, with eegData
                // passed in. Storing it on the bean is how convertItem finds it when the row
                // binds.
                UploadTask eegFileUploadTask = com.lzy.okserver.OkUpload.a(file.getAbsolutePath(), request)
                        .a(eegData).a();
                eegFile.setEegFileUploadTask(eegFileUploadTask);
            }
            // The list, headers included, goes to setData only after every file's task is stored.
            setData(uploadBeans);
        }
    }

    @Override
    protected void convertHeader(UploadViewHolder holder, EegFileUploadSectionBean item, int position) {
        holder.setText(R.id.tv_title, item.getHeader());
    }

    @Override
    protected void convertItem(UploadViewHolder holder, EegFileUploadSectionBean item, int position, int isScrolling) {
        EegFileBean eegFile = item.getEntity();
        if (eegFile != null) {
            EegDataBean eegData = eegFile.getEegDataBean();
            if (eegData != null) {
                // A missing File shows a zero size.
                long length = 0;
                File file = eegData.getEegFile();
                if (file != null) {
                    length = file.length();
                }
                AppCompatImageView ivCheck = holder.getView(R.id.iv_check);
                // In select mode the check icon shows the selection, tinted primary when selected
                // and gray otherwise; outside select mode the icon is removed from layout.
                if (isSelectMode()) {
                    ivCheck.setVisibility(View.VISIBLE);
                    ivCheck.setImageResource(item.isSelected() ? R.drawable.ic_check : R.drawable.ic_uncheck);
                    ivCheck.setColorFilter(item.isSelected() ? ResUtils.getColor(R.color.colorPrimary) : ResUtils.getColor(R.color.colorGray333));
                } else {
                    ivCheck.setVisibility(View.GONE);
                }
                holder.setText(R.id.tv_name, eegData.getEegFileName())
                        .setText(R.id.tv_desc, Formatter.formatFileSize(mContext, length));
            }
            UploadTask uploadTask = eegFile.getEegFileUploadTask();
            if (uploadTask != null) {
                // The holder takes the task's tag before the callback is built from the holder's
                // tag, so the two match until the holder is rebound.
                holder.setTag(uploadTask.a.tag);
                holder.setUploadTask(uploadTask);
                uploadTask.a(new UploadCallback(holder.getTag(), holder));
                // Redraws at once from the task's current progress, so a rebound row shows its
                // state without waiting for the next event.
                holder.refreshUI(uploadTask.a);
            } else {
                // Rows without a task clear the tag, so no earlier callback holding this holder
                // finds a match.
                holder.setTag(null);
            }
        }
    }

    public void cancelAllUploads() {
        // Walks the values of the map from OkUpload.a().c() and passes each task its own tag.
        for (UploadTask task : com.lzy.okserver.OkUpload.a().c().values()) {
            task.a(task.a.tag);
        }
    }

    /**
     * Both selection-count callbacks are empty; selectedPositions changes only through
     * onItemSelected and the upload success path.
     */
    @Override
    public void onSelectionCleared() {

    }

    @Override
    public void onSelectedCountChanged(int count, int total) {

    }

    @Override
    public void onItemSelected(UploadViewHolder holder, int position, boolean isSelected, EegFileUploadSectionBean item) {
        if (isSelected) {
            // 添加选中
            if (!selectedPositions.contains(position)) {
                selectedPositions.add(position);
            }
        } else {
            // 取消选中
            if (selectedPositions.contains(position)) {
                // Integer.valueOf makes remove drop the value rather than the element at that
                // index, e.g. deselecting position 3 removes the entry 3, not the fourth entry.
                selectedPositions.remove(Integer.valueOf(position));
            }
        }
    }

    /**
     * Per-row upload listener that keeps the holder it was created for.
     */
    private class UploadCallback extends com.lzy.okserver.upload.UploadListener<ApiResponse<UploadResponse>> {
        private final UploadViewHolder holder;

        public UploadCallback(Object tag, UploadViewHolder holder) {
            super(tag);
            this.holder = holder;
        }

        @Override
        public void b(Progress progress) {
            // Redraws only when a equals the holder's current tag, which convertItem replaces or
            // clears on each rebind.
            if (a.equals(holder.getTag())) {
                holder.refreshUI(progress);
            }
        }

        @Override
        public void c(Progress progress) {
            // Every error shows the same network toast, and the exception, if present, is printed.
            ToastUtils.showError("上传出错，请检查网络！");
            if (progress.exception != null) {
                progress.exception.printStackTrace();
            }
        }

        @Override
        public void a(Progress progress) {
        }

        @Override
        public void a(ApiResponse<UploadResponse> response, Progress progress) {
            // Only code 200 is handled; other codes do nothing here.
            int code = response.getCode();
            if (code == 200) {
                ToastUtils.showSuccess("上传成功");
                UploadResponse data = response.getData();
                // data is read without a null check, so a 200 response must carry data.
                Integer fileId = data.getFileId();
                if (fileId != null) {
                    // A repeated id is ignored, so the same file reported twice counts once toward
                    // the total.
                    if (!uploadedFileIds.contains(fileId)) {
                        uploadedFileIds.add(fileId);
                    }
                    // Binding waits until the id count equals the selection count, e.g. three
                    // selected files bind after the third distinct id. selectedPositions is
                    // cleared at that point, but uploadedFileIds is not.
                    if (uploadedFileIds.size() == selectedPositions.size()) {
                        // 上传成功
                        selectedPositions.clear(); // 清除已选中
                        // 回调到MineEegDataFragment
                        if (fragmentRef != null) {
                            MineEegDataFragment fragment = fragmentRef.get();
                            // If the fragment has been collected, the ids are not bound and an
                            // error toast shows; a null reference shows nothing.
                            if (fragment != null) {
                                fragment.bindEegFiles(uploadedFileIds);
                            } else {
                                ToastUtils.showError("关联失败");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Row holder that keeps its bound upload task and the tag that UploadCallback compares
     * against.
     */
    public class UploadViewHolder extends BaseViewHolder {
        private UploadTask<?> mUploadTask;
        private Object mTag;


        public UploadViewHolder(Context context, View view) {
            super(context, view);
        }

        /**
         * Sets row widgets by status code. Codes 0 and 4 show the size text and hide the rest, 1
         * shows pb and fl_container, and 2 shows speed and percent with a bar. Code 5 shows the
         * size, fl_container and the uploaded label. Any other code changes nothing.
         */
        public void refreshUI(Progress progress) {
            switch (progress.status) {
                case 0:
                    setVisibility(R.id.tv_desc, View.VISIBLE)
                            .setVisibility(R.id.fl_container, View.GONE)
                            .setVisibility(R.id.tv_uploaded, View.GONE)
                            .setVisibility(R.id.rl_upload_info, View.GONE);
                    break;
                case 1:
                    setVisibility(R.id.pb, View.VISIBLE)
                            .setVisibility(R.id.fl_container, View.VISIBLE)
                            .setVisibility(R.id.tv_uploaded, View.GONE);
                    break;
                case 2:
                    // 进展信息
                    setText(R.id.tv_speed, String.format("%s/s", Formatter.formatFileSize(EegFileUploadAdapter.this.mContext, progress.speed)))
                            .setText(R.id.tv_progress, percentFormat.format(progress.fraction))
                            .setVisibility(R.id.tv_desc, View.GONE)
                            .setVisibility(R.id.fl_container, View.GONE)
                            .setVisibility(R.id.pb, View.GONE)
                            .setVisibility(R.id.tv_uploaded, View.GONE)
                            .setVisibility(R.id.rl_upload_info, View.VISIBLE);
                    MaterialProgressBar proBar = getView(R.id.progress_bar);
                    if (proBar != null) {
                        // A maximum of 10000 keeps two decimal places of the fraction, matching
                        // the percent text, e.g. 0.4567 sets progress 4567.
                        proBar.setMax(10000);
                        proBar.setProgress((int) (progress.fraction * 10000));
                    }
                    break;
                case 4:
                    setVisibility(R.id.tv_desc, View.VISIBLE)
                            .setVisibility(R.id.fl_container, View.GONE)
                            .setVisibility(R.id.pb, View.GONE)
                            .setVisibility(R.id.tv_uploaded, View.GONE)
                            .setVisibility(R.id.rl_upload_info, View.GONE);
                    break;
                case 5:
                    setVisibility(R.id.tv_desc, View.VISIBLE)
                            .setVisibility(R.id.fl_container, View.VISIBLE)
                            .setVisibility(R.id.pb, View.GONE)
                            .setVisibility(R.id.tv_uploaded, View.VISIBLE)
                            .setVisibility(R.id.rl_upload_info, View.GONE);
                    break;
            }
        }

        public void setTag(Object tag) {
            mTag = tag;
        }

        public Object getTag() {
            return mTag;
        }

        public void setUploadTask(UploadTask<?> task) {
            mUploadTask = task;
        }

        /**
         * Calls b on the task only for status 0, 3 or 4, then redraws from the same progress.
         * mUploadTask must have been set by convertItem first.
         */
        public void upload() {
            Progress progress = mUploadTask.a;
            int status = progress.status;
            switch (status) {
                case 0:
                case 3:
                case 4:
                    mUploadTask.b();
                    break;
            }
            refreshUI(progress);
        }
    }
}
