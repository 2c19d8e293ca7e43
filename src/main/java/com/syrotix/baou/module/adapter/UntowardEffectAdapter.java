/*
 * Binds the adverse-reaction history list, one card per row from the row's first DTO. A card shows
 * the update time, the start date and duration, and a text joining the chosen symptom names with
 * the patient's own text. It also shows a rash marker and an image banner. Banner URLs are built
 * from file ids, and a tap on one hands the whole URL list and the index to the picture listener.
 * Long clicks go to the base long-click listener and swipe buttons to a separate swipe listener;
 * both are optional.
 */
package com.syrotix.baou.module.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syrotix.baou.R;
import com.syrotix.baou.core.base.BaseRvAdapter;
import com.syrotix.baou.core.base.BaseViewHolder;
import com.syrotix.baou.core.entity.PrescriptionUntowardEffect;
import com.syrotix.baou.core.entity.PrescriptionUntowardEffectDTO;
import com.syrotix.baou.core.entity.PrescriptionUntowardEffectFileMap;
import com.syrotix.baou.core.entity.PrescriptionUntowardEffectMap;
import com.syrotix.baou.core.resp.UntowardEffectResponse;
import com.syrotix.baou.widget.SwipeItemLayout;
import com.syrotix.baou.widget.banner.ConvenientBanner;
import com.syrotix.baou.widget.banner.holder.BannerHolder;

import java.util.ArrayList;
import java.util.List;

import neu.common.wrapper.utils.JodaTime;

/**
 * Module: 不良反应详情的适配器
 */

public class UntowardEffectAdapter extends BaseRvAdapter<UntowardEffectResponse.RowsBean> {
    /**
     * Set through setOnPictureClickListener; banner taps are ignored while it is null.
     */
    private OnPictureClickListener pictureListener;

    private SwipeItemLayout.SwipeMenuItemClickListener<UntowardEffectResponse.RowsBean> swipeListener;

    public UntowardEffectAdapter(Context context, List<UntowardEffectResponse.RowsBean> data, int itemLayoutId) {
        super(context, data, itemLayoutId);
    }

    @Override
    public void convert(BaseViewHolder holder, UntowardEffectResponse.RowsBean rowsBean, int position, int viewType) {
        if(rowsBean != null) {
            List<PrescriptionUntowardEffectDTO> dtoList = rowsBean.getDtoList();
            // Only the first DTO of the row is displayed; any others in the list are not bound.
            PrescriptionUntowardEffectDTO dto = dtoList.get(0);
            // untowardEffect
            PrescriptionUntowardEffect untowardEffect = dto.getUntowardEffect();
            // time
            String updateTime = untowardEffect.getUpdateTime();
            if(JodaTime.isToday(updateTime)) {
                holder.setText(R.id.tv_time, "今天 "+JodaTime.format(updateTime, JodaTime.Pattern.HH_MM_24HOUR));
            }
            else {
                holder.setText(R.id.tv_time, JodaTime.format(updateTime, JodaTime.Pattern.YYYY_MM_DD_HH_MM_24HOUR_CH));
            }
            // date
            String date = untowardEffect.getDate();
            // time period
            String timePeriod = "持续时间：" + untowardEffect.getContinueTime() + "小时";

            TextView tvDate = (TextView) holder.getView(R.id.tv_date);
            // Keeps the first 16 characters of the date string, which must be at least that long.
            tvDate.setText(date.substring(0,16));
            TextView tvTimePeriod = (TextView) holder.getView(R.id.tv_time_period);
            tvTimePeriod.setText(timePeriod);

            // text
            StringBuilder stringBuilder = new StringBuilder();
            // Symptom names are joined with full-width commas, so names A and B give "A，B".
            if(dto.getMapList() != null) {
                List<PrescriptionUntowardEffectMap> effectList = dto.getMapList();
                for(int i=0; i<effectList.size(); i++) {
                    stringBuilder.append(effectList.get(i).getUntowardEffectName());
                    if(i < effectList.size() - 1) {
                        stringBuilder.append("，");
                    }
                }
            }

            /**
             * 1、只有存症状
             * 2、只有自己打的
             * 3、两者都有
             * 4、两者都没有
             */

            if ((dto.getMapList() == null || dto.getMapList().size() == 0) && !TextUtils.isEmpty(untowardEffect.getText())){
                stringBuilder.append(untowardEffect.getText());
            }
            // Together with the check above, this covers the four listed cases. Free text alone is
            // shown as is; names with text T become "A，B\nT"; names alone stay as joined; with
            // neither, the text view is set to an empty string.
            if ((dto.getMapList() != null && dto.getMapList().size() != 0 && !TextUtils.isEmpty(untowardEffect.getText()))){
                stringBuilder.append("\n")
                        .append(untowardEffect.getText());
            }

            TextView tvText = (TextView) holder.getView(R.id.tv_text);
            tvText.setText(stringBuilder.toString());

            // images
            List<PrescriptionUntowardEffectFileMap> fileMapList = dto.getFileMapList();
            // An isRash of 0 hides the rash row; any other value shows it.
            holder.getView(R.id.ll_rash).setVisibility(untowardEffect.getIsRash() == 0 ? View.GONE : View.VISIBLE);

            // The banner is typed to String because its pages are image URLs.
            ConvenientBanner<String> banner = (ConvenientBanner<String>) holder.getView(R.id.ll_banner);
            bindBanner(fileMapList, banner);

            // click
            holder.getView(R.id.item_effect_cardView).setOnLongClickListener(v -> {
                if(itemLongClickListener != null) {
                    return itemLongClickListener.onItemLongClick(v, holder, position, rowsBean);
                }
                return false;
            });

            // sliding
            holder.getView(R.id.btnDelete).setOnClickListener(v -> {
                // The delete tap hands the whole row to the swipe listener along with the button
                // id.
                if(swipeListener != null) {
                    swipeListener.onMenuItemClick(R.id.btnDelete, rowsBean);
                }
            });

            holder.getView(R.id.btnEdit).setOnClickListener(v -> {
                if(swipeListener != null) {
                    // Unlike the prescription list, the edit button here leaves the swipe menu
                    // open after the callback.
                    swipeListener.onMenuItemClick(R.id.btnEdit, rowsBean);
                }
            });

        }
    }

