/*
 * Wraps DrugAbnormalBean entries under rows; getRows hands back the stored list itself, or null
 * before one is set.
 */
package com.syrotix.baou.model.response;

import com.syrotix.baou.bean.DrugAbnormalBean;

import java.util.List;

public class DrugAbnormalResponse {
    private List<DrugAbnormalBean> rows;

    public List<DrugAbnormalBean> getRows() {
        return rows;
    }

    public void setRows(List<DrugAbnormalBean> rows) {
        this.rows = rows;
    }
}
