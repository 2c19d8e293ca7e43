/*
 * Shows a single-column list of dictionary entries fetched from the server by a request id, and
 * hands the entry the user taps back to the fragment that opened it. A caller builds it with
 * newInstance, which stores the title and request id in the arguments, and initData2 reads them
 * back, sets the title and starts the load. Rows from a successful response replace the adapter
 * contents on the main thread. An item click returns the chosen bean with RESULT_OK and pops back,
 * while the back key reports RESULT_CANCELED with no bundle. The subscription is kept so onDestroy
 * can cancel a request that is still running.
 */
package com.syrotix.baou.module.me;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import butterknife.BindView;

import com.syrotix.baou.R;
import com.syrotix.baou.adapter.DictionaryListAdapter;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.helper.util.DividerFactory;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.model.response.DictionaryListResponse;
import com.syrotix.baou.module.me.api.CommonApi;

import java.util.ArrayList;

import neu.common.wrapper.http.ApiClient;

/**
 * Description: 通用列表页{职称 ， 职位.....}
 */

public class AcademicOccupationListFragment extends SupportFragment {
    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    private DictionaryListAdapter mAdapter;
    /**
     * Set in onSubscribe, so it stays null until the request starts; that is why onDestroy checks
     * it before disposing.
     */
    private Disposable mDisposable;

    /**
     * Both values are stored as Serializable strings under the keys showTitle and requestId, and
     * initData2 reads the same keys with getString, so renaming a key on one side breaks the
     * lookup.
     */
    public static AcademicOccupationListFragment newInstance(String title, String requestId) {
        AcademicOccupationListFragment fragment = new AcademicOccupationListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("showTitle", title);
        bundle.putSerializable("requestId", requestId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        showBackButton();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_academic_occupation;
    }

    @Override
    protected void setupViews() {
        mRvList.setLayoutManager(new LinearLayoutManager(context));
        RecyclerView.ItemDecoration itemDecoration = DividerFactory.createDivider(context);
        mRvList.addItemDecoration(itemDecoration);
        // The adapter starts with null data; rows arrive only when loadDictionaryList succeeds.
        mAdapter = new DictionaryListAdapter(context, null, R.layout.item_dictionary_list);
        mRvList.setAdapter(mAdapter);
    }

    @Override
    protected void initData2() {
        Bundle arguments = getArguments();
        // Without arguments, for example when the fragment is constructed directly instead of
        // through newInstance, no title is set and no request is made, so the list stays empty.
        if (arguments != null) {

            String showTitle = arguments.getString("showTitle");
            setTitle(showTitle);
            String requestId = arguments.getString("requestId");
            loadDictionaryList(requestId);
        }
    }

    @Override
    protected void initListener2() {
        mAdapter.setOnItemClickListener((holder, position, bean) -> {
            Bundle bundle = new Bundle();
            bundle.putSerializable("response_item", bean);
            // The result must be set before popChild so the caller receives the selected bean
            // under the key response_item.
            setFragmentResult(Activity.RESULT_OK, bundle);

            popChild();
        });
    }

    private void loadDictionaryList(String requestId) {

        // subscribeOn moves the network call to the IO scheduler wherever it sits in the chain,
        // while observeOn delivers every callback on the main thread, where the adapter and toasts
        // are touched.
        ApiClient.getInstance(context).create(CommonApi.class)
                .getDictionary(requestId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                        showLoading();
                    }

                    @Override
                    public void onComplete() {
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        ToastUtils.showError(e.getMessage());
                    }

                    @Override
                    public void onNext(Object result) {
                        // The raw Observer receives Object, so the value is cast here; a response
                        // of any other shape would throw ClassCastException.
                        handleResult((ApiResponse<DictionaryListResponse>) result);
                    }

                    public void handleResult(ApiResponse<DictionaryListResponse> result) {
                        // Only code 200 fills the list; any other code keeps the rows already
                        // shown and displays the server message.
                        if (result.getCode() == 200) {
                            ArrayList<DictionaryListResponse.DictionaryBean> rows = result.getData().getRows();
                            mAdapter.replaceAll(rows);
                        } else {
                            ToastUtils.showError(result.getMsg());
                        }
                    }
                });
    }

    @Override
    public boolean onBackPressed11() {
        // A cancel is reported with a null bundle so the caller can tell backing out apart from a
        // selection.
        setFragmentResult(Activity.RESULT_CANCELED, null);
        return super.onBackPressed11();
    }

    @Override
    public void onDestroy() {
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        super.onDestroy();
    }
}
