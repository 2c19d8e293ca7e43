/*
 * Lists prescriptions as cards and supports a selection mode through BaseSelectAdapter. An item
 * with at least one attached file uses the graphic layout and also shows its first image. Every
 * card shows its update time, number, date cycle and a nested list of drug doses. User actions are
 * routed outward: item clicks when selection mode is on, child clicks for the card and its four
 * action views, long clicks for the card, and swipe-menu callbacks for delete and edit.
 */
package com.syrotix.baou.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.syrotix.baou.R;
import com.syrotix.baou.adapter.base.BaseSelectAdapter;
import com.syrotix.baou.adapter.base.BaseViewHolder;
import com.syrotix.baou.adapter.base.ViewTypeResolver;
import com.syrotix.baou.bean.Prescription;
import com.syrotix.baou.bean.PrescriptionDTO;
import com.syrotix.baou.bean.PrescriptionFileMap;
import com.syrotix.baou.bean.PrescriptionSubItem;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.helper.util.DateUtils;
import com.syrotix.baou.widget.DisplayRecyclerView;
import com.syrotix.baou.widget.SwipeItemLayout;

import java.util.List;

public class PrescriptionsAdapter extends BaseSelectAdapter<PrescriptionDTO, BaseViewHolder> {

    /**
     * This is the receiver for the delete and edit buttons in each card's swipe menu. It stays
     * null until setOnSwipeMenuItemClickListener is called, and while it is null those buttons do
     * nothing.
     */
    private SwipeItemLayout.SwipeMenuItemClickListener<PrescriptionDTO> swipeMenuItemClickListener;

    public PrescriptionsAdapter(Context mContext, List<PrescriptionDTO> mDataList, ViewTypeResolver<PrescriptionDTO> mTypeResolver) {
        super(mContext, mDataList, mTypeResolver);
    }

    @Override
    protected ViewTypeResolver<PrescriptionDTO> createDefaultTypeResolver() {
        return new ViewTypeResolver<PrescriptionDTO>() {
            @Override
            public int getViewType(int position, PrescriptionDTO data) {
                // Type 1 (graphic card) requires a non-null, non-empty file list. Type 0 (plain
                // card) covers everything else.
                List<PrescriptionFileMap> fileMapList = data.getFileMapList();
                if (fileMapList != null && !fileMapList.isEmpty()) {
                    return 1;
                }
                return 0;
            }

            @Override
            public int getViewType(int viewType) {
                if (viewType == 1) {
                    return R.layout.item_graphic_prescriptions;
                }
                return R.layout.item_pure_prescriptions;
            }
        };
    }

