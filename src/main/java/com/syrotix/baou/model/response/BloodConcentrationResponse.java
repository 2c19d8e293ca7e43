/*
 * Wraps one response's rows as a list of BloodConcentration entries, stored and handed back by the
 * same reference.
 */
package com.syrotix.baou.model.response;

import com.syrotix.baou.bean.BloodConcentration;

import java.util.List;

public class BloodConcentrationResponse {
    private List<BloodConcentration> rows;

    public List<BloodConcentration> getRows() {
        return rows;
    }

    public void setRows(List<BloodConcentration> rows) {
        this.rows = rows;
    }
}
