/*
 * Feeds a paged RecyclerView list of medication abnormality items, drawing header items as date
 * rows and all other items as content rows. getItemViewType picks the row kind, onCreateViewHolder
 * inflates the matching layout and onBindViewHolder hands the item to that holder. Content rows
 * format a relative day, a time slot and a course day, open a detail dialog on click, and send
 * edit and delete from the swipe buttons or a long-press menu to one listener. bindPrescription
 * must run before content rows are bound or clicked.
 */
package com.syrotix.baou.module.home.prescriptions.unusual;

import android.annotation.SuppressLint;
import android.arch.paging.PagedListAdapter;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrotix.baou.R;
import com.syrotix.baou.core.entity.PrescriptionDTO;
import com.syrotix.baou.module.home.prescriptions.model.MedicAbnormalItem;
import com.syrotix.baou.widget.MedicAbnorLineView;
import com.syrotix.baou.widget.SwipeItemLayout;
import com.syrotix.baou.widget.menu.ActionMenuItem;
import com.syrotix.baou.widget.menu.ActionMenuDialog;
import com.syrotix.baou.widget.dialog.base.DialogBindListener;
import com.syrotix.baou.widget.dialog.base.DialogViewHolder;

import neu.common.wrapper.utils.JodaTime;

import org.joda.time.LocalDate;
import org.joda.time.Period;
import org.joda.time.PeriodType;

class MedicAbnormalAdapter extends PagedListAdapter<MedicAbnormalItem, RecyclerView.ViewHolder> {

