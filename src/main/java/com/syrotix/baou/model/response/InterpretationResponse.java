/*
 * Holds one page of rows with total, page and size as text; having no @SerializedName, these
 * fields match only JSON keys spelled exactly as the camelCase Java names.
 */
package com.syrotix.baou.model.response;

import java.util.List;

public class InterpretationResponse {
    public List<RowsBean> rows;
    public String total;
    public String page;
    public String size;

    public static class RowsBean {
        public String unscrambleId;
        public String patientId;
        public int eegFileId;
        public String eegFilePath;
        public int unscrambleStatus;
        public String unscrambleTime;
        public String conclusion;
        public String result;
    }
}
