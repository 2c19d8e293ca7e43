/*
 * Turns each response row into one list item: convert reads the row's first DTO, fills the time
 * labels and duration, builds a text from effect names plus free text, shows or hides a rash row,
 * and feeds the row's attached files into an image banner. Image URLs are built by prefixing each
 * file id, and each banner page is drawn by PictureHolder with Glide. Clicks go to two listeners
 * held in fields that callers set through the setters. Either listener may be null, and each click
 * checks its listener at the moment it happens.
 */
package com.syrotix.baou.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseRvAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.bean.PrescriptionUntowardEffect;
import com.syrotix.baou.bean.PrescriptionUntowardEffectDTO;
import com.syrotix.baou.bean.PrescriptionUntowardEffectFileMap;
import com.syrotix.baou.bean.PrescriptionUntowardEffectMap;
import com.syrotix.baou.helper.util.DateUtils;
import com.syrotix.baou.helper.util.Logger;
import com.syrotix.baou.model.response.UntowardEffectResponse;
import com.syrotix.baou.widget.SwipeItemLayout;
import com.syrotix.baou.widget.banner.ConvenientBanner;
import com.syrotix.baou.widget.banner.holder.BannerHolder;

import java.util.ArrayList;
import java.util.List;

public class UntowardEffectAdapter extends BaseRvAdapter<UntowardEffectResponse.RowsBean> {
	/**
	 * Receives the item together with the id of the pressed swipe button (btnDelete or btnEdit),
	 * so one listener serves both buttons.
	 */
	private SwipeItemLayout.SwipeMenuItemClickListener<UntowardEffectResponse.RowsBean> swipeMenuItemClickListener;
	/**
	 * Receives the full URL list and the tapped index when a banner page is clicked.
	 */
	private OnPictureClickListener pictureClickListener;

	public UntowardEffectAdapter(Context context, List<UntowardEffectResponse.RowsBean> datas, int mLayoutId) {
		super(context, datas, mLayoutId);
	}

	/**
	 * Runs on every bind, so every view and listener is reset here for the current item; a
	 * recycled view would otherwise keep the previous row's values.
	 */
	@Override
	public void convert(BaseViewHolder helper, final UntowardEffectResponse.RowsBean item, final int position, int viewType) {
		//1.获取数据
		if (item != null) {

			List<PrescriptionUntowardEffectDTO> effectDtoList = item.getDtoList();
			// Only the first DTO is shown, so the row's list must hold at least one entry; get(0)
			// throws on an empty list.
			PrescriptionUntowardEffectDTO prescriptionUntowardEffectDTO = effectDtoList.get(0);
			final PrescriptionUntowardEffect prescriptionUntowardEffect = prescriptionUntowardEffectDTO.getUntowardEffect();

			String updateTime = prescriptionUntowardEffect.getUpdateTime();
			String date = prescriptionUntowardEffect.getDate();
			boolean today = DateUtils.isToday(updateTime);
			// intValue drops any fraction, so a duration of 2.5 reads 持续时间：2小时.
			String timePeriod = "持续时间：" + prescriptionUntowardEffect.getContinueTime().intValue() + "小时";
			Logger.debug("PrescriptionsAdapter updateTime : " + updateTime);

			if (today) {
				//是当前日期
				long updateMillis = DateUtils.parseMillis(updateTime, "yyyy-MM-dd HH:mm:ss");
				String updateString = DateUtils.formatMillis(updateMillis, "HH:mm");
				helper.setText(R.id.tv_time, "今天 " + updateString);
			} else {
				long updateMillis = DateUtils.parseMillis(updateTime, "yyyy-MM-dd HH:mm:ss");
				String updateString = DateUtils.formatMillis(updateMillis, "yyyy年M月d日 HH:mm");
				helper.setText(R.id.tv_time, updateString);
			}
			TextView tvDate = helper.getView(R.id.tv_date);
			// Keeps the first 16 characters, which for a value in yyyy-MM-dd HH:mm:ss form drops
			// the seconds; a shorter string throws.
			tvDate.setText(date.substring(0, 16));
			TextView tvTimePeriod = helper.getView(R.id.tv_time_period);
			tvTimePeriod.setText(timePeriod);
			StringBuilder records = new StringBuilder();

			// Names are joined with a full-width comma and no trailing one, e.g. names A and B
			// give A，B.
			if (prescriptionUntowardEffectDTO.getMapList() != null) {
				List<PrescriptionUntowardEffectMap> mapList = prescriptionUntowardEffectDTO.getMapList();
				for (int i = 0; i < mapList.size(); i++) {
					PrescriptionUntowardEffectMap untowardEffectItem = mapList.get(i);
					records.append(untowardEffectItem.getUntowardEffectName());
					if (i < mapList.size() - 1) records.append("，");
				}
			}
			// With no names the free text stands alone; with names it goes on a new line, e.g.
			// A，B, then a line break, then the text.
			if (prescriptionUntowardEffectDTO.getMapList() == null || prescriptionUntowardEffectDTO.getMapList().size() == 0) {
				if (!TextUtils.isEmpty(prescriptionUntowardEffect.getText())) {
					records.append(prescriptionUntowardEffect.getText());
				}
			}
			if (prescriptionUntowardEffectDTO.getMapList() != null && prescriptionUntowardEffectDTO.getMapList().size() != 0) {
				if (!TextUtils.isEmpty(prescriptionUntowardEffect.getText())) {
					records.append("\n");
					records.append(prescriptionUntowardEffect.getText());
				}
			}
			TextView tvText = helper.getView(R.id.tv_text);
			tvText.setText(records.toString());

			List<PrescriptionUntowardEffectFileMap> untowardEffectFileMapList = prescriptionUntowardEffectDTO.getFileMapList();
			// Zero hides the rash row; any other value shows it.
			helper.getView(R.id.ll_rash).setVisibility(prescriptionUntowardEffect.getIsRash().intValue() == 0 ? View.GONE : View.VISIBLE);
			ConvenientBanner<String> banner = helper.getView(R.id.ll_banner);
			setupBanner(untowardEffectFileMapList, banner);

			//3.监听事件
			helper.getView(R.id.item_effect_cardView).setOnLongClickListener(v -> onItemChildLongClickListener != null && onItemChildLongClickListener.onItemChildLongClick(v, helper, position, item));

			helper.getView(R.id.btnDelete).setOnClickListener(v -> {
				if (swipeMenuItemClickListener != null)
					swipeMenuItemClickListener.onSwipeMenuItemClick(R.id.btnDelete, item);
			});
			helper.getView(R.id.btnEdit).setOnClickListener(v -> {
				if (swipeMenuItemClickListener != null)
					swipeMenuItemClickListener.onSwipeMenuItemClick(R.id.btnEdit, item);
			});
		}
	}

