/*
 * Models one report's detail: the names and times of the reporter and auditor, a signature picture
 * field, titled text items, and attached file ids. The fields are named in snake_case with no
 * @SerializedName, so under Gson's default naming each JSON key is the field name itself and the
 * getters carry the underscores too. Renaming a field changes the key it reads. The whole tree is
 * Serializable with fixed serialVersionUIDs.
 */
package com.syrotix.baou.model.response;

import java.io.Serializable;
import java.util.List;

public class EegReportDetailResponse implements Serializable {
    private static final long serialVersionUID = 1L;
    private EegReportBean eeg_report;
    private SignBean sign;
    /**
     * Null, not empty, if item_list is absent, and the items keep the order of the JSON array.
     */
    private List<ItemListBean> item_list;
    private List<FileMapListBean> file_map_list;

    public EegReportBean getEeg_report() {
        return eeg_report;
    }

    public void setEeg_report(EegReportBean eeg_report) {
        this.eeg_report = eeg_report;
    }

    public SignBean getSign() {
        return sign;
    }

    public void setSign(SignBean sign) {
        this.sign = sign;
    }

    public List<ItemListBean> getItem_list() {
        return item_list;
    }

    public void setItem_list(List<ItemListBean> item_list) {
        this.item_list = item_list;
    }

    public List<FileMapListBean> getFile_map_list() {
        return file_map_list;
    }

    public void setFile_map_list(List<FileMapListBean> file_map_list) {
        this.file_map_list = file_map_list;
    }

    public static class EegReportBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private String reporter_name;
        private String auditor_name;
        /**
         * Times are kept as the strings sent, and nothing here parses sign_time or orders it
         * against audit_time.
         */
        private String sign_time;
        private String audit_time;

        public String getReporter_name() {
            return reporter_name;
        }

        public void setReporter_name(String reporter_name) {
            this.reporter_name = reporter_name;
        }

        public String getAuditor_name() {
            return auditor_name;
        }

        public void setAuditor_name(String auditor_name) {
            this.auditor_name = auditor_name;
        }

        public String getSign_time() {
            return sign_time;
        }

        public void setSign_time(String sign_time) {
            this.sign_time = sign_time;
        }

        public String getAudit_time() {
            return audit_time;
        }

        public void setAudit_time(String audit_time) {
            this.audit_time = audit_time;
        }
    }

    public static class SignBean implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * String content as sent, which this class neither decodes nor checks.
         */
        private String picture_coding;

        public String getPicture_coding() {
            return picture_coding;
        }

        public void setPicture_coding(String picture_coding) {
            this.picture_coding = picture_coding;
        }
    }

    public static class ItemListBean implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Title and content are independent strings, and either may be null if its key is absent.
         */
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    public static class FileMapListBean implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * A String here, while the consultation list's file_map_list holds an Integer file_id, so
         * the two types are not interchangeable.
         */
        private String file_id;

        public String getFile_id() {
            return file_id;
        }

        public void setFile_id(String file_id) {
            this.file_id = file_id;
        }
    }
}
