/*
 * Gson wrapper with two levels: the "rows" array holds row objects, and each row has a "dto_list"
 * array of PrescriptionUntowardEffectDTO.
 */
package com.syrotix.baou.model.response;

import com.google.gson.annotations.SerializedName;
import com.syrotix.baou.bean.PrescriptionUntowardEffectDTO;

import java.io.Serializable;
import java.util.List;

public class UntowardEffectResponse {
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * Serializable with a fixed id; Java serialization writes dtoList's elements too, so it
     * succeeds only if PrescriptionUntowardEffectDTO is itself Serializable.
     */
    public static class RowsBean implements Serializable {
        private static final long serialVersionUID = 1L;
        @SerializedName("dto_list")
        private List<PrescriptionUntowardEffectDTO> dtoList;

        public List<PrescriptionUntowardEffectDTO> getDtoList() {
            return dtoList;
        }

        public void setDtoList(List<PrescriptionUntowardEffectDTO> dtoList) {
            this.dtoList = dtoList;
        }
    }
}
