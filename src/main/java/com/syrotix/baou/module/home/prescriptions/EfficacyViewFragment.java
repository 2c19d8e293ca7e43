/*
 * Shows the efficacy view of one prescription. The fragment reads a prescription id from its
 * arguments, asks the presenter to load it, and fills the number, date range, sub-item list, image
 * banner and a horizontal statistics row when the presenter calls showView back. initListener
 * builds both adapters with empty or placeholder data before initData starts the request, so
 * bindPrescription can later swap in the real lists with replaceAll. Each image file id becomes a
 * download address; the addresses are shown in a banner that opens a full picture viewer on tap.
 * On failure, showMessage ends the loading state and shows an error toast.
 */
package com.syrotix.baou.module.home.prescriptions;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.syrotix.baou.R;
import com.syrotix.baou.contract.EfficacyViewContract;
import com.syrotix.baou.adapter.DiseaseStatisticsAdapter;
import com.syrotix.baou.adapter.PrescriptionSubItemAdapter;
import com.syrotix.baou.bean.Prescription;
import com.syrotix.baou.bean.PrescriptionDTO;
import com.syrotix.baou.bean.PrescriptionFileMap;
import com.syrotix.baou.bean.PrescriptionSubItem;
import com.syrotix.baou.bean.StatisticListBean;
import com.syrotix.baou.common.PictureViewFragment;
import com.syrotix.baou.common.base.SupportFragment;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.helper.util.DateUtils;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.model.response.EfficacyViewResponse;
import com.syrotix.baou.presenter.EfficacyDetailPresenter;
import com.syrotix.baou.widget.banner.ConvenientBanner;
import com.syrotix.baou.widget.banner.holder.BannerHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 处方疗效查看
 */
