/*
 * Shows the details of one on-site service booking. loadData reads the booking id and trade number
 * from the fragment arguments and asks the presenter for the detail, with a loading indicator
 * shown. onOrderDetailResult or onRequestError hides that indicator again. On a 200 result,
 * showDetail writes the order number and a status label into the header and fills the contact,
 * phone, date and address text from the booking bean. It then replaces the status-change list in
 * the RecyclerView adapter.
 */
package com.syrotix.baou.module.discovery.eeg;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;

import com.syrotix.baou.R;
import com.syrotix.baou.core.mvp.contract.OnSiteServiceDetailContract;
import com.syrotix.baou.core.mvp.presenter.OnSiteServiceDetailPresenterImpl;
import com.syrotix.baou.adapter.OnSiteServiceStatusAdapter;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.common.base.BaseResponse;
import com.syrotix.baou.helper.utils.ToastUtils;
import com.syrotix.baou.helper.utils.CommonUtils;
import com.syrotix.baou.model.response.OnSiteServiceDetailResponse;
import com.syrotix.baou.widget.SettingItemWidget;

/**
 * 脑电监测上门服务预约详情
 */

public class OrderDetailFragment extends SupportFragment<OnSiteServiceDetailContract.OnSiteServiceDetailPresenter>
        implements OnSiteServiceDetailContract.OnSiteServiceDetailView {

    /**
     * Each view field is filled by OrderDetailFragment_ViewBinding from the inflated layout. The
     * header widget takes the order number as its left text and the status label as its right
     * text.
     */
    @BindView(R.id.rl_header)
    SettingItemWidget mRlHeader;

    @BindView(R.id.tv_inspector)
    TextView mTvInspector;

    @BindView(R.id.tv_contact)
    TextView mTvContact;

    @BindView(R.id.tv_mobile)
    TextView mTvMobile;

    @BindView(R.id.tv_apply_time)
    TextView mTvTestTime;

    @BindView(R.id.tv_apply_address)
    TextView mTvAddress;

    @BindView(R.id.rv_list)
    RecyclerView mRvList;

    /**
     * 上门检测状态列表
     */
    private OnSiteServiceStatusAdapter statusAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_detail;
    }

    @Override
    protected void createPresenter() {
        mPresenter = new OnSiteServiceDetailPresenterImpl(this);
    }

    @Override
    protected void initialize() {
        super.initialize();
        registerEventBus();
    }

    @Override
    protected void initView() {
        mRvList.setLayoutManager(new LinearLayoutManager(mContext));

        // The adapter starts with no data and gets its rows only when showDetail calls
        // replaceData.
        statusAdapter = new OnSiteServiceStatusAdapter(mContext, null, R.layout.item_on_site_service_status);
        mRvList.setAdapter(statusAdapter);
    }

    @Override
    protected void loadData() {
        Bundle bundle = getArguments();
        // The key is read exactly as spelled, so callers must store the id under "doo_test_id".
        // Bundle.getInt gives 0 when the key is absent.
        int doorTestId = bundle.getInt("doo_test_id");
        String outTradeNo = bundle.getString("out_trade_no");
        loadDetail(doorTestId, outTradeNo);
    }

    /**
     * 获取预约详情
     */
    private void loadDetail(Integer doorTestId, String outTradeNo) {
        // Every path back from the presenter calls hideLoading, whether it ends in
        // onOrderDetailResult or in onRequestError.
        showLoading();
        mPresenter.getOrderDetail(doorTestId, outTradeNo);
    }

    @Override
    public void onOrderDetailResult(BaseResponse<OnSiteServiceDetailResponse> result) {
        hideLoading();
        // Only code 200 counts as success; any other code shows the server's message as an error
        // toast and leaves the views unchanged.
        if (result.getCode() == 200) {
            showDetail(result.getData());
        } else {
            ToastUtils.showError(result.getMsg());
        }
    }

    /**
     * 显示预约详情
     */
    private void showDetail(OnSiteServiceDetailResponse response) {
        OnSiteServiceDetailResponse.EegDoorTestBean doorTest = response.getEegDoorTest();
        mRlHeader.setLeftText(CommonUtils.getString(R.string.order_num, doorTest.getOrderNo()));
        // Only status values 2 to 6 have a label. Any other value, such as 1, leaves the header's
        // right text as it was.
        switch (doorTest.getStatus()) {
            case 2:
                mRlHeader.setRightText((CharSequence) "取消");
                break;
            case 3:
                mRlHeader.setRightText((CharSequence) "预约成功");
                break;
            case 4:
                mRlHeader.setRightText((CharSequence) "上门检测中");
                break;
            case 5:
                mRlHeader.setRightText((CharSequence) "等待脑电报告");
                break;
            case 6:
                mRlHeader.setRightText((CharSequence) "已结束");
                break;
        }

        // Each value is formatted through a string resource template; the phone number is set as
        // raw text.
        mTvInspector.setText(CommonUtils.getString(R.string.inspector, doorTest.getLinkman()));
        mTvContact.setText(CommonUtils.getString(R.string.contact, doorTest.getLinkman()));
        mTvMobile.setText(doorTest.getPhone());
        mTvTestTime.setText(CommonUtils.getString(R.string.visitDoor, doorTest.getReservationDate()));
        mTvAddress.setText(CommonUtils.getString(R.string.address, doorTest.getAddressDetail()));

        // replaceData swaps out the whole status list rather than appending to it.
        statusAdapter.replaceData(response.getStatusChangeList());
    }

    @Override
    public void onRequestError(String errorMessage) {
        hideLoading();
        ToastUtils.showError(errorMessage);
    }
}
