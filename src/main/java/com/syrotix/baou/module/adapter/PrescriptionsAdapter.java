/*
 * Binds the prescription list. Each card shows the update time, prescription number and date
 * cycle, a nested list of drug rows, and the first attached image when the prescription has files.
 * getItemType picks type 1 for a prescription with a non-empty file list and 0 otherwise, and
 * getLayoutId maps those types to the graphic and plain layouts that convert fills. Taps on the
 * card, its sub-list and four action views all go through handleItemClick. Swipe delete and edit
 * buttons report to a separately set swipe listener.
 */
package com.syrotix.baou.module.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.syrotix.baou.R;
import com.syrotix.baou.core.base.BaseSelectAdapter;
import com.syrotix.baou.core.base.BaseViewHolder;
import com.syrotix.baou.core.base.MultiTypeSupport;
import com.syrotix.baou.core.entity.Prescription;
import com.syrotix.baou.core.entity.PrescriptionDTO;
import com.syrotix.baou.core.entity.PrescriptionFileMap;
import com.syrotix.baou.core.entity.PrescriptionSubItem;
import com.syrotix.baou.helper.utils.ResUtils;
import com.syrotix.baou.widget.SwipeItemLayout;

import java.util.List;

import neu.common.wrapper.utils.JodaTime;

import org.joda.time.LocalDate;

/**
 * Module: 处方列表适配器
 */

public class PrescriptionsAdapter extends BaseSelectAdapter<PrescriptionDTO, BaseViewHolder> {

    /**
     * Receives the swipe menu's delete and edit taps; it stays null until
     * setOnSwipeMenuItemClickListener is called, and until then the buttons do nothing.
     */
    private SwipeItemLayout.SwipeMenuItemClickListener<PrescriptionDTO> swipeListener;

    public PrescriptionsAdapter(Context context, List<PrescriptionDTO> data, MultiTypeSupport<PrescriptionDTO> typeSupport) {
        super(context, data, typeSupport);
    }

    @Override
    public void convert(BaseViewHolder holder, PrescriptionDTO item, int position, int viewType) {
        if (item != null) {
            // Prescription
            Prescription prescription = item.getPrescription();
            // PrescriptionSubItem
            List<PrescriptionSubItem> subItemList = item.getSubItemList();
            String updateTime = prescription.getUpdateTime();
            // An update from today reads as "今天 " plus the 24-hour time; older ones get the full
            // date-and-time pattern.
            if (JodaTime.isToday(updateTime)) {
                holder.setText(R.id.tv_time, "今天 "+JodaTime.format(updateTime, JodaTime.Pattern.HH_MM_24HOUR));
            } else {
                holder.setText(R.id.tv_time, JodaTime.format(updateTime, JodaTime.Pattern.YYYY_MM_DD_HH_MM_24HOUR_CH));
            }
            holder.setText(R.id.tv_prescriptions_number, prescription.getPrescriptionNumber())
                    .setText(R.id.tv_prescriptions_cycle, formatCycle(prescription));

            // The view type comes from getItemType below, so type 1 is used only when the file
            // list holds at least one entry, which is what lets get(0) in that branch reach an
            // element.
            switch (viewType) {
                case 0:
                    bindSubItems(holder, subItemList);
                    break;

                case 1:
                    bindSubItems(holder, subItemList);
                    // PrescriptionFileMap
                    List<PrescriptionFileMap> fileMapList = item.getFileMapList();
                    ImageView imageView = holder.getView(R.id.iv_img);
                    PrescriptionFileMap fileMap = fileMapList.get(0);
                    // Only the first attached file is shown on the card; its id is appended to the
                    // file query to form the URL Glide loads.
                    String url = "https://app.example/cloud/unify/common/file?file_id="+fileMap.getFileId();
                    Glide.with(context).load(url).into(imageView);
                    break;

                default:
                    break;
            }

            // Listeners are rebound on every bind because views are recycled and each closure
            // captures this row's position and item.
            bindClickListeners(holder, position, item);

            // 多选模式
            bindCheckBox(holder, position, item);

            // 左滑删除，右划编辑
            bindSwipeButtons(holder, item);
        }

    }