    @Override
    public void convert(final BaseViewHolder holder, PrescriptionDTO dto, final int position, final int viewType) {
        if (dto != null) {
            Prescription prescription = dto.getPrescription();
            List<PrescriptionSubItem> subItemList = dto.getSubItemList();

            String updateTime = prescription.getUpdateTime();
            // An update time from today shows as "今天 " followed by HH:mm. Any other day shows the
            // full year-month-day with the time. Both parse the same "yyyy-MM-dd HH:mm:ss" source.
            if (DateUtils.isToday(updateTime)) {
                holder.setText(R.id.tv_time, "今天 " + DateUtils.formatMillis(DateUtils.parseMillis(updateTime, "yyyy-MM-dd HH:mm:ss"), "HH:mm"));
            } else {
                holder.setText(R.id.tv_time, DateUtils.formatMillis(DateUtils.parseMillis(updateTime, "yyyy-MM-dd HH:mm:ss"), "yyyy年M月d日 HH:mm"));
            }
            holder.setText(R.id.tv_prescriptions_number, prescription.getPrescriptionNumber())
                    .setText(R.id.tv_prescriptions_cycle, formatCycle(prescription));

            switch (viewType) {
                case 0:
                    // Both card types show the nested dose list. Type 1 also loads an image.
                    bindSubItems(holder, subItemList);
                    break;
                case 1:
                    bindSubItems(holder, subItemList);
                    // Only the first file is shown. It is fetched by its file id, and the type
                    // resolver guarantees the list is not empty here.
                    List<PrescriptionFileMap> fileMapList = dto.getFileMapList();
                    ImageView imageView = holder.getView(R.id.iv_img);
                    Glide.with(context)
                            .load("http://files.example/cloud/unify/common/file?file_id=" + fileMapList.get(0).getFileId())
                            .into(imageView);

                    break;
                default:
                    break;
            }
            AppCompatImageView appCompatImageView = holder.getView(R.id.iv_check);
            CardView cardView = holder.getView(R.id.cv_content);
            // In selection mode the check icon shows a checked or unchecked image and a primary or
            // gray tint, depending on the item's selected flag. Outside selection mode the icon is
            // removed from the layout.
            if (isSelectable()) {
                appCompatImageView.setVisibility(View.VISIBLE);
                appCompatImageView.setImageResource(dto.isSelected() ? R.drawable.ic_check : R.drawable.ic_uncheck);
                appCompatImageView.setColorFilter(dto.isSelected() ? AppResources.getColor(R.color.colorPrimary) : AppResources.getColor(R.color.colorGray333));
            } else {
                appCompatImageView.setVisibility(View.GONE);
            }

            // The long click counts as handled only when a listener exists and returns true.
            // Otherwise the event passes on.
            cardView.setOnLongClickListener(view -> onItemChildLongClickListener != null && onItemChildLongClickListener.onItemChildLongClick(view, holder, position, dto));

            // In selection mode, tapping the check icon toggles selection through onItemClick.
            // Outside it, the tap is swallowed by an empty handler.
            holder.setOnClickListener(R.id.iv_check, isSelectable() ? view -> onItemClick(holder, position) : view -> {
            });

            // The card tap toggles selection in selection mode and is otherwise forwarded as a
            // child click. The four action views are always forwarded with their own view, so the
            // listener tells them apart by view id.
            holder.setOnClickListener(R.id.cv_content, isSelectable() ? view -> onItemClick(holder, position) : view -> {
                if (onItemChildClickListener != null) {
                    onItemChildClickListener.onItemChildClick(view, holder, position, dto);
                }
            })
            .setOnClickListener(R.id.drug_reminding,view -> {
                if (onItemChildClickListener != null){
                    onItemChildClickListener.onItemChildClick(view, holder, position, dto);
                }
            })
            .setOnClickListener(R.id.drug_abnormality,view -> {
                if (onItemChildClickListener != null){
                    onItemChildClickListener.onItemChildClick(view, holder, position, dto);
                }
            })
            .setOnClickListener(R.id.adverse_reaction,view -> {
                if (onItemChildClickListener != null){
                    onItemChildClickListener.onItemChildClick(view, holder, position, dto);
                }
            })
            .setOnClickListener(R.id.blood_concentration,view -> {
                if (onItemChildClickListener != null){
                    onItemChildClickListener.onItemChildClick(view, holder, position, dto);
                }
            });


            // Delete reports only the button id and the item. The swipe menu is left as it is.
            holder.getView(R.id.btnDelete).setOnClickListener(view -> {
                if (swipeMenuItemClickListener != null) {
                    swipeMenuItemClickListener.onMenuItemClick(R.id.btnDelete, dto);
                }
            });
            // Edit reports to the listener and then closes the swipe menu, but only when the row's
            // root view is a SwipeItemLayout.
            holder.getView(R.id.btnEdit).setOnClickListener(view -> {
                if (swipeMenuItemClickListener != null) {
                    swipeMenuItemClickListener.onMenuItemClick(R.id.btnEdit, dto);
                    if (holder.getItemView() instanceof SwipeItemLayout) {
                        ((SwipeItemLayout) holder.getItemView()).close();
                    }
                }
            });
        }
    }

    /**
     * Builds a new layout manager and a new sub-adapter on every bind. A recycled card therefore
     * always shows the current item's drugs and never the previous item's.
     */
    private void bindSubItems(BaseViewHolder holder, List<PrescriptionSubItem> subItemList) {
        DisplayRecyclerView recyclerView = holder.getView(R.id.rv_sub_item);
        recyclerView.requestFocus();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        PrescriptionSubItemAdapter subItemAdapter = new PrescriptionSubItemAdapter(context, subItemList, R.layout.item_prescriptions_sub_item);
        recyclerView.setAdapter(subItemAdapter);
    }

    public void setOnSwipeMenuItemClickListener(SwipeItemLayout.SwipeMenuItemClickListener<PrescriptionDTO> onItemMenuClickListener) {
        this.swipeMenuItemClickListener = onItemMenuClickListener;
    }

    /**
     * Formats both dates as month-day. A null end date, or an end that formats the same as the
     * start, gives "起始于" plus the start date. Otherwise the two dates are joined with a hyphen.
     */
    private String formatCycle(Prescription prescription) {
        String beginDate = DateUtils.formatDate(prescription.getBeginDate(), "M月d日");
        String endDate = null;
        if (prescription.getEndDate() != null) {
            endDate = DateUtils.formatDate(prescription.getEndDate(), "M月d日");
        }
        if (TextUtils.isEmpty(endDate) || beginDate.equals(endDate)) {
            return "起始于" + beginDate;
        } else {
            return beginDate + "-" + endDate;
        }
    }
}
