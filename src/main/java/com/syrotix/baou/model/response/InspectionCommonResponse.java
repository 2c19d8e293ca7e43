/*
 * Wraps one response's rows as a list of InspectionCommonBean entries, stored and handed back by
 * the same reference.
 */
package com.syrotix.baou.model.response;

import com.syrotix.baou.bean.InspectionCommonBean;

import java.util.List;

public class InspectionCommonResponse {
    private List<InspectionCommonBean> rows;

    public List<InspectionCommonBean> getRows() {
        return rows;
    }

    public void setRows(List<InspectionCommonBean> rows) {
        this.rows = rows;
    }
}
