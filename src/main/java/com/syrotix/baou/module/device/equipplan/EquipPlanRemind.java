/*
 * Plain holder for one reminder: a calendar event id, a reminder id, three times stored as longs,
 * advance minutes, a repeat-rule string, a remark and an alarm state. It has no logic; other code
 * fills and reads every value.
 */
package com.syrotix.baou.module.device.equipplan;

/**
 * One monitoring reminder: a calendar event with its repeat rule and alert (RemindRepository).
 */
public class EquipPlanRemind {

    /**
     * A primitive long, so it reads 0 until set.
     */
    private long eventId;
    private String remindId;
    /**
     * createTime, startTime and endTime are plain longs; this class fixes no unit or time zone for
     * them.
     */
    private long createTime;
    private long startTime;
    private long endTime;
    /**
     * An Integer, so "not set" can stay null and differ from an advance of 0 minutes.
     */
    private Integer advanceMinutes;
    private String repeatRule;
    private String remark;
    /**
     * A primitive int that defaults to 0; the meaning of its values is not defined in this class.
     */
    private int alarmState;

    public long getEventId() {
        return eventId;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public String getRemindId() {
        return remindId;
    }

    public void setRemindId(String remindId) {
        this.remindId = remindId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public Integer getAdvanceMinutes() {
        return advanceMinutes;
    }

    public void setAdvanceMinutes(Integer advanceMinutes) {
        this.advanceMinutes = advanceMinutes;
    }

    public String getRepeatRule() {
        return repeatRule;
    }

    public void setRepeatRule(String repeatRule) {
        this.repeatRule = repeatRule;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getAlarmState() {
        return alarmState;
    }

    public void setAlarmState(int alarmState) {
        this.alarmState = alarmState;
    }
}
