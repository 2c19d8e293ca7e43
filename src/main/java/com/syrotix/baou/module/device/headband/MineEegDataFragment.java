/*
 * Lists the user's local EEG files grouped in date sections and uploads a chosen subset of them.
 * The scan runs on the io thread and fills the adapter on the main thread. The upload menu item
 * opens a contextual action bar that turns on row selection, and confirming the selection calls
 * presenter.queryUploads. When showEegUpload gets code 200, it keeps the upload record and hashes
 * each selected file in the background, collecting the results in fileContents until the batch is
 * complete, then sends one uploadEeg call per file. showUpload gathers the returned file IDs, and
 * once there is one per selected position it passes them to deleteUploads with the upload record's
 * ID.
 */
package com.syrotix.baou.module.device.headband;

import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import butterknife.BindView;

import com.afollestad.materialcab.MaterialCab;
import com.syrotix.baou.R;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.contract.UploadContract;
import com.syrotix.baou.presenter.UploadPresenter;
import com.syrotix.baou.bean.EegFileBean;
import com.syrotix.baou.bean.EegFileUploadSectionBean;
import com.syrotix.baou.model.response.EegUploadResponse;
import com.syrotix.baou.model.response.UploadResponse;
import com.syrotix.baou.helper.util.FileMd5;
import com.syrotix.baou.helper.util.DividerFactory;
import com.syrotix.baou.helper.util.RxLifecycleBinder;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.adapter.EegFileUploadAdapter;
import com.syrotix.baou.helper.eeg.EegFileScanner;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.syrotix.baou.widget.MultipleStatusLayout;

import com.syrotix.baou.common.base.ApiResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地脑电文件列表，支持选择并上传
 */
