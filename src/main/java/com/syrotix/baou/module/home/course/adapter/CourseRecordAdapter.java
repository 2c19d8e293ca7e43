/*
 * Backs a RecyclerView whose first row is a header and whose other rows each show one event from
 * the constructor's list. Row 0 shows the date and week day of the first event. Row n shows event
 * n-1 with a card color cycling through a resource array, plus its time of day and its duration in
 * minutes and seconds. Clicks on a row, its edit view and its delete view all go to one
 * ItemChildClickListener with the row position and event. The adapter also tracks which row's
 * swipe menu is open and keeps each row's swipe layout so closeItem can close it.
 */
package com.syrotix.baou.module.home.course.adapter;

import static neu.common.wrapper.utils.JodaTime.Format.HH_MM_24HOUR;
import static neu.common.wrapper.utils.JodaTime.Format.YYYY_MM_DD_CH;
import static neu.common.wrapper.utils.JodaTime.Format.YYYY_MM_DD_HH_MM_SS_24HOUR;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrotix.baou.R;
import com.syrotix.baou.module.home.course.courseapi.CourseRecordBean;
import com.syrotix.baou.widget.SwipeRightItemLayout;

import java.util.List;
import java.util.Locale;

import neu.common.wrapper.utils.JodaTime;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;

/**
 * 发作记录列表数据适配器
 */

public class CourseRecordAdapter extends RecyclerView.Adapter {
  /**
   * The caller's list itself is kept. Row n maps to index n-1 because row 0 is the header.
   */
  private List<CourseRecordBean.EventsBean> events;

  /**
   * Swipe layouts keyed by layout position at bind time, so closeItem can reach the layout shown
   * at a row; a rebound holder is stored again under its new key.
   */
  private SparseArray<SwipeRightItemLayout> swipeLayouts = new SparseArray<>();

  /**
   * -1 means no swipe menu is open; any other value is the row whose menu last reported opening.
   */
  private int expandedPosition = -1;

  public CourseRecordAdapter(List<CourseRecordBean.EventsBean> events) {
    this.events = events;
  }

