/*
 * Gson model of a page of answers. Each row pairs an answer, with its text, update time and
 * attached file ids, with the doctor who gave it and a page of comments on it. Fields with
 * @SerializedName take the snake_case JSON keys; the others match by field name.
 */
package com.syrotix.baou.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AnswerListResponse {
    /**
     * Null when the reply has no "rows" key, and an empty list when the array is empty.
     */
    private List<RowsBeanX> rows;

    public List<RowsBeanX> getRows() {
        return rows;
    }

    public void setRows(List<RowsBeanX> rows) {
        this.rows = rows;
    }

    /**
     * One answer entry; its three parts are filled independently, so any of them is null when its
     * key is missing.
     */
    public static class RowsBeanX {
        @SerializedName("answer_dto")
        private AnswerDtoBean answerDto;
        /**
         * Reuses the doctor model of DoctorListResponse rather than a separate type.
         */
        private DoctorListResponse.DoctorBean doctor;
        /**
         * The nested comment page has the same shape as a standalone comment list reply.
         */
        @SerializedName("comment_paging_result")
        private CommentListResponse commentPagingResult;

        public AnswerDtoBean getAnswerDto() {
            return answerDto;
        }

        public void setAnswerDto(AnswerDtoBean answerDto) {
            this.answerDto = answerDto;
        }

        public DoctorListResponse.DoctorBean getDoctor() {
            return doctor;
        }

        public void setDoctor(DoctorListResponse.DoctorBean doctor) {
            this.doctor = doctor;
        }

        public CommentListResponse getCommentPagingResult() {
            return commentPagingResult;
        }

        public void setCommentPagingResult(CommentListResponse commentPagingResult) {
            this.commentPagingResult = commentPagingResult;
        }

        /**
         * Keeps the answer itself apart from the files attached to it.
         */
        public static class AnswerDtoBean {
            private AnswerBean answer;
            @SerializedName("file_map_list")
            private List<FileMapListBean> fileMapList;

            public AnswerBean getAnswer() {
                return answer;
            }

            public void setAnswer(AnswerBean answer) {
                this.answer = answer;
            }

            public List<FileMapListBean> getFileMapList() {
                return fileMapList;
            }

            public void setFileMapList(List<FileMapListBean> fileMapList) {
                this.fileMapList = fileMapList;
            }

            public static class AnswerBean {
                /**
                 * An Integer, not an int, so a missing id stays null instead of becoming 0.
                 */
                @SerializedName("answer_id")
                private Integer answerId;
                private String content;
                /**
                 * Kept as the text the server sends; no date parsing happens here.
                 */
                @SerializedName("update_time")
                private String updateTime;

                public Integer getAnswerId() {
                    return answerId;
                }

                public void setAnswerId(Integer answerId) {
                    this.answerId = answerId;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public String getUpdateTime() {
                    return updateTime;
                }

                public void setUpdateTime(String updateTime) {
                    this.updateTime = updateTime;
                }
            }

            /**
             * Only the file id is mapped; Gson ignores any other keys of a file entry.
             */
            public static class FileMapListBean {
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