    /**
     * Both checks compare whole items with equals, so an item with any changed field counts as a
     * different item and is replaced rather than updated in place.
     */
    private static final DiffUtil.ItemCallback<MedicAbnormalItem> diffCallback = new DiffUtil.ItemCallback<MedicAbnormalItem>() {

        @Override
        public boolean areItemsTheSame(@NonNull MedicAbnormalItem oldItem, @NonNull MedicAbnormalItem newItem) {
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areContentsTheSame(@NonNull MedicAbnormalItem oldItem, @NonNull MedicAbnormalItem newItem) {
            return oldItem.equals(newItem);
        }
    };

    private FragmentManager fragmentManager;

    /**
     * The prescription's begin date anchors the course-day count shown on content rows.
     */
    private PrescriptionDTO prescription;

    private SwipeItemLayout.SwipeMenuItemClickListener<MedicAbnormalItem> swipeMenuListener;

    MedicAbnormalAdapter() {
        super(diffCallback);
    }


    void bindPrescription(PrescriptionDTO prescription, FragmentManager fragmentManager) {
        this.prescription = prescription;
        this.fragmentManager = fragmentManager;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // view type 1 is a date header row
        if (viewType == 1) {
            return new DateHeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_medication_abnormal_header, parent, false));
        }
        // Every other type gets a content row, including the default type returned for positions
        // whose item is null.
        return new ContentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_medication_abnormal_content, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ContentViewHolder) {
            // A paged list can return null for a position that has not loaded yet; such a row
            // keeps whatever it showed before.
            if (getItem(position) != null) {
                ((ContentViewHolder) holder).bind(getItem(position), createDetailClickListener(position));
            }
        } else {
            ((DateHeaderViewHolder) holder).bind(getItem(position));
        }
    }


    @SuppressLint("InflateParams")
    private View.OnClickListener createDetailClickListener(int position) {
        // The item is captured at bind time, so it matches the row as displayed.
        MedicAbnormalItem item = getItem(position);
        // The fragment manager is read from the field when the row is clicked, not when the
        // listener is made.
        return view -> {
            MedicAbnormalDetailDialog.DetailDialogBuilder builder = new MedicAbnormalDetailDialog.DetailDialogBuilder(fragmentManager);
            // The dialog's views are filled through this bind listener, using the item captured
            // above.
            builder.setBindListener((DialogBindListener) (holder, dialogView, dialog) -> fillDetailDialog(holder, item))
                    .show();
        };
    }

    /**
     * Looks up each detail view by id in the dialog layout and fills it from the item. The reason
     * and influence sections are hidden when their text is null or empty.
     */
    private void fillDetailDialog(DialogViewHolder holder, MedicAbnormalItem item) {
        ImageView itemIcon = (ImageView) holder.getView(R.id.medic_detail_icon);
        TextView itemStatus = (TextView) holder.getView(R.id.medic_detail_abnormal_status);
        TextView drugName = (TextView) holder.getView(R.id.medic_detail_abnormal_drug);
        TextView realAndAdvice = (TextView) holder.getView(R.id.medic_detail_abnormal_realAndAdvice);
        TextView abnormalTime = (TextView) holder.getView(R.id.medic_detail_date);
        TextView timeZone = (TextView) holder.getView(R.id.medic_detail_timezone);
        LinearLayout reasonLayout = (LinearLayout) holder.getView(R.id.ll_medic_detail_reason);
        TextView reason = (TextView) holder.getView(R.id.medic_detail_reason);
        LinearLayout influenceLayout = (LinearLayout) holder.getView(R.id.ll_medic_detail_influence);
        TextView influence = (TextView) holder.getView(R.id.medic_detail_influence);

        // Types 1, 2 and 3 set the under-taken, missed and over-taken icon and label; any other
        // type leaves both as the layout has them.
        switch (item.getAbnormalType()) {
            case 1: {
                itemIcon.setImageResource(R.drawable.ic_less);
                itemStatus.setText("少服药品");
                break;
            }
            case 2: {
                itemIcon.setImageResource(R.drawable.ic_leak);
                itemStatus.setText("漏服药品");
                break;
            }
            case 3: {
                itemIcon.setImageResource(R.drawable.ic_more);
                itemStatus.setText("多服药品");
                break;
            }
        }

        drugName.setText(item.getDrugName());
        // Shows the actual dose and then the advised dose: an actual 10 and an advice of 5 give
        // "10mg/5mg". With no abnormality record the text is empty.
        realAndAdvice.setText(item.getDrugAbnormal() == null ? "" : item.getDrugAbnormal().getActualUsage() + "mg/" + item.getDrugAbnormal().getAdviceUsage() + "mg");
        abnormalTime.setText(JodaTime.format(item.getDrugAbnormal().getAbnormalityTime(), JodaTime.DatePattern.YYYY_MM_DD));

        // Time zone "1" shows morning and "2" shows noon. Every other value, null included, shows
        // evening here, whereas the list row shows a dash for unknown values.
        if ("1".equals(item.getDrugAbnormal().getTimeZone())) {
            timeZone.setText("早上");
        } else if ("2".equals(item.getDrugAbnormal().getTimeZone())) {
            timeZone.setText("中午");
        } else {
            timeZone.setText("晚上");
        }

        if (TextUtils.isEmpty(item.getDrugAbnormal().getReason())) {
            reasonLayout.setVisibility(View.GONE);
        } else {
            reasonLayout.setVisibility(View.VISIBLE);
            reason.setText(item.getDrugAbnormal().getReason());
        }

        if (TextUtils.isEmpty(item.getDrugAbnormal().getInfluence())) {
            influenceLayout.setVisibility(View.GONE);
        } else {
            influenceLayout.setVisibility(View.VISIBLE);
            influence.setText(item.getDrugAbnormal().getInfluence());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Header items get type 1. Content items and null positions fall back to the adapter's
        // default type, which onCreateViewHolder treats as a content row.
        MedicAbnormalItem currentItem = getItem(position);
        if (currentItem != null) {
            return currentItem.isHeader() ? 1 : super.getItemViewType(position);
        }
        return super.getItemViewType(position);
    }

    /**
     * Holds one abnormality row's views, which ButterKnife.bind fills in the constructor through
     * the matching ViewBinding class.
     */
    class ContentViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvTime)
        TextView timeTv;

        @BindView(R.id.tvTimeRange)
        TextView timeRangeTv;

        @BindView(R.id.tvTimeFrom)
        TextView timeFromTv;

        @BindView(R.id.ivMedicType)
        ImageView medicTypeIv;

        @BindView(R.id.tvMedicType)
        TextView medicTypeTv;

        @BindView(R.id.tvMedicName)
        TextView medicNameTv;

        @BindView(R.id.lineView)
        MedicAbnorLineView lineView;

        @BindView(R.id.mainItem)
        ViewGroup mainItem;

        ContentViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }


        /**
         * Sets every field and listener on each call, because a recycled holder still carries the
         * previous row's views and listeners. Each listener captures the item from this call.
         */
        void bind(MedicAbnormalItem item, View.OnClickListener detailListener) {
            timeTv.setText(relativeDateLabel(item.getDrugAbnormal().getAbnormalityTime()));
            timeRangeTv.setText(timeZoneLabel(item.getDrugAbnormal().getTimeZone()));
            timeFromTv.setText(formatServiceDay(item.getDate()));
            medicNameTv.setText(item.getDrugName());
            medicTypeIv.setImageLevel(item.getAbnormalType());
            mainItem.setClickable(true);
            mainItem.setOnClickListener(detailListener);

            // Types 1, 2 and 3 pick a blue, orange or red line with the under, missed or over
            // label; any other type keeps the line colour and label already on the row.
            switch (item.getAbnormalType()) {
                case 1:
                    lineView.useBlueColor();
                    medicTypeTv.setText("少服");

                    break;
                case 2:
                    lineView.useOrangeColor();
                    medicTypeTv.setText("漏服");

                    break;
                case 3:
                    lineView.useRedColor();
                    medicTypeTv.setText("多服");
                    break;
            }

            // The swipe buttons report the same ids that the long-press menu uses, so the listener
            // handles both paths alike.
            itemView.findViewById(R.id.btnEdit)
                    .setOnClickListener(v -> {
                        if (swipeMenuListener != null) {
                            swipeMenuListener
                                    .onMenuItemClick(R.id.btnEdit, item);
                        }
                    });

            itemView.findViewById(R.id.btnDelete)
                    .setOnClickListener(v -> {
                        if (swipeMenuListener != null) {
                            swipeMenuListener
                                    .onMenuItemClick(R.id.btnDelete, item);
                        }
                    });

            // A long press opens an edit/delete menu on the row. Returning true consumes the
            // press, so the row's click listener does not also fire.
            mainItem.setOnLongClickListener(v -> {

                ActionMenuDialog dialog = new ActionMenuDialog(v.getContext());
                dialog.addItems(new ActionMenuItem().setTitle("编辑"),
                        new ActionMenuItem().setTitle("删除")
                );

                // Dismissing the menu clears the row's activated state.
                dialog.setOnDismissListener(() -> v.setActivated(false));

                // Position 0 is edit and position 1 is delete, in the order the items were added
                // above; both map onto the swipe button ids.
                dialog.setOnItemClickListener((adapterView, v1, position, l) -> {
                    if (position == 0) {
                        if (swipeMenuListener != null) {
                            swipeMenuListener.onMenuItemClick(R.id.btnEdit, item);
                        }
                    }

                    if (position == 1) {
                        if (swipeMenuListener != null) {
                            swipeMenuListener.onMenuItemClick(R.id.btnDelete, item);
                        }
                    }
                });

                // The offsets are half the row width and minus half its height: a 400 by 100 pixel
                // row gives 200 and -50.
                dialog.show(v, v.getWidth() / 2, -v.getHeight() / 2);
                return true;
            });

        }


        /**
         * Counts from the prescription's begin date to the item date and adds one, so a separation
         * of 0 reads as day 1. It needs bindPrescription to have set the prescription first.
         */
        private String formatServiceDay(String dateFrom) {
            LocalDate begin = new LocalDate(prescription.getPrescription().getBeginDate());
            LocalDate from = new LocalDate(dateFrom);
            return "服药第" + (JodaTime.separate(begin, from) + 1) + "天";
        }


        private String timeZoneLabel(String timeZone) {
            switch (timeZone) {
                case "1":
                    return "早上";
                case "2":
                    return "中午";
                case "3":
                    return "晚上";
                default:
                    return "-";
            }
        }


        /**
         * Takes the whole days from the date to now. 0 gives today, 1 yesterday and 2 the day
         * before yesterday. A future date, or one older than that (5 days, say), is shown in the
         * MM_DD_CH pattern.
         */
        private String relativeDateLabel(String date) {
            Period period = new Period(JodaTime.toMillis(date), System.currentTimeMillis(), PeriodType.days());

            switch (period.getDays()) {
                case 0:
                    return "今天";
                case 1:
                    return "昨天";
                case 2:
                    return "前天";
                default:
                    return JodaTime.format(date, JodaTime.DatePattern.MM_DD_CH);
            }
        }
    }

    class DateHeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvDate)
        TextView dateTv;

        @BindView(R.id.lineView)
        MedicAbnorLineView lineView;


        DateHeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }


        /**
         * Turns off circle drawing on the line view and shows the item's header date.
         */
        public void bind(MedicAbnormalItem item) {
            lineView.setNeedDrawCircle(false);
            dateTv.setText(item.getHeaderDate());
        }
    }


    /**
     * Receives edit and delete from both the swipe buttons and the long-press menu. It may be set
     * after rows are bound, because the listeners read the field at click time.
     */
    public void setOnSwipeMenuItemClickListener(SwipeItemLayout.SwipeMenuItemClickListener<MedicAbnormalItem> swipeMenuItemClickListener) {
        swipeMenuListener = swipeMenuItemClickListener;
    }

}