public class EfficacyViewFragment extends SupportFragment<EfficacyViewContract.Presenter>
		implements EfficacyViewContract.View2 {
		
	@BindView(R.id.tv_prescriptions_number)
	TextView  mTvPrescriptionsNumber;
	@BindView(R.id.tv_prescriptions_cycle)
	TextView  mTvPrescriptionsCycle;
	@BindView(R.id.rv_sub_item)
	RecyclerView mRvSubItem;
	@BindView(R.id.rv_disease_statistics)
	RecyclerView mRvDiseaseStatistics;
	@BindView(R.id.ll_image)
	LinearLayout mLlImage;
	@BindView(R.id.ll_banner)
	ConvenientBanner<String> mBanner;
	
	private DiseaseStatisticsAdapter diseaseStatisticsAdapter;
	/**
	 * Read from the arguments in initData and handed to the presenter by loadData.
	 */
	private int prescriptionsId;
	private PrescriptionSubItemAdapter subItemAdapter;
	private Prescription prescription;
	
	/**
	 * Stores the id under the "prescriptionsId" key, which initData reads back with the same key,
	 * so initData assumes these arguments were set through this method.
	 */
	public static EfficacyViewFragment newInstance(int prescriptionsId) {
		
		EfficacyViewFragment fragment = new EfficacyViewFragment();
		Bundle args = new Bundle();
		args.putInt("prescriptionsId", prescriptionsId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void initView() {
		// The presenter receives this fragment as its view; loadData calls it, so it has to exist
		// before initData runs.
		presenter = new EfficacyDetailPresenter(this);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();

		showBackButton();
	}

	@Override
	protected void initListener() {
		mRvSubItem.setFocusableInTouchMode(false);
		mRvSubItem.requestFocus();
		mRvSubItem.setLayoutManager(new LinearLayoutManager(context));
		// Starts with no items; bindPrescription fills it with replaceAll once the response
		// arrives.
		subItemAdapter = new PrescriptionSubItemAdapter(context, null, R.layout.item_prescriptions_sub_item);
		
		mRvSubItem.setAdapter(subItemAdapter);


		// 三个空位作为统计项的占位
		List<StatisticListBean> statisticList = new ArrayList<>();
		// bindPrescription pads the real list back to three when fewer statistics come back, so
		// the row keeps the same number of slots after loading.
		statisticList.add(null);
		statisticList.add(null);
		statisticList.add(null);
		mRvDiseaseStatistics.setFocusableInTouchMode(false);
		mRvDiseaseStatistics.requestFocus();
		mRvDiseaseStatistics.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
		diseaseStatisticsAdapter = new DiseaseStatisticsAdapter(context, statisticList, R.layout.item_disease_statistics);
		mRvDiseaseStatistics.setAdapter(diseaseStatisticsAdapter);
	}

	@Override
	protected void initData() {
		// The key matches the one newInstance writes.
		prescriptionsId = getArguments().getInt("prescriptionsId");
		loadData();
	}

	private void loadData() {
		// The loading state stays until showView or showMessage switches back to content.
		showLoadingStatus();
		presenter.loadView(prescriptionsId);
	}
		
	@Override
	public void showView(ApiResponse<EfficacyViewResponse> apiResponse) {
		showContentStatus();
		// Only code 200 binds data; any other code leaves the views as they were after the content
		// state is shown.
		if (apiResponse.getCode() == 200) {
			bindPrescription(apiResponse.getData());

		}
	}
		
	@Override
	public void showMessage(String message) {
		showContentStatus();
		ToastUtils.showError(message);
	}

	private void bindPrescription(EfficacyViewResponse data) {
		
		// The number and cycle come from the inner prescription, while the sub-items and files
		// come from the outer DTO.
		PrescriptionDTO dto = data.getPrescription();
		prescription = dto.getPrescription();
		mTvPrescriptionsNumber.setText(prescription.getPrescriptionNumber());
		mTvPrescriptionsCycle.setText(formatCycle(prescription));
		List<PrescriptionSubItem> subItemList = dto.getSubItemList();
		subItemAdapter.replaceAll(subItemList);

		List<PrescriptionFileMap> fileMapList = dto.getFileMapList();
		// With no files the whole image section is hidden instead of showing an empty banner.
		if (fileMapList == null || fileMapList.isEmpty()) {
			hideViews(mLlImage);
		} else {
			showViews(mLlImage);
			showImageBanner(fileMapList);
		}


		// 统计项不足三个时用空位补齐
		List<StatisticListBean> statisticList = data.getStatistic().getStatisticList();
		// Example: one statistic becomes [s, null, null] and two become [s1, s2, null]; an empty
		// list, or three or more entries, is passed on unchanged.
		if (statisticList.size() == 1) {
			statisticList.add(null);
			statisticList.add(null);
		} else if (statisticList.size() == 2) {
			statisticList.add(null);
		}
		diseaseStatisticsAdapter.replaceAll(statisticList);

	}

	private void showImageBanner(List<PrescriptionFileMap> fileMapList) {
		final List<String> list = buildImageUrls(fileMapList);
		// Looping is turned on only when there are at least two images.
		mBanner.setCanLoop(list.size() > 1);
		// The lambda supplies a new ImageBannerHolder each time the banner asks for one.
		mBanner
				.setPages(() -> new ImageBannerHolder(), list)
				.setPageIndicator(new int[]{R.drawable.shape_indicator, R.drawable.shape_blue_indicator_focused});

		// A tap opens the picture viewer through replaceFragment with every address and the tapped
		// position; the cast holds because buildImageUrls builds an ArrayList.
		mBanner.setOnItemClickListener( position -> replaceFragment(PictureViewFragment.newInstance((ArrayList<String>) list, position)));
	}



	private String formatCycle(Prescription prescription) {
		
		// Dates are reduced to month and day, so two dates with the same month and day in
		// different years compare as equal below.
		String begin = DateUtils.formatDate(prescription.getBeginDate(), "M月d日");
		String end = null;
		if (prescription.getEndDate() != null) {
			end = DateUtils.formatDate(prescription.getEndDate(), "M月d日");
		}
		// Example: 3月5日 to 3月20日 gives "3月5日-3月20日", while a missing end date, or an end that
		// formats to the same text as the start, gives "起始于3月5日".
		if (TextUtils.isEmpty(end) || begin.equals(end)) {
			return "起始于" + begin;
		}
		return begin + "-" + end;
	}

	private List<String> buildImageUrls(List<PrescriptionFileMap> fileMapList) {
		List<String> list = new ArrayList<>();
		for (PrescriptionFileMap bean : fileMapList) {
			// Each file id is appended as a query parameter to a fixed file address; the list
			// keeps the order of fileMapList, which the banner and viewer positions rely on.
			list.add("http://app.example/cloud/unify/common/file?file_id=" + bean.getFileId());
		}
		return list;
	}

	/**
	 * 图片轮播实现
	 */
	class ImageBannerHolder implements BannerHolder<String> {

		/**
		 * Set by createView and used by updateView, so each holder loads images only into the view
		 * it created itself.
		 */
		private ImageView imageView;

		@Override
		public View createView(Context context) {
			imageView = new ImageView(context);
			// The image fills the page in both directions, and CENTER_CROP trims it to fill the
			// page without distortion.
			LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			imageView.setLayoutParams(lllp);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			return imageView;
		}

		@Override
		public void updateView(Context context, int position, String data) {
			// Glide fetches the address asynchronously and places the image into this holder's
			// view.
			Glide.with(context)
					.load(data)
					.into(imageView);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_efficacy_view;
	}

}
