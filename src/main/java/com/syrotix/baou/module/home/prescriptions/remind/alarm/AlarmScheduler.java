/*
 * Turns a medication reminder's date range and ";"-separated "HH:mm" times into future reminder
 * moments, then asks AlarmService to schedule or cancel one alarm per moment. days lists each date
 * in the range, and computeTimes crosses those dates with the times and drops past moments. Each
 * moment's alarm id joins the reminder id with a four-digit index. One lazily created instance
 * holds the shared yyyy-MM-dd parser.
 */
package com.syrotix.baou.module.home.prescriptions.remind.alarm;

import com.syrotix.baou.bean.DrugRemindBean;
import com.syrotix.baou.common.service.AlarmService;
import com.syrotix.baou.helper.util.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AlarmScheduler {
    private static AlarmScheduler instance;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    private AlarmScheduler() {
    }

    /**
     * Creates the single instance on the first call; later calls return the same one.
     */
    public static AlarmScheduler getInstance() {
        if (instance == null) {
            synchronized (AlarmScheduler.class) {
                if (instance == null) {
                    instance = new AlarmScheduler();
                }
            }
        }
        return instance;
    }


    /**
     * Returns null on any failure, such as a date not in yyyy-MM-dd form, a time without ":" or
     * non-numeric parts; callers treat null as a format error. With start equal to end and times
     * "08:00;20:00", the one day gives two moments, each kept only if it is still after now.
     */
    private ArrayList<Calendar> computeTimes(String startTime, String endTime, List<String> times) {
        try {
            ArrayList<Date> dayList = days(startTime, endTime);

            ArrayList<Calendar> reminds = new ArrayList<>();
            for (Date day : dayList) {
                //遍历日期，与ring的时分合并为一个日期
                for (String time : times) {
                    String[] split = time.split(":");
                    // Cloned so setting the hour and minute does not change the day shared across
                    // the inner loop.
                    Date d = (Date) day.clone();
                    d.setHours(Integer.parseInt(split[0]));
                    d.setMinutes(Integer.parseInt(split[1]));

                    Calendar cal = Calendar.getInstance();
                    cal.setTime(d);
                    //没有过的提醒时间点才需要提醒，即保留未来的时间点
                    if (cal.after(Calendar.getInstance()))
                        reminds.add(cal);
                }
            }
            return reminds;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Each day from start to end, the days computeTimes combines with the times.
     */
    private ArrayList<Date> days(String startTime, String endTime) throws ParseException {
        //新建date存放起止时间
        Date start = dateFormat.parse(startTime);
        Date end = dateFormat.parse(endTime);
        //避免了当天时间相同的情况,闹钟设置必然失败的情况
        end.setHours(23);
        start.setMinutes(59);

        ArrayList<Date> dayList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(start);
        calendar.add(Calendar.DAY_OF_YEAR, 0);

        Calendar endDay = Calendar.getInstance();
        endDay.setTime(end);
        // Each added Date keeps the start's 00:59, which computeTimes overwrites with the
        // reminder's hour and minute.
        while (calendar.before(endDay)) {
            dayList.add(calendar.getTime());
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        return dayList;
    }


    /**
     * Counts the days from start to end as computeTimes does, or 0 if a date fails to parse.
     */
    private int countDays(String startTime, String endTime) {
        try {
            return days(startTime, endTime).size();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }


    /**
     * Cancels the id of every index up to the number of moments in the whole range, which covers
     * every index schedule can have given.
     */
    public void cancel(AlarmService alarmService, DrugRemindBean bean) {
        String[] timeParts = bean.getTimes().split(";");
        List<String> times = new ArrayList<>();
        times.addAll(Arrays.asList(timeParts));

        // Only a null result matters here; it stops cancelling when the dates or times do not
        // parse.
        ArrayList<Calendar> reminds = getInstance().computeTimes(bean.getStartTime(), bean.getEndTime(), times);
        if (reminds == null) {
            ToastUtils.showError("时间格式有误，闹钟设置失败");
            return;
        }
        // Counts past moments too, because this code cannot tell which moments were still in the
        // future when schedule ran. For example, three days with two times cancel the ids with
        // indexes 0 to 5.
        int count = countDays(bean.getStartTime(), bean.getEndTime()) * times.size();
        for (int i = 0; i < count; i++) {

            // Integer.valueOf throws once the joined digits pass the int range, e.g. id 300000
            // and index 0 give 3000000000.
            alarmService.cancelAlarm(Integer.valueOf(bean.getId() + String.format(Locale.US, "%04d", i)));
        }
    }


    public void schedule(AlarmService alarmService, DrugRemindBean bean) {
        String[] timeParts = bean.getTimes().split(";");
        List<String> times = new ArrayList<>();
        times.addAll(Arrays.asList(timeParts));

        ArrayList<Calendar> reminds = computeTimes(bean.getStartTime(), bean.getEndTime(), times);
        if (reminds == null) {
            ToastUtils.showError("时间格式有误，闹钟设置失败");
            return;
        }

        int alarmId;
        // Unit "1" shows as mg; any other value shows as ml.
        String units = bean.getUnit().equals("1") ? "mg" : "ml";
        String title = bean.getDrugName() + "，" + bean.getDrugDose() + units;

        // Indexes count only future moments, so the first future moment gets index 0 even when
        // earlier moments in the range have passed.
        for (int i = 0; i < reminds.size(); i++) {

            // e.g. id 7 and index 10 give 70010.
            alarmId = Integer.valueOf(bean.getId() + String.format(Locale.US, "%04d", i));
            AlarmItem item = new AlarmItem(title, bean.getRemark(), alarmId, reminds.get(i).getTimeInMillis());
            item.setUpdateTime(System.currentTimeMillis());

            alarmService.scheduleAlarm(reminds.get(i), item);
        }
    }

}
