/*
 * Holds the JSON detail of one drug as parsed by Gson. The drug record and its pictures reuse the
 * nested types of DrugLibResponse, DetailBean carries the text sections, and seizureTypeList is
 * left untyped. Callers reach all of it through getters and setters; nothing is computed or
 * checked.
 */
package com.syrotix.baou.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DrugDetailResponse {

    private DrugLibResponse.RowsBean.DrugBean drug;
    private DetailBean detail;
    @SerializedName("picture_list")
    private List<DrugLibResponse.RowsBean.PictureList> pictureList;
    /**
     * As a List<?>, Gson fills it with its default types: LinkedTreeMap for JSON objects, Double
     * for numbers and String for strings, so a callers must cast each element.
     */
    @SerializedName("seizure_type_list")
    private List<?> seizureTypeList;

    public List<DrugLibResponse.RowsBean.PictureList> getPictureList() {
        return pictureList;
    }

    public void setPictureList(List<DrugLibResponse.RowsBean.PictureList> pictureList) {
        this.pictureList = pictureList;
    }

    public DrugLibResponse.RowsBean.DrugBean getDrug() {
        return drug;
    }

    public void setDrug(DrugLibResponse.RowsBean.DrugBean drug) {
        this.drug = drug;
    }

    public DetailBean getDetail() {
        return detail;
    }

    public void setDetail(DetailBean detail) {
        this.detail = detail;
    }

    public List<?> getSeizureTypeList() {
        return seizureTypeList;
    }

    public void setSeizureTypeList(List<?> seizureTypeList) {
        this.seizureTypeList = seizureTypeList;
    }

    /**
     * Every field is a String, so values such as drug_id and term_validity arrive as text and must
     * be parsed if a number or date is needed.
     */
    public static class DetailBean {
        /**
         * taboo : 禁忌症
         * drug_usage : 用法
         * untoward_effect : 不良反应
         * indication : 适应症
         * attention : 注意事项
         * drug_interaction : 药物相互作用
         * drug_id : 药物id
         * drug_name : 药物名称
         * term_validity : 有效期限
         */

        private String taboo;
        @SerializedName("drug_usage")
        private String drugUsage;
        @SerializedName("untoward_effect")
        private String untowardEffect;
        private String indication;
        private String attention;
        @SerializedName("drug_interaction")
        private String drugInteraction;
        /**
         * Even a numeric JSON id ends up as text here, e.g. 17 becomes "17".
         */
        @SerializedName("drug_id")
        private String drugId;
        @SerializedName("drug_name")
        private String drugName;
        @SerializedName("term_validity")
        private String termValidity;

        public String getDrugUsage() {
            return drugUsage;
        }

        public void setDrugUsage(String drugUsage) {
            this.drugUsage = drugUsage;
        }

        public String getIndication() {
            return indication;
        }

        public void setIndication(String indication) {
            this.indication = indication;
        }

        public String getUntowardEffect() {
            return untowardEffect;
        }

        public void setUntowardEffect(String untowardEffect) {
            this.untowardEffect = untowardEffect;
        }

        public String getTaboo() {
            return taboo;
        }

        public void setTaboo(String taboo) {
            this.taboo = taboo;
        }

        public String getAttention() {
            return attention;
        }

        public void setAttention(String attention) {
            this.attention = attention;
        }

        public String getDrugInteraction() {
            return drugInteraction;
        }

        public void setDrugInteraction(String drugInteraction) {
            this.drugInteraction = drugInteraction;
        }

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

        public String getTermValidity() {
            return termValidity;
        }

        public void setTermValidity(String termValidity) {
            this.termValidity = termValidity;
        }
    }
}
