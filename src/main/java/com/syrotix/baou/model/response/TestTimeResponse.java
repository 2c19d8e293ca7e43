/*
 * Gson wrapper whose "rows" array becomes a list of DateAndTime; rows stays null when absent.
 */
package com.syrotix.baou.model.response;

import com.syrotix.baou.bean.DateAndTime;

import java.util.List;

public class TestTimeResponse {
    private List<DateAndTime> rows;

    public List<DateAndTime> getRows() {
        return rows;
    }

    public void setRows(List<DateAndTime> rows) {
        this.rows = rows;
    }
}
