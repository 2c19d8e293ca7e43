/*
 * Wraps a rows list of EegReportDetailResponse entries parsed from JSON; the list is null when
 * rows is absent.
 */
package com.syrotix.baou.model.response;

import java.io.Serializable;
import java.util.List;

public class EegReportResponse implements Serializable {
    private List<EegReportDetailResponse> rows;

    public List<EegReportDetailResponse> getRows() {
        return rows;
    }

    public void setRows(List<EegReportDetailResponse> rows) {
        this.rows = rows;
    }
}