public class MineEegDataFragment extends SupportFragment<UploadContract.Presenter>
        implements MaterialCab.Callback, UploadContract.View {
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;

    @BindView(R.id.rv_list)
    RecyclerView mRvList;

    @BindView(R.id.pb)
    ContentLoadingProgressBar mPb;

    @BindView(R.id.ll_cab)
    LinearLayout mLlCab;

    /**
     * Also used by findViewHolder to turn an adapter position into a child index.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Replaced each time the upload menu item is chosen. It is null if the host is not an
     * AppCompatActivity.
     */
    private MaterialCab uploadCab;
    private EegFileUploadAdapter uploadAdapter;

    /**
     * 每次上传的文件内容
     */
    private SparseArray<String> fileContents;
    /**
     * Set by showEegUpload on code 200. bindEegFiles does nothing until this is set, and then it
     * sends this record's upload ID.
     */
    private EegUploadResponse uploadResponse;

    public static MineEegDataFragment newInstance() {
        return new MineEegDataFragment();
    }

    @Override
    protected void initAfterActivityCreated() {
        presenter = new UploadPresenter(this);
    }

    @Override
    protected void initData() {
        super.initData();

        showLoadingStatus();
    }

    @Override
    protected void initView() {
        mRefreshLayout.a(new MaterialHeader(context));
        mRefreshLayout.a(false);
        mRefreshLayout.c(false);
        mRefreshLayout.d(true);
        mRefreshLayout.setNestedScrollingEnabled(true);

        layoutManager = new LinearLayoutManager(context);
        mRvList.setLayoutManager(layoutManager);
        mRvList.addItemDecoration(DividerFactory.createDivider(context));

        // The adapter starts with no data and uses the layouts item_eeg_file_upload and
        // item_eeg_date_section. Selection stays off until the action bar is created, and
        // onCabFinished turns it off again.
        uploadAdapter = new EegFileUploadAdapter(context, null,
                R.layout.item_eeg_file_upload,
                R.layout.item_eeg_date_section);
        uploadAdapter.setFragment(this);
        uploadAdapter.configureItemAnimator(mRvList);
        uploadAdapter.setSelectable(false);
        uploadAdapter.setSelectMode(2);
        mRvList.setAdapter(uploadAdapter);
    }

    @Override
    protected void initData2() {
        loadFileList();
    }

    @Override
    protected void initListener() {
        mRefreshLayout.a(new SimpleMultiPurposeListener() {
            @Override
            public void a(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                loadFileList();
            }
        });
    }

    /**
     * 加载本地脑电文件列表
     */
    private void loadFileList() {
        // The adapter's upload tasks are prepared and the files are scanned on the io thread. The
        // list is delivered on the main thread so that onFileListLoaded can touch views. This runs
        // for the first load and again from the listener set in initListener.
        Observable.<List<EegFileUploadSectionBean>>create(e -> {
            uploadAdapter.prepareUploadTasks(userInfo.getUserId());
            e.onNext(EegFileScanner.listEegFiles(getContext()));
        })
                .compose(RxLifecycleBinder.bindLifecycle(this))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFileListLoaded);
    }

    /**
     * 脑电文件列表加载完成
     */
    private void onFileListLoaded(List<EegFileUploadSectionBean> files) {
        // The refresh indicator is finished first, whatever the result.
        finishRefreshLoad(mRefreshLayout);

        if (uploadAdapter != null) {
            uploadAdapter.uploadSections(userInfo.getUserId(), files);

            // Emptiness is judged by the adapter's item count after uploadSections. An empty scan
            // disables the upload menu item and shows the error state with no retry listener.
            if (uploadAdapter.getItemCount() == 0) {
                getMenu2().findItem(R.id.action_upload)
                        .setEnabled(false);
                showError((MultipleStatusLayout.OnRetryListener) null);
            } else {
                getMenu2().findItem(R.id.action_upload)
                        .setEnabled(true);
            }
        }

        // Hiding is skipped when the bar is already not visible, so later reloads leave the views
        // alone.
        if (mPb != null && mPb.getVisibility() == View.VISIBLE) {
            hideViews();
            mPb.hide();
        }
    }

    /**
     * 开始上传CAB
     */
    public MaterialCab startUploadCab(int menuRes,
                                      MaterialCab.Callback callback) {
        // Returns null when the host is not an AppCompatActivity. Any action bar still open is
        // finished first, so at most one is active at a time.
        if (activity instanceof AppCompatActivity) {
            if (uploadCab != null && uploadCab.isActive()) {
                uploadCab.finish();
            }

            return new MaterialCab((AppCompatActivity) activity, 0)
                    .setTitle("上传选中的文件")
                    .setMenu(menuRes)
                    .setContentInsetStart(0)
                    .setCloseDrawableRes(R.drawable.vector_ic_close)
                    .setBackgroundColor(AppResources.getColor(R.color.white))
                    .start(callback);
        }

        return null;
    }

    @Override
    protected boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_upload) {
            // The returned bar, or null, replaces uploadCab, and the event still goes on to the
            // superclass.
            uploadCab = startUploadCab(R.menu.menu_upload, this);
        }

        return super.onMenuItemClick(item);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back first closes an open action bar and consumes the event. The default handling runs
        // only when no bar is active.
        if (uploadCab != null && uploadCab.isActive()) {
            uploadCab.finish();
            return true;
        }

        return super.onBackPressedSupport();
    }

    @Override
    public void onDestroy() {
        if (uploadAdapter != null) {
            // Upload listeners are released before the fragment is torn down.
            uploadAdapter.unregisterUploadListeners();
        }

        super.onDestroy();
    }

    /**
     * CAB创建完成
     */
    @Override
    public boolean onCabCreated(MaterialCab cab, Menu menu) {
        // Showing mLlCab and enabling selection here pairs with onCabFinished, which undoes both.
        showViews(mLlCab);

        uploadAdapter.setSelectable(true);
        return true;
    }

    @Override
    public boolean onCabItemClicked(MenuItem item) {
        if (item.getItemId() == R.id.action_upload) {
            // 上传脑电文件
            List<Integer> indices = uploadAdapter.getSelectedPositions();
            // An empty selection only shows a warning and leaves the bar open. Otherwise the bar
            // is closed and queryUploads is called with the user ID twice and the values 3 and 2
            // as they stand. The files themselves are sent later, from showEegUpload.
            if (indices != null && !indices.isEmpty()) {
                if (uploadCab != null && uploadCab.isActive()) {
                    uploadCab.finish();
                }

                presenter.queryUploads(userInfo.getUserId(), userInfo.getUserId(), 3, 2);

            } else {
                ToastUtils.showWarning("请选择上传的文件");
            }
        }

        return true;
    }

    /**
     * CAB销毁完成
     */
    @Override
    public boolean onCabFinished(MaterialCab cab) {
        hideViews(mLlCab);

        uploadAdapter.setSelectable(false);
        return true;
    }

    /**
     * 上传选中的脑电文件内容
     *
     * @param indices 脑电文件索引
     */
    private void uploadSelectedFiles(List<Integer> indices) {
        // A null or empty selection does nothing and leaves the loading indicator untouched.
        if (indices == null || indices.isEmpty()) {
            return;
        }

        showLoading();

        // fileContents is reused across batches but cleared here, so each batch starts counting
        // from zero.
        if (fileContents == null) {
            fileContents = new SparseArray<>();
        } else {
            fileContents.clear();
        }

        // The adapter gets a new, empty ID list. showUpload reads the IDs back through getFileIds
        // and compares their count with the size of the selection.
        uploadAdapter.setFileIds(new ArrayList<>());

        // Completion is counted against the selected positions that have a file.
        int count = 0;
        // Example: for the selection [1, 3, 4] where position 3 yields no file, count is 2. Reads
        // start for positions 1 and 4 only, and onContentRead uploads once both have arrived. With
        // count 0 the loading indicator is hidden and nothing is read.
        for (Integer index : indices) {
            if (getFileByPosition(index) != null) {
                count++;
            }
        }
        if (count == 0) {
            hideLoading();
            return;
        }
        final int size = count;
        for (Integer index : indices) {
            File file = getFileByPosition(index);
            if (file != null) {
                readFileContent(size, index, file);
            }
        }
    }

    /**
     * 查找视图层级
     */
    private EegFileUploadAdapter.UploadViewHolder findViewHolder(int position) {
        // Only rows that are currently laid out can be found. The position becomes a child index
        // relative to the first visible row: first visible 5 and position 8 give child 3. A
        // position above the screen gives a negative index and one below it gives no child, and
        // both cases return null.
        int firstPosition = layoutManager.findFirstVisibleItemPosition();

        int index = position - firstPosition;
        if (index >= 0) {
            View view = mRvList.getChildAt(index);
            if (view != null) {
                RecyclerView.ViewHolder vh = mRvList.getChildViewHolder(view);
                if (vh instanceof EegFileUploadAdapter.UploadViewHolder) {
                    return (EegFileUploadAdapter.UploadViewHolder) vh;
                }
            }
        }

        return null;
    }

    /**
     * 获取文件
     */
    private File getFileByPosition(int position) {
        // NO_POSITION returns null. Otherwise the item is cast to EegFileUploadSectionBean, and
        // null is returned when its entity or that entity's data bean is null.
        if (position != RecyclerView.NO_POSITION) {
            EegFileUploadSectionBean section = (EegFileUploadSectionBean) uploadAdapter.getItem(position);

            // 获取到具体脑电文件
            EegFileBean eeg = section.getEntity();
            if (eeg != null && eeg.getEegDataBean() != null) {
                return eeg.getEegDataBean().getEegFile();
            }
        }

        return null;
    }

    /**
     * 读取文件内容
     *
     * @param totalCount 脑电总数
     * @param position   脑电文件索引
     * @param file       脑电文件
     */
    private void readFileContent(final int totalCount,
                                 final int position,
                                 final File file) {
        // Nothing is emitted when file is null, so that position would never reach onContentRead.
        // The string passed on is the result of FileMd5.getFileMd5, and uploadFileContents later
        // sends that value as the content.
        Observable.<String>create(e -> {
            if (file != null) {
                String content = FileMd5.getFileMd5(file);
                // Empty content is emitted as an empty string, so that position still counts
                // toward the batch total.
                e.onNext(TextUtils.isEmpty(content) ? "" : content);
            }
        })
                .compose(RxLifecycleBinder.bindLifecycle(this))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(content -> onContentRead(totalCount, position, content));
    }

    /**
     * 获取到文件内容
     *
     * @param totalNumber 脑电总数
     * @param position    脑电文件索引
     * @param content     脑电文件内容
     */
    private void onContentRead(int totalNumber, int position, String content) {
        if (content != null
                && fileContents != null) {
            // Keys are adapter positions, so a second result for the same position overwrites the
            // first rather than adding to the count. Example: with totalNumber 2, the size reaches
            // 2 after positions 1 and 4, and the upload starts.
            fileContents.put(position, content);

            // 当发现读取的脑电数据与上传队列的大小一致时，说明数据读取完毕，上传文件
            if (fileContents.size() == totalNumber) {
                uploadFileContents();
            }
        }
    }

    /**
     * 上传文件到服务器
     */
    private void uploadFileContents() {
        if (fileContents != null && fileContents.size() > 0) {
            // The loading indicator shown by uploadSelectedFiles is hidden here and shown again
            // for each request sent; each showUpload hides it. Entries holding an empty string are
            // skipped. The adapter position is passed as the last argument, and showUpload
            // compares its fileIndex with the selected positions.
            hideLoading();
            for (int i = 0; i < fileContents.size(); i++) {
                int position = fileContents.keyAt(i);
                File file = getFileByPosition(position);
                if (file != null && !TextUtils.isEmpty(fileContents.valueAt(i))) {
                    String content = fileContents.valueAt(i);
                    showLoading();
                    presenter.uploadEeg(userInfo.getUserId(),
                            2,
                            file.getName(),
                            content,
                            position);
                }
            }
        }
    }

    /**
     * 绑定脑电文件
     *
     * @param fileIds 脑电文件 id
     */
    public void bindEegFiles(List<Integer> fileIds) {
        // Does nothing until showEegUpload has stored an upload record, or when fileIds is null or
        // empty. Otherwise the record's upload ID and the collected file IDs go to
        // presenter.deleteUploads.
        if (uploadResponse != null
                && fileIds != null && !fileIds.isEmpty()) {
            for (Integer fileId : fileIds) {
            }

            showLoading();
            presenter.deleteUploads(uploadResponse.getEegUploadId(), fileIds);
        }
    }

    @Override
    public void showEegUpload(ApiResponse<EegUploadResponse> result) {
        hideLoading();

        // On code 200 the returned record is kept for bindEegFiles and the current selection is
        // uploaded. Any other code shows the server message.
        if (result.getCode() == 200) {
            uploadResponse = result.getData();
            uploadSelectedFiles(uploadAdapter.getSelectedPositions());
        } else {
            showMessage(result.getMsg());
        }
    }

    @Override
    public void showDeleteResult(ApiResponse result) {
        hideLoading();

        if (result.getCode() == 200) {
            ToastUtils.showInfo("脑电文件关联成功");
        } else {
            ToastUtils.showInfo("脑电文件关联失败");
        }
    }

    @Override
    public void showUpload(ApiResponse<UploadResponse> result,
                                   Integer fileIndex) {
        hideLoading();

        int code = result.getCode();
        // Codes 200 and 531 are both treated as success. Each new file ID is added once, and when
        // the ID count equals the selection size, the selection is cleared and the IDs are bound.
        // Example: with selection [1, 4], a first reply with ID 10 gives [10] and size 1. A second
        // reply with ID 11 gives [10, 11] and size 2, so bindEegFiles([10, 11]) runs.
        if (code == 200 || code == 531) {
            Integer fileId = result.getData().getFileId();
            if (fileId != null) {
                List<Integer> fileIds = uploadAdapter.getFileIds();
                if (!fileIds.contains(fileId)) {
                    fileIds.add(fileId);
                }

                List<Integer> positions = uploadAdapter.getSelectedPositions();
                if (fileIds.size() == positions.size()) {
                    positions.clear();

                    // 通知服务器，脑电文件之间的关联情况
                    bindEegFiles(fileIds);
                }
            }
        } else if (code == 530) {
            // Code 530 retries only the row whose position is in the selection and equals
            // fileIndex. If that row is off screen, findViewHolder returns null and no retry is
            // made.
            List<Integer> indices = uploadAdapter.getSelectedPositions();
            if (indices != null && !indices.isEmpty()) {
                // 查找本地上传失败的脑电文件
                EegFileUploadAdapter.UploadViewHolder failedHolder = null;
                for (int i = 0; i < indices.size(); i++) {
                    int index = indices.get(i);
                    if (index == fileIndex) {
                        failedHolder = findViewHolder(index);
                        break;
                    }
                }

                // 执行重新上传
                if (failedHolder != null) {
                    failedHolder.upload();
                }
            }
        } else {
            ToastUtils.showError(result.getMsg());
        }
    }

    @Override
    public void showMessage(String text) {
        // The loading indicator is hidden first so that it is not left showing after an error.
        hideLoading();
        ToastUtils.showError(text);
    }

    @Override
    public void showError(ApiResponse result) {
        showMessage(result.getMsg());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine_eeg_data;
    }

    @Override
    protected int getMenuResId() {
        // The same menu resource is the fragment's options menu and also the action bar's menu,
        // which onMenuItemClick passes to startUploadCab. Both use the action_upload item.
        return R.menu.menu_upload;
    }
}
