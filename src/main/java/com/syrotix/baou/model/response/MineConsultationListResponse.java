/*
 * Models the consultation list. Each row pairs a question bundle, read from question_dto, with the
 * doctor details from doctor_bo, which reuse DoctorListResponse.RowsBean. The bundle holds the
 * question itself and a list of attached file ids. Every row-level type is Serializable with a
 * fixed serialVersionUID, and so is the reused doctor row, so a row can be written with Java
 * serialization as long as its nested user object is serializable too.
 */
package com.syrotix.baou.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MineConsultationListResponse {
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean implements Serializable {
        private static final long serialVersionUID = 1L;
        @SerializedName("question_dto")
        private QuestionDtoBean questionDto;
        /**
         * Sharing DoctorListResponse.RowsBean means that a change there also changes how doctor_bo
         * is read here.
         */
        @SerializedName("doctor_bo")
        private DoctorListResponse.RowsBean doctorBo;

        public QuestionDtoBean getQuestionDto() {
            return questionDto;
        }

        public void setQuestionDto(QuestionDtoBean questionDto) {
            this.questionDto = questionDto;
        }

        public DoctorListResponse.RowsBean getDoctorBo() {
            return doctorBo;
        }

        public void setDoctorBo(DoctorListResponse.RowsBean doctorBo) {
            this.doctorBo = doctorBo;
        }

        public static class QuestionDtoBean implements Serializable {
            private static final long serialVersionUID = 1L;
            private QuestionBean question;
            /**
             * Null when file_map_list is absent and empty for [], and the order follows the JSON
             * array.
             */
            @SerializedName("file_map_list")
            private List<FileMapListBean> fileMapList;

            public QuestionBean getQuestion() {
                return question;
            }

            public void setQuestion(QuestionBean question) {
                this.question = question;
            }

            public List<FileMapListBean> getFileMapList() {
                return fileMapList;
            }

            public void setFileMapList(List<FileMapListBean> fileMapList) {
                this.fileMapList = fileMapList;
            }

            public static class QuestionBean implements Serializable {
                private static final long serialVersionUID = 1L;
                /**
                 * Boxed, so a missing question_id stays null.
                 */
                @SerializedName("question_id")
                private Integer questionId;
                /**
                 * Boxed Integer, so a missing status is null, not 0. The values it takes are not
                 * interpreted in this class.
                 */
                private Integer status;
                private String content;
                /**
                 * The creation time stays the string sent, and nothing here parses it.
                 */
                @SerializedName("create_time")
                private String createTime;

                public Integer getQuestionId() {
                    return questionId;
                }

                public void setQuestionId(Integer questionId) {
                    this.questionId = questionId;
                }

                public Integer getStatus() {
                    return status;
                }

                public void setStatus(Integer status) {
                    this.status = status;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public String getCreateTime() {
                    return createTime;
                }

                public void setCreateTime(String createTime) {
                    this.createTime = createTime;
                }
            }

            public static class FileMapListBean implements Serializable {
                private static final long serialVersionUID = 1L;
                /**
                 * An Integer here, whereas the report detail's file_id is a String. Both come from
                 * file_map_list entries but are distinct types.
                 */
                @SerializedName("file_id")
                private Integer fileId;

                public Integer getFileId() {
                    return fileId;
                }

                public void setFileId(Integer fileId) {
                    this.fileId = fileId;
                }
            }
        }
    }
}