    /**
     * 点击监听模块
     *
     * @param holder   ViewHolder
     * @param position position
     * @param item     处方DTO
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindClickListeners(BaseViewHolder holder, int position, PrescriptionDTO item) {
        // cv_content is the card surface; its click and long-click handlers serve the whole row.
        View target = holder.getView(R.id.cv_content);

        //item title
        target.setOnClickListener(v -> handleItemClick(v, holder, position, item));
        //item rv
        holder.getView(R.id.rv_sub_item).setOnTouchListener((v, event) -> target.onTouchEvent(event));

        // The listener's result is returned so the framework knows whether the long click was
        // consumed; with no listener, false lets the event continue.
        target.setOnLongClickListener(v -> {
            if (itemLongClickListener != null) {
                return itemLongClickListener.onItemLongClick(v, holder, position, item);
            }
            return false;
        });


        // The four action views share the card's handler, so the receiving listener has to tell
        // them apart by the view it is given.
        holder.setOnClickListener(R.id.drug_reminding, v -> handleItemClick(v, holder, position, item));

        holder.setOnClickListener(R.id.drug_abnormality, v -> handleItemClick(v, holder, position, item));

        holder.setOnClickListener(R.id.adverse_reaction, v -> handleItemClick(v, holder, position, item));

        holder.setOnClickListener(R.id.blood_concentration, v -> handleItemClick(v, holder, position, item));

    }

    /**
     * 点击事件
     */
    private void handleItemClick(View v, BaseViewHolder holder, int position, PrescriptionDTO item) {
        // In edit mode any tap toggles this row's selection and the item click listener is not
        // called.
        if (isEditMode()) {
            toggleSelection(holder, position);
        } else {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(v, holder, position, item);
            }
        }
    }

    /**
     * 多选模式
     */
    private void bindCheckBox(BaseViewHolder holder, int position, PrescriptionDTO item) {
        final AppCompatImageView ivCheck = holder.getView(R.id.iv_check);
        if (isEditMode()) {
            ivCheck.setVisibility(View.VISIBLE);
            ivCheck.setImageResource(item.isSelected() ? R.drawable.ic_check : R.drawable.ic_uncheck);
            ivCheck.setColorFilter(item.isSelected() ? ResUtils.getColor(R.color.colorPrimary) : ResUtils.getColor(R.color.colorGray333));
        } else {
            ivCheck.setVisibility(View.GONE);
        }
        // Outside edit mode an empty listener is set, replacing any toggle listener a recycled
        // view still holds from an earlier edit-mode bind.
        ivCheck.setOnClickListener(isEditMode() ? v -> toggleSelection(holder, position) : v -> {
        });
    }

    /**
     * 左滑右滑的按钮
     *
     * @param holder ViewHolder
     * @param item   处方DTO
     */
    private void bindSwipeButtons(BaseViewHolder holder, PrescriptionDTO item) {
        holder.getView(R.id.btnDelete).setOnClickListener(v -> {
            if (swipeListener != null) {
                swipeListener.onMenuItemClick(R.id.btnDelete, item);
            }
        });

        holder.getView(R.id.btnEdit).setOnClickListener(v -> {
            if (swipeListener != null) {
                swipeListener.onMenuItemClick(R.id.btnEdit, item);//方法回调
                // The swipe menu is closed after an edit callback only when a listener is set and
                // the row's root view is a SwipeItemLayout; delete leaves the menu as it is.
                if (holder.getItemView() instanceof SwipeItemLayout) {
                    ((SwipeItemLayout) holder.getItemView()).close(); //编辑后关闭左滑菜单
                }
            }
        });
    }

    /**
     * fill sub item
     *
     * @param holder   ViewHolder
     * @param subItems List<PrescriptionSubItem>
     */
    private void bindSubItems(BaseViewHolder holder, List<PrescriptionSubItem> subItems) {
        RecyclerView subItemRv = (RecyclerView) holder.getView(R.id.rv_sub_item);
        // Nested scrolling is off so the inner list does not scroll on its own inside the outer
        // list.
        subItemRv.setNestedScrollingEnabled(false);
        subItemRv.setLayoutManager(new LinearLayoutManager(context));
        // A new sub-item adapter and layout manager are created on every bind, so a recycled row
        // never keeps a previous prescription's drugs.
        PrescriptionSubItemAdapter subItemAdapter = new PrescriptionSubItemAdapter(context, subItems, R.layout.item_prescriptions_sub_item);
        subItemRv.setAdapter(subItemAdapter);
    }

    /**
     * multi type support
     *
     * @return MultiTypeSupport
     */
    @Override
    protected MultiTypeSupport<PrescriptionDTO> getMultiTypeSupport() {
        return new MultiTypeSupport<PrescriptionDTO>() {

            @Override
            public int getLayoutId(int itemType) {
                // Any type other than 0 or 1 falls back to the plain layout.
                int layoutId = R.layout.item_pure_prescriptions;
                switch (itemType) {
                    case 0:
                        layoutId = R.layout.item_pure_prescriptions;
                        break;

                    case 1:
                        layoutId = R.layout.item_graphic_prescriptions;
                        break;

                    default:
                        break;

                }

                return layoutId;
            }

            @Override
            public int getItemType(int position, PrescriptionDTO item) {
                int itemType = 0;

                List<PrescriptionFileMap> fileMapList = item.getFileMapList();
                if (fileMapList != null && !fileMapList.isEmpty()) {
                    itemType = 1;
                }

                return itemType;
            }

        };
    }

    public void setOnSwipeMenuItemClickListener(SwipeItemLayout.SwipeMenuItemClickListener<PrescriptionDTO> swipeListener) {
        this.swipeListener = swipeListener;
    }

    private String formatCycle(Prescription p) {
        // Both dates are rendered with the month-day pattern before they are compared.
        String start = new LocalDate(p.getBeginDate()).toString(JodaTime.Pattern.MM_DD_CH.value());
        String end = p.getEndDate() != null ? new LocalDate(p.getEndDate()).toString(JodaTime.Pattern.MM_DD_CH.value()) : null;
        // A missing end date, or one that formats to the same month and day as the start, yields
        // "起始于" plus the start; otherwise the result is start, a hyphen and end.
        if (!TextUtils.isEmpty(end) && !start.equals(end)) {
            return start + "-" + end;
        }
        return "起始于" + start;
    }

}
