/*
 * Shows one EEG report. initData reads the upload id from the arguments, and loadReport fetches
 * the report detail through Retrofit while a loading indicator is shown. showReport then fills the
 * text rows, the doctor name and time, the signature image, and any EEG images. The item list is
 * read by fixed position, so the server has to return its entries in the expected order. Section
 * headers open or close their content through fold.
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
import com.syrotix.baou.core.base.SupportFragment;
import com.syrotix.baou.core.resp.EegReportDetailResponse;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.module.home.eeg.api.EegApiService;

import java.util.List;

import neu.common.wrapper.net.RetrofitManager;
import neu.common.wrapper.repo.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 脑电服务 「报告单」的Fragment
 */

public class MyDetectDetailFragment extends SupportFragment {

    @BindView(R.id.tv_username)
    TextView usernameTv;
    @BindView(R.id.tv_gender)
    TextView genderTv;
    @BindView(R.id.tv_user_day)
    TextView userdayTv;
    @BindView(R.id.tv_celishou)
    TextView celishouTv;
    @BindView(R.id.tv_lingchuang)
    TextView lingchuangTv;
    @BindView(R.id.tv_zhengzhuang)
    TextView zhengzhuangTv;
    @BindView(R.id.tv_num)
    TextView numTv;
    @BindView(R.id.tv_date)
    TextView dateTv;
    @BindView(R.id.tv_bingshi)
    TextView bingshiTv;
    @BindView(R.id.tv_desc)
    TextView descTv;
    @BindView(R.id.tv_doctor_name)
    TextView doctorNameTv;
    @BindView(R.id.tv_report_time)
    TextView reportTimeTv;
    @BindView(R.id.iv_doctor_sign)
    ImageView doctorSignIv;
    @BindView(R.id.ll_naodiantu)
    LinearLayout llNaodiantu;
    @BindView(R.id.naodian_layout)
    LinearLayout naodiantuLayout;
    @BindView(R.id.tv_doctor_sign)
    TextView doctorSingTv;