  @Override
  @NonNull
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // View type 1 is the header; any other type, including the default from getItemViewType,
    // creates a content row.
    if (viewType == 1) {
      return new HeaderViewHolder(
          LayoutInflater
              .from(parent.getContext())
              .inflate(R.layout.item_course_record_header, parent, false));
    } else {
      return new ContentViewHolder(
          LayoutInflater
              .from(parent.getContext())
              .inflate(R.layout.item_course_record_content, parent, false));
    }
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof ContentViewHolder) {
      ((ContentViewHolder) holder).bind(position);
    } else {
      ((HeaderViewHolder) holder).bind();
    }
  }

  @Override
  public int getItemViewType(int position) {
    // Only row 0 gets type 1. Other rows fall back to the base adapter's type, 0 by default, which
    // onCreateViewHolder treats as content.
    return position == 0 ? 1 : super.getItemViewType(position);
  }

  @Override
  public int getItemCount() {
    // One extra row is counted for the header, so 3 events give 4 rows. A null list gives no rows
    // at all, not even the header.
    return events == null ? 0 : events.size() + 1;
  }

  private ItemChildClickListener itemChildClickListener;

  public void setOnItemChildClickListener(ItemChildClickListener itemChildClickListener) {
    this.itemChildClickListener = itemChildClickListener;
  }

  public int getExpandedPosition() {
    return expandedPosition;
  }

  /**
   * Does nothing when no layout was stored for the position, such as a row that was never bound.
   */
  public void closeItem(int position) {
    SwipeRightItemLayout layout = swipeLayouts.get(position);
    if (layout != null) {
      layout.closeMenu();
    }
  }

  class HeaderViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.morbidityWeekTv)
    TextView morbidityWeekTv;
    @BindView(R.id.morbidityDateTimeTv)
    TextView morbidityDateTimeTv;

    HeaderViewHolder(@NonNull View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }

    void bind() {
      // The header always describes the first event in the list and returns early if that entry is
      // null.
      CourseRecordBean.EventsBean eventsBean = events.get(0);

      if (eventsBean == null) {
        return;
      }

      CourseRecordBean.MorbidityLog morbidityLog = eventsBean.getMorbidityLog();
      if (morbidityLog != null) {
        String morbidityTime = morbidityLog.getMorbidityTime();
        String formattedMorbidityTime = JodaTime.format(morbidityTime, YYYY_MM_DD_CH);

        // The same time string is parsed with the full date-time pattern to get the Joda-Time week
        // day, 1 for Monday through 7 for Sunday.
        int dayOfWeek = LocalDate.parse(morbidityTime, DateTimeFormat.forPattern(YYYY_MM_DD_HH_MM_SS_24HOUR.value()))
                .dayOfWeek()
                .get();

        morbidityDateTimeTv.setText(formattedMorbidityTime);
        morbidityWeekTv.setText(JodaTime.weekDay(dayOfWeek));
        JodaTime.format(morbidityTime, YYYY_MM_DD_CH);
      }
    }
  }

  public class ContentViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.swipeRightItemLayout)
    public SwipeRightItemLayout swipeRightItemLayout;
    @BindView(R.id.cardView)
    CardView cardView;
    @BindView(R.id.detailIb)
    View detailIb;
    @BindView(R.id.listEdit)
    View listEdit;
    @BindView(R.id.listDelete)
    View listDelete;

    @BindView(R.id.morbidityTimeTv)
    TextView morbidityTimeTv;
    @BindView(R.id.continueSecondTv)
    TextView continueSecondTv;

    private int[] colors;

    ContentViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      // Colors are read once per holder from a resource array and picked at bind time.
      colors = itemView.getContext().getResources().getIntArray(R.array.course_record_item_colors);
    }

    public void bind(int position) {
      // Content rows start at 1, so row 1 takes colors[0] and row 7 takes colors[0] again; the
      // cycle length is fixed at 6.
      cardView.setCardBackgroundColor(colors[(position - 1) % 6]);

      CourseRecordBean.EventsBean eventsBean = events.get(position - 1);
      CourseRecordBean.MorbidityLog morbidityLog = eventsBean.getMorbidityLog();

      // Row, edit and delete clicks all go to the same listener, which tells them apart by the
      // clicked view. The listener must be set before any click, since it is called without a null
      // check.
      swipeRightItemLayout.setOnClickListener(view ->
              itemChildClickListener.onItemChildClick(view, position, eventsBean));

      // Opening the menu records this row as expanded; closing it resets the value to -1.
      swipeRightItemLayout.setOnStateChangedListener((opened) ->
              expandedPosition = !opened ? -1 : position);

      swipeLayouts.put(getLayoutPosition(), swipeRightItemLayout);

      listEdit.setOnClickListener(view ->
              itemChildClickListener.onItemChildClick(view, position, eventsBean));

      listDelete.setOnClickListener(view ->
              itemChildClickListener.onItemChildClick(view, position, eventsBean));

      if (morbidityLog != null) {
        morbidityTimeTv.setText(formatMorbidityTime(morbidityLog.getMorbidityTime()));
        continueSecondTv.setText(
                formatContinueTime(
                  continueSecondTv.getContext(),
                  morbidityLog.getContinueSecond()));
      }
    }

    private String formatContinueTime(Context context, int continueSecond) {
      // Splits the duration into whole minutes and remaining seconds; for example, 125 becomes 2
      // and 5, which are passed as the two format arguments.
      int minutes = continueSecond / 60;
      int seconds = continueSecond % 60;
      return String.format(Locale.getDefault(), context.getString(R.string.text_attack_time_format), minutes, seconds);
    }

    private String formatMorbidityTime(String morbidityTime) {
      // Only the 24-hour hour and minute of the stored time are shown in the row.
      return JodaTime.format(morbidityTime, HH_MM_24HOUR);
    }
  }

  public interface ItemChildClickListener {
    /**
     * position is the adapter row, so the event's list index is position - 1.
     */
    void onItemChildClick(View view, int position, CourseRecordBean.EventsBean bean);
  }
}
