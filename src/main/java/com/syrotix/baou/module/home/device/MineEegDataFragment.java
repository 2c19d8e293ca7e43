/*
 * Lists the local EEG files and lets the user pick some to upload and attach to a new upload
 * record on the server. The lazy load or a pull to refresh scans the files through
 * EegFileScanner.scan in a lifecycle-bound stream and hands the result to showFileList. The upload
 * menu opens a contextual action bar that puts the adapter into select mode. Confirming it asks
 * the presenter to create an upload record, and the selected files are hashed only after that
 * succeeds. When every selected position has an MD5, each file goes to fastUpload, and once the
 * returned fileIds match the number of distinct MD5s they are linked to the record.
 */
package com.syrotix.baou.module.home.device;

import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import c.a.a.b.a_2;
import c.a.d.e_2;
import c.a.h_2;

import com.afollestad.materialcab.MaterialCab;
import com.syrotix.baou.R;
import com.syrotix.baou.adapter.EegFileUploadAdapter;
import com.syrotix.baou.bean.EegFileBean;
import com.syrotix.baou.bean.EegFileUploadSectionBean;
import com.syrotix.baou.common.base.BaseResponse;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.helper.utils.CommonUtils;
import com.syrotix.baou.helper.utils.DividerHelper;
import com.syrotix.baou.helper.utils.FileMd5Utils;
import com.syrotix.baou.helper.utils.LogUtils;
import com.syrotix.baou.helper.utils.RxLifecycleUtils;
import com.syrotix.baou.helper.utils.ToastUtils;
import com.syrotix.baou.model.response.EegUploadResponse;
import com.syrotix.baou.model.response.UploadResponse;
import com.syrotix.baou.mvp.data.EegFileScanner;
import com.syrotix.baou.mvp.home.contract.EegDataContract;
import com.syrotix.baou.mvp.home.presenter.MineEegDataPresenter;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MineEegDataFragment extends SupportFragment<EegDataContract.Presenter>
        implements MaterialCab.Callback, EegDataContract.View2 {

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    @BindView(R.id.pb)
    ContentLoadingProgressBar mPb;
    @BindView(R.id.ll_cab)
    LinearLayout mLlCab;

    /**
     * Holds the rows, the current selection, the user id and the list of fileIds returned so far,
     * so most of the upload state lives here rather than in this fragment.
     */
    private EegFileUploadAdapter adapter;
    /**
     * The action bar currently shown, if any; kept so that a back press or a new action mode can
     * close it first.
     */
    private MaterialCab materialCab;
    /**
     * Set in onEegUploadAdded; bindFilesToEeg sends nothing while it is null, so linking needs a
     * successful addEegUpload first.
     */
    private EegUploadResponse eegUploadResponse;//用于保存获取上传的接口返回的实例
    /**
     * Used by getUploadViewHolder to turn adapter positions into on-screen child indexes.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Keys are the adapter positions of the selected rows and values their MD5s; it is cleared at
     * the start of each batch and read by fastUploadFiles and countDistinctMd5.
     */
    private SparseArray<String> md5Map;//用于保存计算的文件的MD5

    public static MineEegDataFragment newInstance() {
        return new MineEegDataFragment();
    }

    @Override
    protected void createPresenter() {
        mPresenter = new MineEegDataPresenter(this);
    }

    @Override
    protected void onFirstVisible() {
        super.onFirstVisible();
        beginLoad();
    }

    @Override
    protected void initView() {
        mRefreshLayout.a(new MaterialHeader(mContext));
        mRefreshLayout.a(false);
        mRefreshLayout.c(false);
        mRefreshLayout.d(true);
        mRefreshLayout.setNestedScrollingEnabled(true);

        layoutManager = new LinearLayoutManager(mContext);
        mRvList.setLayoutManager(layoutManager);
        mRvList.addItemDecoration(DividerHelper.createDivider(mContext));
        // The adapter starts with no data; rows arrive later through updateData in showFileList.
        adapter = new EegFileUploadAdapter(mContext, null,
                R.layout.item_eeg_file_upload, R.layout.item_eeg_date_section);
        adapter.setFragment(this);
        adapter.bindToRecyclerView(mRvList);
        adapter.setSelectMode(false);
        adapter.setDisplayMode(2);
        mRvList.setAdapter(adapter);
    }

    @Override
    protected void onLazyLoad() {
        //加载本地EEG文件列表
        loadFileList();
    }

    @Override
    protected void initListener() {
        // Only this one callback is overridden, so a pull rescans the files exactly as the lazy
        // load does.
        mRefreshLayout.a(new OnRefreshLoadMoreListener() {

            @Override
            public void b(RefreshLayout layout) {
                LogUtils.log(MineEegDataFragment.this.mTag + " 开始下拉刷新");
                loadFileList();
            }
        });
    }

    private void loadFileList() {
        //扫描本地的脑电文件列表
        c.a.f_2.a((h_2<Object>) emitter -> {
            adapter.setUserId(mUser.getUserId());//加载前先更新UserId
            emitter.onNext(EegFileScanner.scan());
        }).a(RxLifecycleUtils.bindToLifecycle(this))
                .b(c.a.i.a_2.b())
                .a(a_2.a())
                .a((e_2<List>) list -> showFileList(list));
    }

    /**
     * Ends the refresh animation and pushes the list into the adapter; when nothing is listed, the
     * upload menu item is disabled and showError(null) is called.
     */
    private void showFileList(List<EegFileUploadSectionBean> list) {
        finishRefresh(mRefreshLayout);
        if (adapter != null) {
            adapter.updateData(mUser.getUserId(), list);
            if (adapter.getItemCount() == 0) {
                getOptionsMenu().findItem(R.id.action_upload).setEnabled(false);
                showError(null);
            } else {
                getOptionsMenu().findItem(R.id.action_upload).setEnabled(true);
            }
        }

        if (mPb != null && mPb.getVisibility() == View.VISIBLE) {
            hideViews(new View[0]);
            mPb.hide();
        }
    }

    /**
     * Closes any active action bar before building a new one; returns null when the host is not an
     * AppCompatActivity, which leaves materialCab null so back presses fall through to the
     * default.
     */
    public MaterialCab startActionMode(int menuId, MaterialCab.Callback callback) {
        if (mActivity instanceof AppCompatActivity) {
            if (materialCab != null && materialCab.isActive()) {
                materialCab.finish();
            }
            return new MaterialCab((AppCompatActivity) mActivity, 0)
                    .setTitle("上传选中的文件")
                    .setMenu(menuId)
                    .setContentInsetStart(0)
                    .setCloseDrawableRes(R.drawable.ic_close)
                    .setBackgroundColor(CommonUtils.getColor(R.color.white))
                    .start(callback);
        }
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine_eeg_data;
    }

    @Override
    protected int getMenuId() {
        return R.menu.menu_upload;
    }

    @Override
    protected boolean onMenuItemClicked(MenuItem item) {
        // The options menu and the action bar share the same menu id, so onCabItemClicked also
        // checks action_upload.
        if (item.getItemId() == R.id.action_upload) {
            materialCab = startActionMode(R.menu.menu_upload, this);
        }
        return super.onMenuItemClicked(item);
    }

    @Override
    public boolean onBackPressed() {
        // While the action bar is open, back closes it and consumes the event instead of leaving
        // the screen.
        if (materialCab != null && materialCab.isActive()) {
            materialCab.finish();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            adapter.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCabCreated(MaterialCab cab, Menu menu) {
        // Shows mLlCab and turns on row selection for as long as the bar is active; onCabFinished
        // reverses both.
        showViews(mLlCab);
        adapter.setSelectMode(true);
        return true;
    }

    @Override
    public boolean onCabItemClicked(MenuItem item) {
        if (item.getItemId() == R.id.action_upload) {
            List<Integer> list = adapter.getSelectedPositions();
            // With an empty selection the bar stays open and only a toast is shown.
            if (list == null || list.isEmpty()) {
                ToastUtils.show((CharSequence) "请选择上传的文件");
                return true;
            }
            if (materialCab != null && materialCab.isActive()) {
                materialCab.finish();
            }
            //先创建上传记录，成功后再计算MD5并上传文件
            mPresenter.addEegUpload(mUser.getUserId(), mUser.getUserId(), 3, 2);
        }
        return true;
    }

    @Override
    public boolean onCabFinished(MaterialCab cab) {
        hideViews(mLlCab);
        adapter.setSelectMode(false);
        return true;
    }

    /**
     * 上传选中的脑电文件
     *
     * @param list 选中的位置
     */
    private void uploadSelectedFiles(List<Integer> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        //显示上传中的动画
        showLoading();

        // Resets md5Map and the adapter's fileId list so that results from an earlier batch do not
        // count toward this one.
        if (md5Map == null) {
            md5Map = new SparseArray<>();
        } else {
            md5Map.clear();
        }
        adapter.setFileIds(new ArrayList<>());

        // total is the number of selected positions, so onMd5Computed waits for one MD5 per
        // position; positions without a file are skipped and add no entry.
        int size = list.size();
        for (Integer integer : list) {
            File file = getFileAt(integer);
            if (file != null) {
                computeMd5Async(size, integer, file);
            }
        }
    }

    /**
     * Subtracts the first visible position to find the child view; for example, position 12 with
     * row 9 first visible gives child 3. Returns null for rows above the screen, past the last
     * child, or with a holder of another type.
     */
    private EegFileUploadAdapter.UploadViewHolder getUploadViewHolder(int position) {
        int index = position - layoutManager.findFirstVisibleItemPosition();
        if (index >= 0) {
            View view = mRvList.getChildAt(index);
            if (view != null) {
                RecyclerView.ViewHolder viewHolder = mRvList.getChildViewHolder(view);
                if (viewHolder instanceof EegFileUploadAdapter.UploadViewHolder) {
                    return (EegFileUploadAdapter.UploadViewHolder) viewHolder;
                }
            }
        }
        return null;
    }

    private File getFileAt(int position) {
        // Returns null for NO_POSITION, or when the item's entity or its data bean is null.
        if (position == RecyclerView.NO_POSITION) {
            return null;
        }

        EegFileUploadSectionBean sectionBean = adapter.getItem(position);
        EegFileBean fileBean = sectionBean.getEntity();
        if (fileBean != null && fileBean.getEegDataBean() != null) {
            return fileBean.getEegDataBean().getEegFile();
        }
        return null;
    }

    /**
     * 异步计算MD5
     *
     * @param total 上传的文件总数
     * @param index 上传的位置
     * @param file  文件
     */
    private void computeMd5Async(int total, int index, File file) {
        // An empty MD5 is emitted as an empty string and reported as a failure instead of being
        // passed to onMd5Computed.
        c.a.f_2.a((h_2<Object>) emitter -> {
            // A null file emits nothing, so no MD5 and no failure arrive for it.
            if (file != null) {
                String md5 = FileMd5Utils.getFileMd5(file);
                emitter.onNext(CommonUtils.isNotEmpty(md5) ? md5 : "");
            }
        }).a(RxLifecycleUtils.bindToLifecycle(this))
                .b(c.a.i.a_2.b())
                .a(a_2.a())
                .a((e_2<String>) md5 -> {
                    if (CommonUtils.isNotEmpty(md5)) {
                        onMd5Computed(total, index, md5);
                    } else {
                        onRequestFailed("文件MD5计算失败");
                    }
                });
    }

    /**
     * 文件md5计算结束，将md5值暂存起来
     * 当所有文件计算结束再一起调用fastUpload接口
     *
     * @param total 上传的文件总数
     * @param index 上传的位置
     * @param md5   计算好的MD5值
     */
    private void onMd5Computed(int total, int index, String md5) {
        // Ignores an empty MD5 and any result after md5Map has been dropped.
        if (!CommonUtils.isNotEmpty(md5) || md5Map == null) {
            return;
        }

        // Entries are keyed by position, so a repeated position overwrites its entry instead of
        // raising the count; with 3 selected files, the third stored MD5 triggers fastUploadFiles.
        md5Map.put(index, md5);
        boolean sizeEquals = md5Map.size() == total;
        if (sizeEquals) {
            fastUploadFiles();
        }
    }

    /**
     * 快速上传接口
     */
    private void fastUploadFiles() {
        if (md5Map == null || md5Map.size() <= 0) {
            return;
        }

        // Sends one fastUpload request per stored position, in ascending position order, passing
        // the position so onFileUploaded can find the row again.
        for (int i = 0; i < md5Map.size(); i++) {
            //md5Map的key指定上传位置
            int uploadIndex = md5Map.keyAt(i);
            File file = getFileAt(uploadIndex);
            if (file != null) {
                //md5Map的value是对应的文件md5
                String md5 = md5Map.valueAt(i);
                LogUtils.log("uploadIndex : " + uploadIndex + " md5 : " + md5);
                showLoading();
                //请求fastUpload接口上传文件
                mPresenter.fastUpload(mUser.getUserId(), 2, file.getName(), md5, uploadIndex);
            }
        }
    }

    /**
     * Identical file contents count once; for example, three selected files of which two match
     * give 2, and onFileUploaded compares its fileId count against this.
     */
    private int countDistinctMd5() {
        Set<String> md5s = new HashSet<>();
        if (md5Map != null) {
            for (int i = 0; i < md5Map.size(); i++) {
                md5s.add(md5Map.valueAt(i));
            }
        }
        return md5s.size();
    }

    /**
     * 将所有的fileId绑定到本次上传记录
     *
     * @param list 所有文件对应的fileId
     */
    public void bindFilesToEeg(List<Integer> list) {
        // Needs a stored upload record and a non-empty list; otherwise no linking request is sent.
        if (eegUploadResponse != null && list != null && !list.isEmpty()) {
            for (Integer fileId : list) {
                LogUtils.log("fileId : " + fileId);
            }
            showLoading();
            mPresenter.linkEegFiles(eegUploadResponse.getEegUploadId(), list);
        }
    }

    @Override
    public void onEegUploadAdded(BaseResponse<EegUploadResponse> response) {
        hideLoading();
        // Only code 200 starts hashing the current selection; any other code shows the server
        // message through onRequestFailed.
        if (response.getCode() == 200) {
            LogUtils.log("调用addEegUpload 接口返回成功 开始调用fastUpload接口");
            eegUploadResponse = response.getData();
            uploadSelectedFiles(adapter.getSelectedPositions());
        } else {
            onRequestFailed(response.getMsg());
        }
    }

    @Override
    public void onEegBound(BaseResponse response) {
        // Only reports the outcome; no upload state is reset here.
        hideLoading();
        if (response.getCode() == 200) {
            ToastUtils.showMessage("脑电文件关联成功");
        } else {
            ToastUtils.showMessage("脑电文件关联失败");
        }
    }

    @Override
    public void onFileUploaded(BaseResponse<UploadResponse> response, Integer uploadIndex) {
        hideLoading();

        int code = response.getCode();
        // 200 and 531 are handled alike and both read a fileId from the data; 530 hands the row to
        // its view holder, and any other code shows the message.
        if (code == 200 || code == 531) {
            UploadResponse uploadResponse = response.getData();
            Integer fileId = uploadResponse.getFileId();
            if (fileId != null) {
                //添加到完成列表
                List<Integer> successList = adapter.getFileIds();
                // The contains check keeps the list free of duplicates, so two rows that return
                // the same fileId are counted once.
                if (!successList.contains(fileId)) {
                    successList.add(fileId);
                }

                //判断是否全部都添加了fileId
                List<Integer> uploadIndexList = adapter.getSelectedPositions();
                // Linking starts only when the number of fileIds equals the number of distinct
                // MD5s of the selected files. The selection is cleared first.
                if (successList.size() == countDistinctMd5()) {//全部添加好
                    LogUtils.log(mTag + " 所有的fileId都已经返回 开始进行关联文件");
                    uploadIndexList.clear();
                    bindFilesToEeg(successList);
                }
            }
        } else if (code == 530) {//530：开始真实文件上传
            // Only a row that is currently on screen has a view holder to start the real upload,
            // so a selected row off screen is scrolled into view first.
            EegFileUploadAdapter.UploadViewHolder pre = null;
            List<Integer> list = adapter.getSelectedPositions();
            if (list != null && !list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    int index = list.get(i);
                    // Finds the returned position in the selection; pre stays null when that row
                    // is not on screen.
                    if (index == uploadIndex) {
                        pre = getUploadViewHolder(index);
                        if (pre != null) {
                            LogUtils.log("pre 开始上传 --> " + pre.getLayoutPosition());
                        }
                        break;
                    }
                }
            } else {
                // An empty selection, for example one already cleared after linking, means there
                // is nothing to upload.
                return;
            }

            if (pre != null) {
                LogUtils.log("开始上传 --> " + pre.getLayoutPosition());
                pre.upload();
            } else if (list.contains(uploadIndex)) {
                mRvList.scrollToPosition(uploadIndex);
                mRvList.post(() -> {
                    EegFileUploadAdapter.UploadViewHolder holder = getUploadViewHolder(uploadIndex);
                    if (holder != null) holder.upload();
                });
            }
        } else {
            ToastUtils.showError(response.getMsg());
        }
    }

    @Override
    public void onRequestFailed(String message) {
        // Also used when an MD5 comes out empty and when addEegUpload returns a code other than
        // 200.
        hideLoading();
        ToastUtils.showError(message);
    }
}
