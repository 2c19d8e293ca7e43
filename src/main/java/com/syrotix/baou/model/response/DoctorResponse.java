/*
 * Wraps a list of doctors under rows; getRows returns null until a list is set.
 */
package com.syrotix.baou.model.response;

import com.syrotix.baou.bean.Doctor;

import java.util.List;

public class DoctorResponse {
    private List<Doctor> rows;

    public List<Doctor> getRows() {
        return rows;
    }

    public void setRows(List<Doctor> rows) {
        this.rows = rows;
    }
}
