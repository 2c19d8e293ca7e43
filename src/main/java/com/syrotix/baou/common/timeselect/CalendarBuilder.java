/*
 * Builds the flat item lists behind the date and month pickers. buildMonthDays lays out each month
 * as one title item, then null placeholders for the weekdays before the 1st, then one item per
 * day, and reports where today's month and day landed. buildYearMonths lays out each year as one
 * title item followed by twelve month items. Both move a single Calendar forward in place and
 * record its millis at each item, so every item keeps the time of day of the input date.
 */
package com.syrotix.baou.common.timeselect;

import com.syrotix.baou.helper.util.DateUtils;
import com.syrotix.baou.helper.util.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarBuilder {

    /**
     * 从开始时间开始，构造{monthCount}个月的日历Item，并定位当前日到当前列表所在的位置
     *
     * @param beginDate  开始日期，即起始月期
     * @param monthCount 几个月的天数
     * @param mRangeSelectListener 接收当月标题位置和当天位置，可为null
     * @return 构造好的数据列表
     */
    public static List<SelectTimeBean> buildMonthDays(Date beginDate, int monthCount, SelectDateFragment.RangeSelectListener mRangeSelectListener) {
        // A null start means now; only day and month fields are changed below, so this moment's
        // time of day ends up in every item's millis.
        if (beginDate == null) {
            beginDate = new Date();// 现在的日期
        }
        List<SelectTimeBean> days = new ArrayList<>();

        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(beginDate);

        // 当前日期，用于和列表中的时间对比
        Calendar calendar = Calendar.getInstance();

        // Both stay -1 when today's month or day is not among the built months, and the listener
        // then receives -1.
        int markMonthIndex = -1;// 选中当月记录下来的位置
        int markDayIndex = -1;// 选中当天记录下来的位置

        for (int i = 0; i < monthCount; i++) {
            // 首次使用开始日期所在月，以后每次推进一个月
            int currentMonthDaysCount;
            if (i == 0) {
                currentMonthDaysCount = currentCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            } else {
                // Adding a month from the previous month's last day still lands in the next month
                // because Calendar clamps the day, e.g. the 31st becomes the 30th of a 30-day
                // month; the day is reset to 1 just after.
                currentCalendar.add(Calendar.MONTH, 1);
                currentMonthDaysCount = currentCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            }

            // Day 1 must be set before DAY_OF_WEEK is read so the offset is that of the month's
            // first day.
            currentCalendar.set(Calendar.DAY_OF_MONTH, 1);
            // 减1后0代表星期天，改为7；周一为1，周六为6
            int weekIndex = currentCalendar.get(Calendar.DAY_OF_WEEK) - 1;
            // Example: a month starting on Wednesday gives DAY_OF_WEEK 4 and weekIndex 3, so the
            // title is at j=0, nulls at j=1 and 2, and day 1 at j=3; a 31-day month yields 34
            // entries. A Sunday start gives 7 and six nulls.
            if (weekIndex == 0) weekIndex = 7;

            List<SelectTimeBean> currentMonthList = new ArrayList<>();
            // 月份标题、月初空间占位以及当月各天
            for (int j = 0; j < weekIndex - 1 + 1 + currentMonthDaysCount; j += 1) {
                SelectTimeBean bean = new SelectTimeBean();
                if (j == 0) {
                    // 月初显示月份
                    if (markMonthIndex == -1) {
                        if (currentCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) &&
                                currentCalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)) {
                            // days does not yet hold this month's entries, so its size is the
                            // index this title will take.
                            markMonthIndex = days.size();
                            Logger.debug("markMonthIndex : " + markMonthIndex);
                            Logger.debug("currentCalendar : " + DateUtils.formatDefault(calendar.getTimeInMillis()));
                            Logger.debug("calendar : " + DateUtils.formatDefault(currentCalendar.getTimeInMillis()));
                        }
                    }

                    bean.setShowTitle(true);// 显示标题
                    bean.setCurrentDate(currentCalendar.getTimeInMillis());// 设置日历值
                } else if (j < weekIndex) {
                    // 月初的空间占位
                    bean = null;
                } else {
                    // 其他,默认都是非选中的,显示当天的日期
                    bean.setShowTitle(false);// 不显示标题

                    // 现在日历为{weekIndex - 1 + 1}的那一天，也就是从第一个数字开始
                    currentCalendar.set(Calendar.DAY_OF_MONTH, j + 1 - weekIndex);
                    bean.setCurrentDate(currentCalendar.getTimeInMillis());

                    if (markDayIndex == -1) {
                        if (currentCalendar.get(Calendar.YEAR) == calendar.get(Calendar.YEAR) &&
                                currentCalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH) &&
                                currentCalendar.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)) {
                            bean.setSelected(true);
                            // days.size() is where this month starts in the final list, and j is
                            // the offset inside it.
                            markDayIndex = days.size() + j;
                            Logger.debug("currentCalendar : " + DateUtils.formatDefault(calendar.getTimeInMillis()));
                            Logger.debug("calendar : " + DateUtils.formatDefault(currentCalendar.getTimeInMillis()));
                        }
                    }
                }
                // Placeholders go in as null entries, so code reading this list must handle null
                // items.
                currentMonthList.add(bean);
            }
            days.addAll(currentMonthList);
        }
        if (mRangeSelectListener != null) {
            mRangeSelectListener.onRangeSelected(markMonthIndex, markDayIndex);
        }
        return days;
    }

    /**
     * 构建月份数据，默认起始月为1月
     *
     * @param date      起始时间
     * @param yearCount 从起始时间所在年份开始，构建几个年份
     * @return 结果
     */
    public static List<SelectTimeBean> buildYearMonths(Date date, int yearCount) {
        // Null means the current year.
        if (date == null) {
            date = new Date();// 现在的日期
        }
        List<SelectTimeBean> months = new ArrayList<>();
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(date);
        currentCalendar.set(Calendar.DAY_OF_MONTH, 1);
        // Day 1 keeps the later month changes from overflowing; with the 31st, moving to February
        // would spill into March. The year of the input is kept, so output starts at January of
        // that year.
        currentCalendar.set(Calendar.MONTH, 0);

        // 每年一个标题加12个月
        for (int i = 0; i < yearCount; i++) {
            // Each year adds 13 entries, e.g. yearCount 2 gives 26, and the title holds January 1
            // of its year.
            for (int j = 0; j < 12 + 1; j++) {
                SelectTimeBean bean = new SelectTimeBean();
                if (j == 0) {
                    bean.setShowTitle(true);// 显示标题
                    bean.setCurrentDate(currentCalendar.getTimeInMillis());// 设置日历值
                } else {
                    bean.setShowTitle(false);// 不显示标题
                    // Each month item records its first day before the calendar steps forward.
                    // After December, month 12 is normalized by the lenient Calendar to January of
                    // the next year, which the next title records.
                    bean.setCurrentDate(currentCalendar.getTimeInMillis());// 设置日历值
                    // 月份增加1来推进
                    currentCalendar.set(Calendar.MONTH, currentCalendar.get(Calendar.MONTH) + 1);
                }
                months.add(bean);
            }
        }
        return months;
    }
}
