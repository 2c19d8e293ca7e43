/*
 * Describes a page of comments where each row pairs the comment itself with the user record from
 * UserInfoResponse. Gson fills the nested objects from their JSON keys. The annotated fields keep
 * their snake_case keys even if the Java fields are renamed.
 */
package com.syrotix.baou.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentListResponse {
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean {
        private CommentBean comment;
        private UserInfoResponse.UserBean user;

        public CommentBean getComment() {
            return comment;
        }

        public void setComment(CommentBean comment) {
            this.comment = comment;
        }

        public UserInfoResponse.UserBean getUser() {
            return user;
        }

        public void setUser(UserInfoResponse.UserBean user) {
            this.user = user;
        }

        public static class CommentBean {
            /**
             * This is an int, so a missing user_id reads as 0. It sits beside the row's user
             * object, and nothing here checks that the two agree.
             */
            @SerializedName("user_id")
            private int userId;
            private String content;
            /**
             * Kept as the raw string sent, with no date parsing or format check in this class.
             */
            @SerializedName("update_time")
            private String updateTime;

            public int getUserId() {
                return userId;
            }

            public void setUserId(int userId) {
                this.userId = userId;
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
    }
}
