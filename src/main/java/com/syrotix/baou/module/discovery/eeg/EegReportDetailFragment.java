/*
 * Loads a single EEG report by upload id and renders it. Fixed-position title/content items fill
 * labelled rows, and any remaining items form a description block. The signer's name and sign
 * time, a base64 signature image, and one image per attached file id follow. newInstance stores
 * the id, initData reads it and asks the presenter, and the presenter responds through showReport
 * or onError. Section headers toggle the visibility of their content through fold.
 */
package com.syrotix.baou.module.discovery.eeg;

import android.annotation.SuppressLint;
import android.os.Bundle;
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
import com.syrotix.baou.core.mvp.contract.EegReportContract;
import com.syrotix.baou.core.mvp.presenter.EegReportDetailPresenter;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.common.base.BaseResponse;
import com.syrotix.baou.helper.utils.ToastUtils;
import com.syrotix.baou.model.response.EegReportDetailResponse;

import java.util.List;

public class EegReportDetailFragment extends SupportFragment<EegReportContract.Presenter> implements EegReportContract.View {

    @BindView(R.id.tv_report_username)
    TextView usernameTv;
    @BindView(R.id.tv_report_gender)
    TextView genderTv;
    @BindView(R.id.tv_report_userday)
    TextView userdayTv;
    @BindView(R.id.tv_report_shou)
    TextView celishouTv;
    @BindView(R.id.tv_report_lingchuang)
    TextView lingchuangTv;
    @BindView(R.id.tv_report_zhengzhuang)
    TextView zhengzhuangTv;
    @BindView(R.id.tvJianyaoBingshi)
    TextView bingshiTv;
    @BindView(R.id.tv_desc)
    TextView descTv;
    @BindView(R.id.tv_report_eegnum)
    TextView numTv;
    @BindView(R.id.tv_report_doctor_name)
    TextView doctorNameTv;
    @BindView(R.id.tv_report_time)
    TextView reportTimeTv;
    @BindView(R.id.tv_report_doctor_sign)
    TextView doctorSingTv;
    @BindView(R.id.iv_report_doctor_sign)
    ImageView doctorSignIv;
    @BindView(R.id.tv_report_date)
    TextView dateTv;
    @BindView(R.id.ll_report_naodiantu_content)
    LinearLayout naodiantuLayout;
    @BindView(R.id.ll_naodiantu)
    LinearLayout llNaodiantu;

    /**
     * The id travels under the "eegUploadId" key, which initData reads back, so the two keys must
     * match.
     */
    public static EegReportDetailFragment newInstance(String eegUploadId) {
        EegReportDetailFragment fragment = new EegReportDetailFragment();
        Bundle args = new Bundle();
        args.putString("eegUploadId", eegUploadId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_order_detail_report;
    }

    @Override
    protected int getMenuId() {
        return R.menu.menu_close;
    }

    @Override
    protected void createPresenter() {
        presenter = new EegReportDetailPresenter(this);
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
    }

    @Override
    protected void initView() {
        // The toolbar layout can be absent, so it is styled only when it exists.
        if (getToolbarLayout() != null) {
            getToolbarLayout().setBackgroundColor(ContextCompat.getColor(context, R.color.black_p30));
            getToolbarLayout().getToolbar().setBackgroundResource(R.drawable.background);
        }
    }

    @Override
    protected void initData() {
        // With no arguments a null id still reaches the presenter.
        String eegUploadId = getArguments() != null ? getArguments().getString("eegUploadId") : null;
        loadReport(eegUploadId);
    }

    private void loadReport(String eegUploadId) {
        // Paired with hideLoading in both showReport and onError, so either outcome dismisses the
        // indicator.
        showLoading();
        presenter.getReportDetail(eegUploadId);
    }

    @Override
    public void showReport(BaseResponse<EegReportDetailResponse> response) {
        hideLoading();
        // On any code other than 200 the server message is shown and the views stay unfilled.
        if (response.getCode() == 200) {
            bindReport(response.getData());
        } else {
            ToastUtils.show(response.getMsg());
        }
    }

    @SuppressLint("SetTextI18n")
    private void bindReport(EegReportDetailResponse response) {
        // The items are read by position, and the list must hold at least nine entries (indices 0
        // to 8) or get throws IndexOutOfBoundsException. Index 6 shows content only, without its
        // title. Index 2 shows "-" instead of the literal "null" that String.format would print
        // for missing content.
        List<EegReportDetailResponse.ItemListBean> itemList = response.getItem_list();
        usernameTv.setText(String.format("%s：%s", itemList.get(0).getTitle(), itemList.get(0).getContent()));
        genderTv.setText(String.format("%s：%s", itemList.get(1).getTitle(), itemList.get(1).getContent()));
        if (itemList.get(2).getContent() != null) {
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
        StringBuilder desc = new StringBuilder();
        // Every item from index 9 on goes into the description, each followed by a blank line. For
        // example, a list of 12 items puts items 9, 10 and 11 into descTv.
        for (int i = 9; i < itemList.size(); i++) {
            desc.append(itemList.get(i).getTitle()).append("：").append(itemList.get(i).getContent()).append("\n\n");
        }
        descTv.setText(desc.toString());
        doctorNameTv.setText("脑电医生：" + response.getEeg_report().getReporter_name());
        reportTimeTv.setText("报告时间：" + response.getEeg_report().getSign_time());

        // The signature arrives as base64 text and is wrapped in a data URI that Glide can load.
        Glide.with(context).load("data:image/jpg;base64," + response.getSign().getPicture_coding()).into(doctorSignIv);
        // The image section is hidden when the report has no attached files. Otherwise each new
        // ImageView is added to whatever naodiantuLayout already holds.
        if (response.getFile_map_list().size() > 0) {
            llNaodiantu.setVisibility(View.VISIBLE);
            for (int i=0; i < response.getFile_map_list().size(); i++) {
                String fileId = response.getFile_map_list().get(i).getFile_id();
                // Empty or null file ids are skipped, so the number of images can be smaller than
                // the size of the list.
                if (!TextUtils.isEmpty(fileId)) {
                    ImageView imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    Glide.with(context).load("https://reports.example/cloud/unify/common/file?file_id=" + fileId).into(imageView);
                    naodiantuLayout.addView(imageView);
                }
            }
        } else {
            llNaodiantu.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(String errorMsg) {
        hideLoading();
        ToastUtils.show(errorMsg);
    }

    /**
     * The arrow is the header's second child, and its grandparent is the section LinearLayout. The
     * section's children 1 and 2 are the parts that fold. A rotation of 90 means expanded: a click
     * turns the arrow to 0 and hides both parts, and any other rotation turns it to 90 and shows
     * them. A header without a second child is ignored.
     */
    @SuppressWarnings("unused")
    @OnClick({R.id.ll_patient_info, R.id.ll_jiance_info, R.id.ll_bingshi_info,
            R.id.ll_naodiantu_info, R.id.ll_desc_info})
    void fold(RelativeLayout foldLayout) {
        View arrow = foldLayout.getChildAt(1);
        if (arrow == null) {
            return;
        }
        LinearLayout percentageLayout = (LinearLayout) arrow.getParent().getParent();
        if (arrow.getRotation() == 90) {
            arrow.setRotation(0);
            percentageLayout.getChildAt(1).setVisibility(View.GONE);
            percentageLayout.getChildAt(2).setVisibility(View.GONE);
        } else {
            arrow.setRotation(90);
            percentageLayout.getChildAt(1).setVisibility(View.VISIBLE);
            percentageLayout.getChildAt(2).setVisibility(View.VISIBLE);
        }
    }
}
