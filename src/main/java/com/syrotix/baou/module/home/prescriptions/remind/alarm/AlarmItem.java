/*
 * Serializable value object for one reminder moment. It holds a title, a note, the alarm id that
 * keys both its Alarm table row and its PendingIntent, the time in epoch milliseconds, a delay
 * counter and the last update time. AlarmRepository reads and writes these fields column by
 * column.
 */
package com.syrotix.baou.module.home.prescriptions.remind.alarm;

import java.io.Serializable;
import java.util.Calendar;

public class AlarmItem implements Serializable {
    private static final long serialVersionUID = -2087922386902172928L;

    private String title;            //提醒标题
    private String tag;              //备注
    private int alarmId;              //闹钟id，与remind_id相关联
    private long time;               //提醒时间
    /**
     * Counts delays; AlarmRepository.delayAlarm stores this plus its argument.
     */
    private int delay = 0;          //延迟时间
    private long updateTime;        //更新时间

    public AlarmItem() {
    }

    public AlarmItem(String title, String tag, int alarmId, long time) {
        this.title = title;
        this.tag = tag;
        this.alarmId = alarmId;
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Returns a new Calendar in the default time zone on each call, so callers may change it
     * without affecting time.
     */
    public Calendar getCalendarTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getTime());
        return calendar;
    }

}
