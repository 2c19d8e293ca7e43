/*
 * Shows one drug's detail screen. The drug id given to newInstance is read back in requestData and
 * sent to the presenter, which answers through showDrugDetail or onLoadFailed. initView builds a
 * tab strip backed by one DrugIntroduceFragment per title in R.array.drug_detail. showDrugDetail
 * later pushes text into the first four of those pages by position, and fills the picture, name
 * and label views from the same response. The fragments list is shared by initView and
 * showDrugDetail, so a response must not arrive before initView has filled it.
 */
package com.syrotix.baou.module.discovery.drugs;

import android.os.Bundle;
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
import com.syrotix.baou.mvp.core.contract.DrugDetailContract;
import com.syrotix.baou.mvp.core.presenter.DrugDetailPresenter;
import com.syrotix.baou.adapter.ViewPagerAdapter;
import com.syrotix.baou.common.base.BaseResponse;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.helper.utils.CommonUtils;
import com.syrotix.baou.helper.utils.TimeFormatter;
import com.syrotix.baou.helper.utils.ToastUtils;
import com.syrotix.baou.model.response.DrugDetailResponse;
import com.syrotix.baou.model.response.DrugLibResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DrugDetailFragment extends SupportFragment<DrugDetailContract.Presenter>
        implements DrugDetailContract.View {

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
     * Tab titles and their pages are index-aligned; both are filled once in initView, and
     * showDrugDetail reads the pages by position.
     */
    private List<String> titles;
    private List<Fragment> fragments;

    /**
     * The id is kept in the arguments under "drug_id" so requestData can read it back, including
     * after the fragment is recreated from its arguments.
     */
    public static DrugDetailFragment newInstance(int drugId) {
        DrugDetailFragment fragment = new DrugDetailFragment();
        Bundle args = new Bundle();
        args.putInt("drug_id", drugId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void createPresenter() {
        mPresenter = new DrugDetailPresenter(this);
    }

    @Override
    protected void initData() {
        super.initData();
        showLoadingView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_drug_detail;
    }

    @Override
    protected void initView() {
        getTitleBar().setBackgroundColor(ContextCompat.getColor(mContext, R.color.black_p30));
        getTitleBar().getToolbar().setBackgroundResource(R.drawable.background);

        // There is one page per title, and showDrugDetail writes pages 0 to 3, so the drug_detail
        // array needs at least four entries or getIntroduceFragment throws
        // IndexOutOfBoundsException.
        titles = Arrays.asList(CommonUtils.getStringArray(R.array.drug_detail));
        fragments = new ArrayList<>();
        for (int i = 0; i < titles.size(); i++) {
            fragments.add(DrugIntroduceFragment.newInstance());
        }

        // The child fragment manager is used because the pages live inside this fragment;
        // setupWithViewPager then builds one tab per adapter page from its page titles.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager(), titles, fragments);
        mVpContent.setAdapter(adapter);
        mTabs.setupWithViewPager(mVpContent);
    }

    @Override
    protected void requestData() {
        int drugId = getArguments().getInt("drug_id");
        requestDetail(drugId);
    }

    private void requestDetail(int drugId) {
        // The dialog opened here is closed by showDrugDetail or by onLoadFailed, whichever one the
        // presenter calls.
        showLoadingDialog();
        mPresenter.getDrugDetail(drugId);
    }

    @Override
    public void showDrugDetail(BaseResponse<DrugDetailResponse> response) {
        dismissLoadingDialog();
        // Only code 200 fills the screen; any other code leaves the views as they are and shows
        // the server message.
        if (response.getCode() == 200) {
            DrugDetailResponse data = response.getData();
            // 图片
            List<DrugLibResponse.RowsBean.PictureList> pictureList = data.getPictureList();
            // Only the first picture is shown; its file id is turned into a download URL, and
            // img_loading serves as both the placeholder and the error image.
            if (pictureList != null && !pictureList.isEmpty()) {
                String fileId = String.valueOf(pictureList.get(0).getPictureFileId());
                String url = "http://api.example/cloud/unify/common/file?file_id=" + fileId;
                Glide.with(mContext).load(url).apply(new RequestOptions().placeholder(R.drawable.img_loading).error(R.drawable.img_loading)).into(mIvImg);
            }
            // 药品信息
            DrugLibResponse.RowsBean.DrugBean drug = data.getDrug();
            // The name is set raw, while the three other fields go through emptyIfNull before
            // being formatted into their resource label strings.
            if (drug != null) {
                mTvDrugName.setText(drug.getDrugName());
                mTvDrugComposition.setText(CommonUtils.getString(R.string.drug_composition, TimeFormatter.emptyIfNull(drug.getCommonName())));
                mTvDrugCompanies.setText(CommonUtils.getString(R.string.drug_companies, TimeFormatter.emptyIfNull(drug.getManufacturerName())));
                mTvDrugStandard.setText(CommonUtils.getString(R.string.drug_standard, TimeFormatter.emptyIfNull(drug.getStandard())));
            }

            DrugDetailResponse.DetailBean detail = data.getDetail();
            if (detail != null) {
                // Page 0 joins indication and usage with three line breaks between them. Pages 1
                // to 3 get their fields unchanged, and DrugIntroduceFragment skips values it
                // treats as empty, so such a page keeps its earlier text.
                getIntroduceFragment(0).setContent(TimeFormatter.emptyIfNull(detail.getIndication()) + "\n\n\n" + TimeFormatter.emptyIfNull(detail.getDrugUsage()));
                getIntroduceFragment(1).setContent(detail.getUntowardEffect());
                getIntroduceFragment(2).setContent(detail.getAttention());
                getIntroduceFragment(3).setContent(detail.getDrugInteraction());
            }
        } else {
            ToastUtils.showShort(response.getMsg());
        }

    }

    /**
     * The cast holds because initView fills the list only with DrugIntroduceFragment instances.
     */
    private DrugIntroduceFragment getIntroduceFragment(int position) {
        return (DrugIntroduceFragment) fragments.get(position);
    }

    @Override
    public void onLoadFailed(String error) {
        // Closes the dialog opened by requestDetail and shows the error text; the views keep
        // whatever they showed before.
        dismissLoadingDialog();
        ToastUtils.showShort(error);
    }
}