	/**
	 * Hides the banner when there are no files; otherwise rebuilds its pages from this row's list.
	 */
	private void setupBanner(List<PrescriptionUntowardEffectFileMap> untowardEffectFileMapList, ConvenientBanner<String> banner) {
		if (untowardEffectFileMapList != null && untowardEffectFileMapList.size() != 0) {
			banner.setVisibility(View.VISIBLE);
			ArrayList<String> images = buildImageUrls(untowardEffectFileMapList);
			// Looping is turned on only for two or more images, so a single picture stays still.
			banner.setCanLoop(images.size() > 1);
			banner.setPages(PictureHolder::new, images)
				.setPageIndicator(new int[]{R.drawable.shape_indicator, R.drawable.shape_blue_indicator_focused});
			// The lambda captures this bind's images list, so a click reports the URLs of the row
			// most recently bound into this view.
			banner.setOnItemClickListener((int position) -> {
				if (pictureClickListener != null)
					pictureClickListener.onPictureClick(images, position);
			});
		} else
			banner.setVisibility(View.GONE);

	}

	/**
	 * Appends each file id to a fixed prefix, keeping the order of the file list.
	 */
	private ArrayList<String> buildImageUrls(List<PrescriptionUntowardEffectFileMap> untowardEffectFileMapList) {
		String url = "http://app.example/cloud/unify/common/file?file_id=";
		ArrayList<String> images = new ArrayList<>();
		for (PrescriptionUntowardEffectFileMap p : untowardEffectFileMapList) {
			images.add(url + p.getFileId());
		}
		return images;
	}

	public void setOnPictureClickListener(OnPictureClickListener pictureClickListener) {
		this.pictureClickListener = pictureClickListener;
	}

	public void setOnSwipeMenuItemClickListener(SwipeItemLayout.SwipeMenuItemClickListener<UntowardEffectResponse.RowsBean> mListener) {
		this.swipeMenuItemClickListener = mListener;
	}

	public interface OnPictureClickListener {
		void onPictureClick(ArrayList<String> datas, int position);
	}

	/**
	 * Draws one banner page; createView must run before display, because it creates the ImageView
	 * that display loads into.
	 */
	class PictureHolder implements BannerHolder<String> {
		private ImageView imageView;

		@Override
		public View createView(Context context) {
			imageView = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(params);
			// CENTER_CROP fills the whole page and trims the overflow instead of leaving bars.
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			return imageView;
		}

		@Override
		public void display(Context context, int position, String data) {
			// Glide loads the URL in the background and sets it on the view made by createView.
			Glide.with(context).load(data).into(imageView);
		}
	}

}
