/*
 * Wraps one response's rows as a list of Hospital beans, stored and returned by reference.
 */
package com.syrotix.baou.model.response;

import com.syrotix.baou.bean.Hospital;

import java.util.List;

public class HospitalResponse {
    private List<Hospital> rows;

    public List<Hospital> getRows() {
        return rows;
    }

    public void setRows(List<Hospital> rows) {
        this.rows = rows;
    }
}
