package com.syrotix.baou.ext.event;

import com.syrotix.baou.model.response.MorbidityLogListByYearMonthResponse;

/**
 * The seizure records of the month changed. Code 1 = reload; code 2 carries the month's summary.
 */
public class CurrentMonthEvent extends BaseEvent {

    private final MorbidityLogListByYearMonthResponse.CurrentMonthBean currentMonth;

    public CurrentMonthEvent(int code, MorbidityLogListByYearMonthResponse.CurrentMonthBean currentMonth) {
        super(code);
        this.currentMonth = currentMonth;
    }

    public MorbidityLogListByYearMonthResponse.CurrentMonthBean getCurrentMonth() {
        return currentMonth;
    }
}
