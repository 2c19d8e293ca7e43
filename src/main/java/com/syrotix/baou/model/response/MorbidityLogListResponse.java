/*
 * Wraps a list of morbidity log entries that Gson reads from a JSON key named rows.
 */
package com.syrotix.baou.model.response;

import com.syrotix.baou.bean.MorbidityLogDTO;

import java.util.List;

public class MorbidityLogListResponse {
    private List<MorbidityLogDTO> rows;

    public List<MorbidityLogDTO> getRows() {
        return rows;
    }

    public void setRows(List<MorbidityLogDTO> rows) {
        this.rows = rows;
    }
}
