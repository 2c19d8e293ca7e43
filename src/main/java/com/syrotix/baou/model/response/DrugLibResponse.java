/*
 * Models a drug library listing in which each row holds a drug's descriptive fields and a list of
 * picture file ids. Every nested type is Serializable with a fixed serialVersionUID, so a whole
 * row, pictures included, can be written with Java serialization, but the outer wrapper cannot.
 * Gson fills each part by its JSON key, and the annotated fields keep their snake_case keys
 * whatever their Java names.
 */
package com.syrotix.baou.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DrugLibResponse {
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * Its drug and picture types both implement Serializable, which writing the row needs.
     */
    public static class RowsBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private DrugBean drug;
        /**
         * Null when picture_list is missing and empty when it is sent as [], so code that reads it
         * should handle both.
         */
        @SerializedName("picture_list")
        private List<PictureList> pictureList;

        public DrugBean getDrug() {
            return drug;
        }

        public void setDrug(DrugBean drug) {
            this.drug = drug;
        }

        public List<PictureList> getPictureList() {
            return pictureList;
        }

        public void setPictureList(List<PictureList> pictureList) {
            this.pictureList = pictureList;
        }

        public static class DrugBean implements Serializable {
            private static final long serialVersionUID = 1L;
            /**
             * Held as a String, so the id is kept as text rather than as a number.
             */
            @SerializedName("drug_id")
            private String drugId;
            @SerializedName("drug_name")
            private String drugName;
            @SerializedName("common_name")
            private String commonName;
            @SerializedName("manufacturer_name")
            private String manufacturerName;
            /**
             * No annotation here, so the JSON key comes from the field name, and renaming standard
             * or unit changes which key fills them.
             */
            private String standard;
            private String unit;

            public String getDrugId() {
                return drugId;
            }

            public void setDrugId(String drugId) {
                this.drugId = drugId;
            }

            public String getDrugName() {
                return drugName;
            }

            public void setDrugName(String drugName) {
                this.drugName = drugName;
            }

            public String getCommonName() {
                return commonName;
            }

            public void setCommonName(String commonName) {
                this.commonName = commonName;
            }

            public String getManufacturerName() {
                return manufacturerName;
            }

            public void setManufacturerName(String manufacturerName) {
                this.manufacturerName = manufacturerName;
            }

            public String getStandard() {
                return standard;
            }

            public void setStandard(String standard) {
                this.standard = standard;
            }

            public String getUnit() {
                return unit;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }
        }

        public static class PictureList implements Serializable {
            private static final long serialVersionUID = 1L;
            @SerializedName("picture_file_id")
            private Integer pictureFileId;

            public Integer getPictureFileId() {
                return pictureFileId;
            }

            public void setPictureFileId(Integer pictureFileId) {
                this.pictureFileId = pictureFileId;
            }
        }
    }
}
