/*
 * Loads one EEG report by the upload id given to newInstance and fills a sectioned detail page
 * from it. initData2 reads the id from the arguments and calls fetchReport, which passes a 200
 * response to bindReport. bindReport maps report items onto the text views by list position, picks
 * the doctor name and report time with fallbacks, loads the signature image and appends one image
 * view per report file. fold, bound to five section headers, shows or hides the two rows under a
 * header and rotates its arrow.
 */
package com.syrotix.baou.module.home.eeg;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.syrotix.baou.R;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.model.response.EegReportDetailResponse;
import com.syrotix.baou.module.home.eeg.api.ApplyApi;

import java.util.List;

import neu.common.wrapper.http.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EegReportDetailFragment extends SupportFragment {
    @BindView(R.id.tv_report_username)
    TextView usernameTv;
    @BindView(R.id.tv_report_gender)
    TextView genderTv;
    @BindView(R.id.tv_report_shou)
    TextView celishouTv;
    @BindView(R.id.tv_report_lingchuang)
    TextView lingchuangTv;
    @BindView(R.id.tv_report_zhengzhuang)
    TextView zhengzhuangTv;
    @BindView(R.id.tv_report_userday)
    TextView userdayTv;
    @BindView(R.id.tv_report_date)
    TextView dateTv;
    @BindView(R.id.tv_report_eegnum)
    TextView numTv;
    @BindView(R.id.tvJianyaoBingshi)
    TextView bingshiTv;
    @BindView(R.id.tv_desc)
    TextView descTv;
    @BindView(R.id.tv_report_doctor_name)
    TextView doctorNameTv;
    @BindView(R.id.tv_report_time)
    TextView reportTimeTv;
    @BindView(R.id.tv_report_doctor_sign)
    TextView doctorSingTv;
    @BindView(R.id.iv_report_doctor_sign)
    ImageView doctorSignIv;
    @BindView(R.id.ll_report_naodiantu_content)
    LinearLayout naodiantuLayout;
    @BindView(R.id.ll_naodiantu)
    LinearLayout llNaodiantu;

    /**
     * The id travels as a String argument under "eegUploadId", the same key initData2 reads back.
     */
    public static EegReportDetailFragment newInstance(String eegUploadId) {

        EegReportDetailFragment fragment = new EegReportDetailFragment();
        Bundle args = new Bundle();
        args.putString("eegUploadId", eegUploadId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
    }

    @Override
    protected void initLazyViews() {
        // The title bar may be absent, so it is restyled only when present.
        if (getTitleBar() != null) {
            getTitleBar().setBackgroundColor(ContextCompat.getColor(context, R.color.black_p30));
            getTitleBar().getToolbar().setBackgroundResource(R.drawable.shape_sheet_bg_round_white);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_detail_report;
    }

    @Override
    protected void initData2() {
        // Without arguments the id stays null and is still passed to fetchReport.
        String eegUploadId = null;
        if (getArguments() != null) {
            eegUploadId = getArguments().getString("eegUploadId");
        }

        fetchReport(eegUploadId);
    }

    @Override
    protected int getMenuResId() {
        return R.menu.menu_close;
    }

    /** 获取报告详情 */
    private void fetchReport(String id) {
        // The loading state is ended in both callbacks and in showMessage, so every path turns it
        // off.
        showLoading();
        ApiClient.getInstance(context)
                .create(ApplyApi.class)
                .getEegReportDetail(id)
                .enqueue(
                        new Callback<ApiResponse<EegReportDetailResponse>>() {
                            @Override
                            public void onResponse(
                                    @NonNull Call<ApiResponse<EegReportDetailResponse>> call,
                                    @NonNull Response<ApiResponse<EegReportDetailResponse>> response) {
                                hideLoading();
                                // If the view was destroyed while the request was in flight, the
                                // bound views must not be touched, so the response is dropped
                                // after ending the loading state.
                                if (getView() == null) {
                                    return;
                                }

                                if (response.body() == null) {
                                    ToastUtils.showError("网络连接失败，请连接网络");
                                } else {
                                    if (response.body().getCode() == 200) { // 请求成功
                                        bindReport(response.body().getData());
                                    } else {
                                        // A non-200 code shows the HTTP status message of the
                                        // response, not a message from the body.
                                        ToastUtils.showError(response.message());
                                    }
                                }
                            }

                            @Override
                            public void onFailure(
                                    @NonNull Call<ApiResponse<EegReportDetailResponse>> call,
                                    @NonNull Throwable t) {
                                hideLoading();
                                // A failure only shows a toast, so it needs no view check.
                                ToastUtils.showError(t.getMessage());
                            }
                        });
    }

    private void bindReport(EegReportDetailResponse response) { // 绑定数据
        // Items are read by fixed position and indexes 0 to 8 each feed one view, so the list
        // needs at least nine entries or get throws IndexOutOfBoundsException.
        List<EegReportDetailResponse.ItemListBean> itemList = response.getItem_list();
        usernameTv.setText(
                String.format("%s：%s", itemList.get(0).getTitle(), itemList.get(0).getContent()));
        genderTv.setText(
                String.format("%s：%s", itemList.get(1).getTitle(), itemList.get(1).getContent()));
        // Item 2 shows "-" in place of content that is null or empty; the other fixed items print
        // their content as given, so a null content there appears as the text null.
        if (itemList.get(2).getContent() == null
                || TextUtils.isEmpty(itemList.get(2).getContent())) {
            userdayTv.setText(String.format("%s：%s", itemList.get(2).getTitle(), "-"));
        } else {
            userdayTv.setText(
                    String.format(
                            "%s：%s", itemList.get(2).getTitle(), itemList.get(2).getContent()));
        }
        celishouTv.setText(
                String.format("%s：%s", itemList.get(3).getTitle(), itemList.get(3).getContent()));
        lingchuangTv.setText(
                String.format("%s：%s", itemList.get(4).getTitle(), itemList.get(4).getContent()));
        zhengzhuangTv.setText(
                String.format("%s：%s", itemList.get(5).getTitle(), itemList.get(5).getContent()));
        // Item 7 fills numTv and item 8 fills dateTv, while item 6 goes into bingshiTv with its
        // content only and no title.
        numTv.setText(
                String.format("%s：%s", itemList.get(7).getTitle(), itemList.get(7).getContent()));
        dateTv.setText(
                String.format("%s：%s", itemList.get(8).getTitle(), itemList.get(8).getContent()));
        bingshiTv.setText(itemList.get(6).getContent());
        StringBuilder sb = new StringBuilder();
        // Each item from index 9 on is appended as title, colon, newline, trimmed content and a
        // blank line, e.g. items titled A and B give "A：\nx\n\nB：\ny\n\n"; their content must not
        // be null because trim is called on it.
        for (int i = 9; i < itemList.size(); i++) {
            sb.append(itemList.get(i).getTitle())
                    .append("：")
                    .append("\n")
                    .append(itemList.get(i).getContent().trim())
                    .append("\n\n");
        }
        descTv.setText(sb.toString());

        // A non-null auditor name wins even when empty; otherwise the reporter name is used, or
        // "-" when that is null or empty.
        if (response.getEeg_report().getAuditor_name() != null) {
            doctorNameTv.setText(
                    String.format("脑电医生：%s", response.getEeg_report().getAuditor_name()));
        } else {
            doctorNameTv.setText(
                    String.format(
                            "脑电医生：%s",
                            !TextUtils.isEmpty(response.getEeg_report().getReporter_name())
                                    ? response.getEeg_report().getReporter_name()
                                    : "-"));
        }
        // The report time falls back from sign time to audit time to "-", skipping values that are
        // null or empty.
        reportTimeTv.setText(
                String.format(
                        "报告时间：%s",
                        !TextUtils.isEmpty(response.getEeg_report().getSign_time())
                                ? response.getEeg_report().getSign_time()
                                : (!TextUtils.isEmpty(response.getEeg_report().getAudit_time())
                                        ? response.getEeg_report().getAudit_time()
                                        : "-")));
        if (response.getSign() != null) {
            // The signature's picture coding is loaded as a base64 JPEG data URI, so it must be
            // bare base64 without a prefix of its own; with no signature the image view is left
            // unchanged.
            Glide.with(context)
                    .load("data:image/jpg;base64," + response.getSign().getPicture_coding())
                    .into(doctorSignIv);
        }
        // With at least one file the section is shown, and each file with a non-empty id gets a
        // new stretched ImageView appended to naodiantuLayout, loading from a fixed file endpoint
        // with the id as query value; files with empty ids are skipped.
        if (response.getFile_map_list().size() > 0) {
            llNaodiantu.setVisibility(View.VISIBLE);
            for (int i = 0; i < response.getFile_map_list().size(); i++) {
                String fileId = response.getFile_map_list().get(i).getFile_id();
                if (!TextUtils.isEmpty(fileId)) {
                    ImageView imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    Glide.with(context)
                            .load("http://reports.example/cloud/unify/common/file?file_id=" + fileId)
                            .into(imageView);
                    naodiantuLayout.addView(imageView);
                }
            }
        } else {
            // With no files the whole section is hidden.
            llNaodiantu.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMessage(String message) {
        // Ends the loading state and shows the message as an error toast.
        hideLoading();

        ToastUtils.showError(message);
    }

    @OnClick({R.id.ll_patient_info, R.id.ll_jiance_info, R.id.ll_bingshi_info,
            R.id.ll_naodiantu_info, R.id.ll_desc_info})
    void fold(RelativeLayout relativeLayout) {
        // The arrow is expected to be the header's second child; a header with fewer children is
        // ignored.
        View ivArrow = relativeLayout.getChildAt(1);
        if (ivArrow == null) return;

        // The arrow's parent is the header itself, so its grandparent is the section whose
        // children 1 and 2 are toggled; that section must be a LinearLayout or the cast throws.
        LinearLayout ll = (LinearLayout) ivArrow.getParent().getParent();

        // A rotation of exactly 90 counts as open, so this tap closes; any other angle opens, e.g.
        // a first tap on an arrow at 0 turns it to 90 and shows both rows.
        if (ivArrow.getRotation() == 90) { // 折叠
            ivArrow.setRotation(0);
            ll.getChildAt(1).setVisibility(View.GONE);
            ll.getChildAt(2).setVisibility(View.GONE);
        } else { // 展开
            ivArrow.setRotation(90);
            ll.getChildAt(1).setVisibility(View.VISIBLE);
            ll.getChildAt(2).setVisibility(View.VISIBLE);
        }
    }
}
