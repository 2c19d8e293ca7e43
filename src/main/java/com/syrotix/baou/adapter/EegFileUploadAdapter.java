/*
 * Lists EEG files in sections with a check icon per row and runs their uploads through
 * OkGo/OkServer upload tasks, redrawing each row from its task's Progress. uploadSections builds
 * one multipart POST per file, wraps it in a task stored on the EegFileBean, then replaces the
 * list; convert binds each row's holder to that task and passes it an UploadCallback keyed by the
 * task's tag. onItemSelected keeps checkedPositions in step with the check icons, while the
 * callback collects returned file ids in fileIds. When the two lists reach the same size, the
 * fragment given to setFragment binds the ids, so setFileIds must supply a list before any upload
 * succeeds.
 */
package com.syrotix.baou.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.text.format.Formatter;
import android.view.View;

import com.lzy.okgo.db.UploadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okserver.upload.UploadTask;
import com.google.gson.reflect.TypeToken;
import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseSectionAdapter;
import com.syrotix.baou.adapter.base.BaseSelectAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.bean.EegDataBean;
import com.syrotix.baou.bean.EegFileBean;
import com.syrotix.baou.bean.EegFileUploadSectionBean;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.helper.common.GsonBodyConverter;
import com.syrotix.baou.helper.common.GsonHolder;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.helper.util.Logger;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.model.response.UploadResponse;
import com.syrotix.baou.module.device.headband.MineEegDataFragment;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class EegFileUploadAdapter extends BaseSectionAdapter<EegFileUploadSectionBean, EegFileUploadAdapter.UploadViewHolder> implements BaseSelectAdapter.OnItemSelectedListener<EegFileUploadSectionBean, EegFileUploadAdapter.UploadViewHolder> {

    /**
     * -1 means no uploader id has been given; uploadSections and prepareUploadTasks only overwrite
     * it with a value other than -1, so passing -1 keeps the earlier id, which is then sent as
     * uploader_id.
     */
    private int uploaderId = -1;
    /**
     * Starts null and is only assigned through setFileIds; UploadCallback adds every id returned
     * with code 200 to this list.
     */
    private List<Integer> fileIds;
    /**
     * Positions checked in selection mode, each held once; their count is how many file ids must
     * come back before the files are bound, and the list is cleared when that happens.
     */
    private List<Integer> checkedPositions = new ArrayList<>();
    /**
     * Held weakly so the adapter does not keep the fragment alive; once the fragment is gone, a
     * finished batch shows an error toast instead of binding.
     */
    private WeakReference<MineEegDataFragment> fragmentRef;
    private NumberFormat percentFormat = NumberFormat.getPercentInstance();

    public EegFileUploadAdapter(Context context,
                                List<EegFileUploadSectionBean> list,
                                int layoutResId,
                                int headerLayoutResId) {
        super(context, list, layoutResId, headerLayoutResId);
        // Two fraction digits for the progress text, so a fraction of 0.1234 is shown as 12.34%.
        percentFormat.setMinimumFractionDigits(2);
        // Registering itself keeps checkedPositions in step with the checkboxes.
        setOnItemSelectedListener(this);
    }

    public void setFragment(MineEegDataFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    /**
     * Returns the live list, not a copy, so callers change the same list the callback compares
     * against fileIds.
     */
    public List<Integer> getSelectedPositions() {
        return checkedPositions;
    }

    public List<Integer> getFileIds() {
        return fileIds;
    }

    public void setFileIds(List<Integer> fileIds) {
        this.fileIds = fileIds;
    }

    @Override
    protected void convertSectionHeader(UploadViewHolder holder, EegFileUploadSectionBean section, int position) {
        holder.setText(R.id.tv_title, section.getHeader());
    }

    @Override
    protected void convert(UploadViewHolder holder, EegFileUploadSectionBean section, int position, int viewType) {
        EegFileBean fileBean = section.getEntity();
        // Rows without an entity, such as section headers, are left untouched.
        if (fileBean != null) {
            EegDataBean dataBean = fileBean.getEegDataBean();
            if (dataBean != null) {
                File eegFile = dataBean.getEegFile();
                // A missing file is shown with size 0 instead of failing.
                long length = 0;
                if (eegFile != null) {
                    length = eegFile.length();
                }
                AppCompatImageView ivCheck = holder.getView(R.id.iv_check);
                if (isSelectable()) {
                    ivCheck.setVisibility(View.VISIBLE);
                    ivCheck.setImageResource(section.isSelected() ? R.drawable.ic_check : R.drawable.ic_uncheck);
                    ivCheck.setColorFilter(section.isSelected() ? AppResources.getColor(R.color.colorPrimary) : AppResources.getColor(R.color.colorGray333));
                } else {
                    ivCheck.setVisibility(View.GONE);
                }
                holder.setText(R.id.tv_name, dataBean.getEegFileName())
                        .setText(R.id.tv_desc, Formatter.formatFileSize(context, length));
            }
            // A row whose bean has no task gets a null tag, so a recycled holder no longer matches
            // callbacks from the task it showed before.
            UploadTask<?> uploadTask = fileBean.getEegFileUploadTask();
            if (uploadTask != null) {
                // The holder and the new callback share the tag from the task's Progress; progress
                // is only drawn while they still match, which keeps recycled views from showing
                // another file's upload.
                holder.setTag(uploadTask.a.tag);
                holder.setUploadTask(uploadTask);
                uploadTask.a(new UploadCallback(holder.getTag(), holder));
                // Draws the task's current state at once instead of waiting for the next callback.
                holder.refreshUI(uploadTask.a);
            } else {
                holder.setTag(null);
            }
        }
    }

    /**
     * Builds a task for every non-header section whose bean has a file, stores it on the bean,
     * then swaps the adapter contents so convert binds rows to the new tasks. A null or empty list
     * returns at once, without touching the uploader id.
     */
    public void uploadSections(int uploaderId, List<EegFileUploadSectionBean> sections) {
        if (sections == null || sections.isEmpty()) {
            return;
        }
        if (uploaderId != -1) {
            this.uploaderId = uploaderId;
        }
        // The TypeToken keeps the generic type, so GsonBodyConverter can parse the body as
        // ApiResponse<UploadResponse>.
        Type type = new TypeToken<ApiResponse<UploadResponse>>() {
        }.getType();
        for (EegFileUploadSectionBean section : sections) {
            EegFileBean fileBean = section.getEntity();
            if (fileBean != null && !section.isHeader()) {
                EegDataBean dataBean = fileBean.getEegDataBean();
                File file = dataBean != null ? dataBean.getEegFile() : null;
                if (file != null) {
                    // Multipart form with the stored uploader id (not the argument, which may be
                    // -1), source fixed at 2, the file name and the file itself.
                    PostRequest<ApiResponse<UploadResponse>> request = com.lzy.okgo.OkGo.<ApiResponse<UploadResponse>>b("https://api.example/cloud/unify/upload")
                            .params("uploader_id", this.uploaderId)
                            .params("source", 2)
                            .params("file_name", file.getName())
                            .params("file", file)
                            .converter(new GsonBodyConverter<>(type));
                    // The file's absolute path goes to OkUpload together with the request, and the
                    // data bean is passed to the returned builder.
                    UploadTask<?> task = com.lzy.okserver.OkUpload.a(file.getAbsolutePath(), request)
                            .a(dataBean)
                            .a();
                    fileBean.setEegFileUploadTask(task);
                }
            }
        }
        // Runs after the loop, so the rows are rebound only once every bean already holds its
        // task.
        replaceAll(sections);
    }

    /**
     * Puts the Gson response converter on each task returned for UploadManager.d().e(). The uploader id
     * changes only when that list is non-empty and the id is not -1.
     */
    public void prepareUploadTasks(int uploaderId) {
        List<UploadTask<?>> uploadTasks = com.lzy.okserver.OkUpload.a(UploadManager.d().e());
        if (uploadTasks != null && !uploadTasks.isEmpty()) {
            if (uploaderId != -1) {
                this.uploaderId = uploaderId;
            }
            Type type = new TypeToken<ApiResponse<UploadResponse>>() {
            }.getType();
            for (UploadTask<?> uploadTask : uploadTasks) {
                uploadTask.a.request.converter(new GsonBodyConverter<>(type));
            }
        }
    }

    @Override
    public void onItemSelected(UploadViewHolder holder, int position, boolean isSelected, EegFileUploadSectionBean item) {
        // Adds a position only if absent and removes it by value; the Integer cast chooses
        // remove(Object) over remove(int), so deselecting 3 from [3, 7] leaves [7] instead of
        // removing index 3.
        if (isSelected) {
            if (!checkedPositions.contains(position)) {
                checkedPositions.add(position);
            }
        } else {
            if (checkedPositions.contains(position)) {
                checkedPositions.remove((Integer) position);
            }
        }
    }

    @Override
    public void onAllDeselected() {

    }

    @Override
    public void onMaxSelectExceeded(int maxSelectCount, int maxSelectNum) {

    }

    /**
     * Remembers the tag and task of the row it shows, so UploadCallback can check that the holder
     * is still bound to the same task.
     */
    public class UploadViewHolder extends BaseViewHolder {

        private Object mTag;
        private UploadTask<?> mUploadTask;

        public UploadViewHolder(Context context, View itemView) {
            super(context, itemView);
        }

        public void setTag(Object tag) {
            mTag = tag;
        }

        public Object getTag() {
            return mTag;
        }

        public void setUploadTask(UploadTask<?> uploadTask) {
            mUploadTask = uploadTask;
        }

        public void upload() {
            // Takes the Progress from the held task; for status 0, 3 or 4 it calls b() on the
            // task, and other statuses leave the task alone before redrawing from the same
            // Progress.
            Progress progress = mUploadTask.a;
            int status = progress.status;
            switch (status) {
                case 0:
                case 3:
                    mUploadTask.b();
                    break;
                case 4:
                    mUploadTask.b();
                    break;
            }
            refreshUI(progress);
        }

        public void refreshUI(Progress progress) {
            // Each status shows its own set of views, and a status with no case here, such as 3,
            // leaves the views as they are. For example, status 2 with fraction 0.4567 shows
            // 45.67% and fills the bar to 4567.
            switch (progress.status) {
                case 0:
                    setVisibility(R.id.tv_desc, View.VISIBLE)
                            .setVisibility(R.id.fl_container, View.GONE)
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
                case 4:
                    setVisibility(R.id.tv_desc, View.VISIBLE)
                            .setVisibility(R.id.fl_container, View.GONE)
                            .setVisibility(R.id.pb, View.GONE)
                            .setVisibility(R.id.tv_uploaded, View.GONE)
                            .setVisibility(R.id.rl_upload_info, View.GONE);
                    break;
                case 1:
                    setVisibility(R.id.pb, View.VISIBLE)
                            .setVisibility(R.id.fl_container, View.VISIBLE)
                            .setVisibility(R.id.tv_uploaded, View.GONE);
                    break;
                case 2:
                    setVisibility(R.id.rl_upload_info, View.VISIBLE)
                            .setText(R.id.tv_progress, percentFormat.format(progress.fraction))
                            .setText(R.id.tv_speed, String.format("%s/s", Formatter.formatFileSize(EegFileUploadAdapter.this.context, progress.speed)))
                            .setVisibility(R.id.fl_container, View.GONE)
                            .setVisibility(R.id.tv_desc, View.GONE)
                            .setVisibility(R.id.pb, View.GONE)
                            .setVisibility(R.id.tv_uploaded, View.GONE);
                    MaterialProgressBar progressBar = getView(R.id.progress_bar);
                    if (progressBar != null) {
                        // A max of 10000 gives the bar steps of 0.01 percent, matching the
                        // two-digit percent text.
                        progressBar.setMax(10000);
                        progressBar.setProgress((int) (progress.fraction * 10000));
                    }
                    break;
            }
        }
    }


    /**
     * Bound to one holder and constructed with that holder's tag; the method taking a Progress
     * redraws only while the holder still carries that tag.
     */
    private class UploadCallback extends com.lzy.okserver.upload.UploadListener<ApiResponse<UploadResponse>> {

        private final UploadViewHolder holder;

        UploadCallback(Object tag, UploadViewHolder holder) {
            super(tag);
            this.holder = holder;
        }

        @Override
        public void a(Progress progress) {
        }

        @Override
        public void b(Progress progress) {
            // only refresh the holder that is still bound to this task
            if (this.a.equals(holder.getTag())) {
                holder.refreshUI(progress);
            }
        }

        @Override
        public void a(ApiResponse<UploadResponse> response, Progress progress) {
            Logger.debug("UploadAdapter onFinish response str : " + GsonHolder.getInstance().getGson().toJson(response));
            // Only code 200 counts; any other code changes nothing.
            if (response.getCode() == 200) {
                ToastUtils.showSuccess("上传成功");
                Integer fileId = response.getData().getFileId();
                if (fileId != null) {
                    // Duplicate ids are skipped, so a repeated response cannot count twice toward
                    // the total.
                    if (!fileIds.contains(fileId)) {
                        fileIds.add(fileId);
                    }
                    // With two rows checked, the first success gives size 1 against 2 and does
                    // nothing; the second gives 2 against 2 and starts binding.
                    if (fileIds.size() == checkedPositions.size()) {
                        Logger.debug("所有的fileId都已经返回 开始进行关联文件");
                        // Clearing the positions first means later responses no longer match the
                        // size check and cannot start a second binding.
                        checkedPositions.clear();
                        // If setFragment was never called, binding is skipped with no message.
                        if (fragmentRef != null) {
                            MineEegDataFragment fragment = fragmentRef.get();
                            if (fragment != null) {
                                fragment.bindEegFiles(fileIds);
                            } else {
                                ToastUtils.showError("关联失败");
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void c(Progress progress) {
            // Shows a network error toast and prints the Progress exception, if one is set.
            ToastUtils.showError("上传出错，请检查网络！");
            if (progress.exception != null) {
                progress.exception.printStackTrace();
            }
        }
    }

    /**
     * Calls every task in the map returned by OkUpload, passing each one the tag from its own
     * Progress.
     */
    public void unregisterUploadListeners() {
        Logger.debug("反注销上传监听器");
        Map<String, UploadTask<?>> uploadTaskMap = com.lzy.okserver.OkUpload.a().c();
        for (UploadTask<?> uploadTask : uploadTaskMap.values()) {
            uploadTask.a(uploadTask.a.tag);
        }
    }
}
