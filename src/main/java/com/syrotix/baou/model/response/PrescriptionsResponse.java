/*
 * Gson wrapper whose "rows" array becomes a list of PrescriptionDTO; rows stays null when the key
 * is absent.
 */
package com.syrotix.baou.model.response;

import com.syrotix.baou.bean.PrescriptionDTO;

import java.util.List;

public class PrescriptionsResponse {
    private List<PrescriptionDTO> rows;

    public List<PrescriptionDTO> getRows() {
        return rows;
    }

    public void setRows(List<PrescriptionDTO> rows) {
        this.rows = rows;
    }
}
