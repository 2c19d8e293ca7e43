/*
 * Shows two doctor lists on the quick-consultation screen and opens either the doctor search
 * screen or a question form for a chosen doctor. initViews gives each RecyclerView its own empty
 * DoctorAdapter, initData then asks the presenter for both lists at once, and each presenter
 * callback fills only its own adapter. Navigation goes through the parent fragment, which is cast
 * to ConsultFragment, so this fragment expects to be hosted as that fragment's child.
 */
package com.syrotix.baou.module.discovery.consultation;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.syrotix.baou.R;
import com.syrotix.baou.core.mvp.contract.QuickConsultationContract;
import com.syrotix.baou.core.mvp.presenter.QuickConsultationPresenter;
import com.syrotix.baou.adapter.DoctorAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.common.listener.ItemChildClickListener;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.common.base.BaseResponse;
import com.syrotix.baou.helper.utils.DividerHelper;
import com.syrotix.baou.model.response.DoctorListResponse;
import com.syrotix.baou.module.discovery.eeg.SearchDoctorFragment;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

public class QuickConsultationFragment extends SupportFragment<QuickConsultationContract.Presenter> implements QuickConsultationContract.View2, ItemChildClickListener<DoctorListResponse.RowsBean> {

    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    @BindView(R.id.rv_more)
    RecyclerView mRvMore;

    /**
     * Both adapters use the same row layout and report child clicks to this fragment, so
     * onItemChildClick handles rows from either list.
     */
    private DoctorAdapter doctorListAdapter, moreDoctorAdapter;

    public static QuickConsultationFragment newInstance() {
        return new QuickConsultationFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_quick_consulation;
    }

    @Override
    protected void initPresenter() {
        mPresenter = new QuickConsultationPresenter(this);
    }

    @Override
    protected void initViews() {
        // 医生列表
        mRvList.setLayoutManager(new LinearLayoutManager(mContext));
        mRvList.addItemDecoration(DividerHelper.createDivider(mContext));

        // 更多医生列表
        mRvMore.setLayoutManager(new LinearLayoutManager(mContext));
        // The second list gets a divider built with HorizontalDividerItemDecoration from dimension
        // and colour resources, unlike the first list's DividerHelper divider.
        mRvMore.addItemDecoration(new HorizontalDividerItemDecoration
                .Builder(mContext).e(R.dimen.x32)
                        .d(R.dimen.x2).b(R.color.split).build());

        // Adapters start with null data; rows arrive later through setNewData in the result
        // callbacks.
        doctorListAdapter = new DoctorAdapter(mContext, null, R.layout.item_doctor);
        mRvList.setAdapter(doctorListAdapter);

        moreDoctorAdapter = new DoctorAdapter(mContext, null, R.layout.item_doctor);
        mRvMore.setAdapter(moreDoctorAdapter);
    }

    @Override
    protected void initData() {
        loadData();
    }

    @Override
    protected void bindListeners() {
        // Uses the adapters created in initViews, so it needs initViews to have run first or these
        // fields are still null.
        doctorListAdapter.setOnItemChildClickListener(this);
        moreDoctorAdapter.setOnItemChildClickListener(this);
    }

    private void loadData() {
        // One loading indicator covers two requests, and whichever callback returns first hides
        // it, so it can vanish before the second list has arrived.
        showLoading();

        requestDoctorList();
        requestMoreDoctors();
    }

    @OnClick(R.id.ll_search_doc)
    public void searchDoctor() {
        // Without a parent fragment the click does nothing; with one, the parent is cast to
        // ConsultFragment before starting the search screen.
        if (getParentFragment() != null)
            ((ConsultFragment)getParentFragment()).startFragment(SearchDoctorFragment.newInstance());
    }

    /**
     * 获取医生列表
     */
    private void requestDoctorList() {
        // Sends the signed-in user's id from mUser with 0 and 5; the answer arrives in
        // onDoctorListResult.
        mPresenter.getDoctorList(mUser.getUserId(), 0, 5);
    }

    /**
     * 获取更多医生
     */
    private void requestMoreDoctors() {
        mPresenter.getMoreDoctors();
    }

    @Override
    public void onDoctorListResult(BaseResponse<DoctorListResponse> response) {
        // Any response hides the loader, but only code 200 replaces the rows; other codes leave
        // the old rows in place and show no message.
        hideLoading();

        if (response.getCode() == 200) {
            doctorListAdapter.setNewData(response.getData().getRows());
        }
    }

    @Override
    public void onMoreDoctorsResult(BaseResponse<DoctorListResponse> response) {
        hideLoading();

        if (response.getCode() == 200) {
            moreDoctorAdapter.setNewData(response.getData().getRows());
        }
    }

    @Override
    public void onItemChildClick(View view, BaseViewHolder holder, int position, DoctorListResponse.RowsBean doctorListResponse) {
        // Only the quick-consult view in a row reacts; it opens the question form for that row's
        // doctor bean, passed whole to newInstance.
        switch (view.getId()) {
            case R.id.ll_quick_consult:
                ConsultFragment parentFragment = ((ConsultFragment) getParentFragment());
                if (parentFragment != null) {
                    parentFragment.startFragment(QuickConsultationOperateFragment.newInstance(doctorListResponse));
                }
                break;
            default:

                break;
        }
    }
}
