/*
 * Shows one drug's details: a picture, then name, composition, manufacturer and standard in the
 * header, and a tabbed pager of text pages below. newInstance stores the drug id in the arguments.
 * initLazyViews builds one DrugIntroduceFragment per entry of the drug_detail string array and
 * links the tabs to the pager, and initData2 then fetches the detail over HTTP. The callback fills
 * the header views directly and passes text to the first four pages through getIntroduceFragment.
 * That needs fragments to be filled by initLazyViews before the callback runs, and the array to
 * hold at least four entries.
 */
package com.syrotix.baou.module.home.drugs;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syrotix.baou.R;
import com.syrotix.baou.adapter.ViewPagerAdapter;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.helper.util.StringUtils;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.model.response.DrugDetailResponse;
import com.syrotix.baou.model.response.DrugLibResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import neu.common.wrapper.http.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * ================================================
 * 药品信息
 * ================================================
 */

public class DrugDetailFragment extends SupportFragment {

    /**
     * Child pages in tab order; indexes 0 to 3 receive detail text, and the list stays null until
     * initLazyViews runs.
     */
    private List<Fragment> fragments;

    @BindView(R.id.iv_drug_pic)
    ImageView mIvImg;
    @BindView(R.id.tv_drug_name)
    TextView mTvDrugName;
    @BindView(R.id.tv_drug_composition)
    TextView mTvDrugComposition;
    @BindView(R.id.tv_drug_companies)
    TextView mTvDrugCompanies;
    @BindView(R.id.tv_drug_standard)
    TextView mTvDrugStandard;
    @BindView(R.id.tabLayout)
    TabLayout mTabs;
    @BindView(R.id.vp_content)
    ViewPager mVpContent;

    /**
     * The id is stored under "drug_id", the key initData2 reads back, and is passed unchanged to
     * the detail request.
     */
    public static DrugDetailFragment newInstance(int drugId) {
        DrugDetailFragment fragment = new DrugDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("drug_id", drugId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_drug_detail;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        showBackButton();
    }

    @Override
    protected void initLazyViews() {
        // The title bar may be null here, so its colours are set only when one is returned.
        if (getTitleBar() != null) {
            getTitleBar().setBackgroundColor(ContextCompat.getColor(context, R.color.black_p30));
            getTitleBar().getToolbar().setBackgroundResource(R.drawable.shape_sheet_bg_round_white);
        }

        // One page is created per title in the array, so the tab count equals the array length and
        // must be at least four for the indexes used in the detail callback.
        List<String> list = Arrays.asList(AppResources.getStringArray2(R.array.drug_detail));
        fragments = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            fragments.add(DrugIntroduceFragment.newInstance());
        }
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager(), list, fragments);
        mVpContent.setAdapter(adapter);
        mTabs.setupWithViewPager(mVpContent);

    }

    /**
     * Without arguments, the request is made with drug id 0.
     */
    @Override
    protected void initData2() {
        // 加载药品详情
        loadDetail(getArguments() != null ? getArguments().getInt("drug_id") : 0);

    }

    /**
     * 加载药品详情
     */
    private void loadDetail(int drugId) {
        // The loading state shown here is hidden again on both the response path and the failure
        // path of fetchDetail.
        showLoading();
        fetchDetail(drugId);
    }

    /**
     * Sends an asynchronous detail request. A null body is reported as a network error, code 200
     * fills the views, and any other code shows the server's message; each path hides loading
     * first.
     */
    private void fetchDetail(int drugId) {
        ApiClient.getInstance().create(DrugApi.class)
                .getDrugDetail(drugId)
                .enqueue(new Callback<ApiResponse<DrugDetailResponse>>() {
                    @Override
                    public void onResponse(@NonNull Call<ApiResponse<DrugDetailResponse>> call, @NonNull Response<ApiResponse<DrugDetailResponse>> response) {
                        hideLoading();
                        if (response.body() == null) {
                            ToastUtils.showError("网络连接失败，请连接网络");
                        } else if (response.body().getCode() == 200) {
                            DrugDetailResponse result = response.body().getData();

                            // 设置药品图片
                            List<DrugLibResponse.RowsBean.PictureList> pictureList = result.getPictureList();
                            // Only the first picture is shown, with its file id appended to a
                            // fixed file-service URL; a null or empty list leaves the image view
                            // as laid out.
                            if (pictureList != null && !pictureList.isEmpty()) {
                                String picUrl = "http://files.example/neuroCloud/unify/common/file?file_id=" + pictureList.get(0).getPictureFileId();
                                Glide.with(context)
                                        .load(picUrl)
                                        .apply(new RequestOptions().placeholder(R.drawable.shape_glide_img_place_holder)
                                                .error(R.drawable.shape_glide_img_place_holder))
                                        .into(mIvImg);
                            }

                            // 设置基本信息：名称、成分、厂商、规格
                            DrugLibResponse.RowsBean.DrugBean drug = result.getDrug();
                            // A null drug leaves all four header texts unchanged; otherwise each
                            // field goes through StringUtils.nullToDash before being formatted
                            // into its string resource.
                            if (drug != null) {
                                mTvDrugName.setText(drug.getDrugName());
                                mTvDrugComposition.setText(AppResources.getString(R.string.drug_composition, new Object[]{StringUtils.nullToDash(drug.getCommonName())}));
                                mTvDrugCompanies.setText(AppResources.getString(R.string.drug_companies, new Object[]{StringUtils.nullToDash(drug.getManufacturerName())}));
                                mTvDrugStandard.setText(AppResources.getString(R.string.drug_standard, new Object[]{StringUtils.nullToDash(drug.getStandard())}));
                            }

                            // 药品详细描述
                            DrugDetailResponse.DetailBean detail = result.getDetail();
                            // Null sections become empty strings before joining, so indication "A"
                            // with a null usage gives "A" followed by three newlines. The other
                            // tabs get raw values, and DrugIntroduceFragment.setContent ignores
                            // null or empty text, leaving the page's earlier text.
                            if (detail != null) {
                                // 适应症、用量用法
                                getIntroduceFragment(0).setContent((detail.getIndication() == null ? "" : detail.getIndication()) + "\n\n\n"
                                        + (detail.getDrugUsage() == null ? "" : detail.getDrugUsage()));
                                // 不良反应
                                getIntroduceFragment(1).setContent(detail.getUntowardEffect());
                                // 注意事项
                                getIntroduceFragment(2).setContent(detail.getAttention());
                                // 药物关联作用
                                getIntroduceFragment(3).setContent(detail.getDrugInteraction());
                            }


                        } else {
                            ToastUtils.showError(response.body().getMsg());
                        }

                    }

                    @Override
                    public void onFailure(@NonNull Call<ApiResponse<DrugDetailResponse>> call, @NonNull Throwable t) {
                        // On a transport failure the exception message is shown and every view
                        // keeps its previous contents.
                        hideLoading();
                        ToastUtils.showError(t.getMessage());

                    }
                });

    }

    /**
     * The cast holds because initLazyViews adds only DrugIntroduceFragment instances. The
     * index must be below the tab count.
     */
    private DrugIntroduceFragment getIntroduceFragment(int index) {
        return (DrugIntroduceFragment) fragments.get(index);
    }

    /**
     * Loading is hidden before the toast, so any message also ends a pending loading state.
     */
    @Override
    public void showMessage(String message) {
        hideLoading();
        ToastUtils.showError(message);
    }
}