    private void bindBanner(List<PrescriptionUntowardEffectFileMap> fileMapList, ConvenientBanner<String> banner) {
        // A null or empty file list hides the banner entirely.
        if (fileMapList != null && fileMapList.size() != 0) {
            banner.setVisibility(View.VISIBLE);
            ArrayList<String> imgUrlList = buildImageUrls(fileMapList);
            // Looping is enabled only with more than one image, so a single image does not cycle
            // back onto itself.
            banner.setCanLoop(imgUrlList.size() > 1);
            // Each page gets a new BannerImageHolder, and the two drawables style the page
            // indicator.
            banner.setPages(() -> new BannerImageHolder(), imgUrlList)
                    .setPageIndicator(new int[]{R.drawable.shape_indicator, R.drawable.shape_blue_indicator_focused});
            // The listener gets the same URL list the banner shows, so the position indexes into
            // it directly.
            banner.setOnItemClickListener(position -> {
                if (pictureListener != null) {
                    pictureListener.onPictureClick(imgUrlList, position);
                }
            });
        } else {
            banner.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one URL per file entry, in list order, from the same file query the other adapters
     * use.
     */
    private ArrayList<String> buildImageUrls(List<PrescriptionUntowardEffectFileMap> fileMapList) {
        ArrayList<String> imgUrls = new ArrayList<>();
        for (PrescriptionUntowardEffectFileMap map : fileMapList) {
            imgUrls.add("https://app.example/cloud/unify/common/file?file_id=" + map.getFileId());
        }
        return imgUrls;
    }

    public void setOnPictureClickListener(OnPictureClickListener pictureListener) {
        this.pictureListener = pictureListener;
    }

    /**
     * Callback for banner taps, carrying every image URL of the card and the tapped index.
     */
    public interface OnPictureClickListener {
        void onPictureClick(ArrayList<String> imgUrlList, int index);
    }

    /**
     * 左滑右滑的监听
     * @param swipeListener 监听器
     */
    public void setOnSwipeMenuItemClickListener(SwipeItemLayout.SwipeMenuItemClickListener<UntowardEffectResponse.RowsBean> swipeListener) {
        this.swipeListener = swipeListener;
    }

    /**
     * Banner detail image holder
     */
    class BannerImageHolder implements BannerHolder<String> {

        /**
         * Assigned by createView and read by updateUI, so each holder serves one page and
         * createView must run before updateUI.
         */
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(linearLayoutParams);
            // Center-crop fills the page without distortion, cutting off whatever overflows.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void updateUI(Context context, int position, String data) {
            Glide.with(context).load(data).into(imageView);
        }

    }

}