    /**
     * Stores the id under eegUploadId, where initData reads it.
     */
    public static MyDetectDetailFragment newInstance(String id) {
        MyDetectDetailFragment fragment = new MyDetectDetailFragment();
        Bundle args = new Bundle();
        args.putString("eegUploadId", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onInit() {
        super.onInit();
    }

    @Override
    protected void initView() {

        // The title bar may be absent, so it is styled only when it exists.
        if (getTitleBar() != null) {
            getTitleBar().setBackgroundColor(ContextCompat.getColor(mContext, R.color.black_p30));
            getTitleBar().getToolbar().setBackgroundResource(R.drawable.shape_sheet_bg_round_white);
        }
    }


    @Override
    protected void initData() {
        // Without arguments the id is null and is still sent to loadReport.
        String eegUploadId = getArguments() != null ? getArguments().getString("eegUploadId") : null;
        loadReport(eegUploadId);
    }

    private void loadReport(String eegUploadId) {
        showLoading();
        // The callback runs later, after the request completes; each path hides the loading
        // indicator first.
        RetrofitManager.getInstance(mContext).create(EegApiService.class).getEegReportDetail(eegUploadId).enqueue(new Callback<BaseResponse<EegReportDetailResponse>>() {
            @Override
            public void onResponse(@NonNull Call<BaseResponse<EegReportDetailResponse>> call, @NonNull Response<BaseResponse<EegReportDetailResponse>> response) {
                hideLoading();
                // If the view was destroyed during the request, the method stops here so bound
                // views are not touched.
                if (getView() == null) {
                    return;
                }
                // Retrofit gives a null body for non-success HTTP codes, and that case shows the
                // no-network toast; body code 200 shows the report; any other code shows the HTTP
                // status message.
                if (response.body() == null) {
                    ToastUtils.show("当前没有网络");
                } else if (response.body().getCode() == 200) {
                    showReport(response.body().getData());
                } else {
                    ToastUtils.show(response.message());
                }
            }


            @Override
            public void onFailure(@NonNull Call<BaseResponse<EegReportDetailResponse>> call, @NonNull Throwable t) {
                hideLoading();
                // Network and parsing failures show the throwable's message.
                ToastUtils.show(t.getMessage());
            }
        });
    }

    private void showReport(EegReportDetailResponse data) {
        // Positions 0–5 and 7–8 become "title：content" rows, position 6 supplies only the history
        // text, and 9 onward form the description; a list with fewer than nine entries throws.
        List<EegReportDetailResponse.ItemListBean> itemList = data.getItem_list();
        usernameTv.setText(String.format("%s：%s", itemList.get(0).getTitle(), itemList.get(0).getContent()));
        genderTv.setText(String.format("%s：%s", itemList.get(1).getTitle(), itemList.get(1).getContent()));
        // A null or empty third entry is shown as its title followed by "：-".
        if (itemList.get(2).getContent() != null && !TextUtils.isEmpty(itemList.get(2).getContent())) {
            userdayTv.setText(String.format("%s：%s", itemList.get(2).getTitle(), itemList.get(2).getContent()));
        } else {
            userdayTv.setText(String.format("%s：%s", itemList.get(2).getTitle(), "-"));
        }
        celishouTv.setText(String.format("%s：%s", itemList.get(3).getTitle(), itemList.get(3).getContent()));
        lingchuangTv.setText(String.format("%s：%s", itemList.get(4).getTitle(), itemList.get(4).getContent()));
        zhengzhuangTv.setText(String.format("%s：%s", itemList.get(5).getTitle(), itemList.get(5).getContent()));
        numTv.setText(String.format("%s：%s", itemList.get(7).getTitle(), itemList.get(7).getContent()));
        dateTv.setText(String.format("%s：%s", itemList.get(8).getTitle(), itemList.get(8).getContent()));
        bingshiTv.setText(itemList.get(6).getContent());
        StringBuilder sb = new StringBuilder();
        // Each remaining entry adds its title, a colon, a newline, the trimmed content and a blank
        // line; with 11 entries, indices 9 and 10 produce two such blocks.
        for (int i = 9; i < itemList.size(); i++) {
            sb.append(itemList.get(i).getTitle()).append("：").append("\n").append(itemList.get(i).getContent().trim()).append("\n\n");
        }
        descTv.setText(sb.toString());

        // 判断是否医生审核 如果是医生审核，则显示医生名称
        if (data.getEeg_report().getAuditor_name() != null) {
            doctorNameTv.setText(String.format(getString(R.string.elec_doctor_format), data.getEeg_report().getAuditor_name()));
        } else {
            doctorNameTv.setText(String.format(getString(R.string.elec_doctor_format), (!TextUtils.isEmpty(data.getEeg_report().getReporter_name()) ? data.getEeg_report().getReporter_name() : "-")));
        }

        // The time falls back from sign time to audit time to "-", skipping empty strings.
        reportTimeTv.setText(String.format(getString(R.string.report_time_format), (!TextUtils.isEmpty(data.getEeg_report().getSign_time()) ? data.getEeg_report().getSign_time() : !TextUtils.isEmpty(data.getEeg_report().getAudit_time()) ? data.getEeg_report().getAudit_time() : "-")));

        if (data.getSign() != null) {
            // The signature arrives as base64 text, which Glide loads as a data URI.
            Glide.with(mContext).load("data:image/jpg;base64," + data.getSign().getPicture_coding()).into(doctorSignIv);
        }
        //data.getFile_map_list() 可能大于1或者0
        if (data.getFile_map_list().size() > 0) {
            llNaodiantu.setVisibility(View.VISIBLE);
            for (int i = 0; i < data.getFile_map_list().size(); i++) {
                // Entries with an empty file id are skipped; every other entry adds a FIT_XY image
                // loaded from the file endpoint.
                EegReportDetailResponse.FileMapListBean fileMapListBean = (EegReportDetailResponse.FileMapListBean) data.getFile_map_list().get(i);
                String file_id = fileMapListBean.getFile_id();
                if (!TextUtils.isEmpty(file_id)) {
                    ImageView imageView = new ImageView(mContext);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                    Glide.with(mContext).load("https://api.example/cloud/unify/common/file?file_id=" + file_id).into(imageView);
                    naodiantuLayout.addView(imageView);
                }
            }
        } else {
            llNaodiantu.setVisibility(View.GONE);
        }

    }

    @Override
    public void onError(String error) {
        // This error path hides the loader and shows the message as a toast.
        hideLoading();
        ToastUtils.show(error);
    }

    @OnClick({R.id.ll_patient_info, R.id.ll_jiance_info, R.id.ll_bingshi_info,
            R.id.ll_naodiantu_info, R.id.ll_desc_info})
    void fold(RelativeLayout rl) {
        View childAt = rl.getChildAt(1);
        // A header with no second child is ignored.
        if (childAt == null) return;
        LinearLayout parent = (LinearLayout) childAt.getParent().getParent();
        if (childAt.getRotation() == 90) {
            childAt.setRotation(0);
            parent.getChildAt(1).setVisibility(View.GONE);
        } else {
            childAt.setRotation(90);
            parent.getChildAt(1).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getMenuId() {
        // Supplies the close menu for this page's title bar.
        return R.menu.menu_close;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_detect_detail;
    }
}
