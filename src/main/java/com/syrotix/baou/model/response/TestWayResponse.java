/*
 * Gson wrapper whose "rows" array becomes a list of TestWay; rows stays null when absent.
 */
package com.syrotix.baou.model.response;

import com.syrotix.baou.bean.TestWay;

import java.util.List;

public class TestWayResponse {
    private List<TestWay> rows;

    public List<TestWay> getRows() {
        return rows;
    }

    public void setRows(List<TestWay> rows) {
        this.rows = rows;
    }
}
