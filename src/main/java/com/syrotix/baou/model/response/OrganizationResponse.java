/*
 * Gson wrapper whose "rows" array becomes a list of Organization; rows stays null when the key is
 * absent.
 */
package com.syrotix.baou.model.response;

import com.syrotix.baou.bean.Organization;

import java.util.List;

public class OrganizationResponse {
    private List<Organization> rows;

    public List<Organization> getRows() {
        return rows;
    }

    public void setRows(List<Organization> rows) {
        this.rows = rows;
    }
}
