/*
 * Gson wrapper around the "user" object. It adds two shortcuts that read the user id and the image
 * file id, so callers need not check for a missing user themselves.
 */
package com.syrotix.baou.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserInfoResponse {
    /**
     * Null when the reply has no "user" key; getUserId and getImageFileId check for this.
     */
    private UserBean user;

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    /**
     * The signed-in user's id, or null when no user is stored.
     */
    public Integer getUserId() {
        return user == null ? null : user.getUserId();
    }

    /**
     * Uses the same null guard as getUserId: a missing user gives null, otherwise it returns the
     * bean's image_file_id string, which is itself null when absent.
     */
    public String getImageFileId() {
        return user == null ? null : user.getImageFileId();
    }

    /**
     * Serializable with serialVersionUID fixed at 1, so compatible field changes do not break
     * reading older serialized forms.
     */
    public static class UserBean implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * An Integer rather than an int, so an absent "user_id" stays null instead of becoming 0,
         * and getUserId returns null in that case too.
         */
        @SerializedName("user_id")
        private Integer userId;
        @SerializedName("user_name")
        private String userName;
        private String phone;
        /**
         * An Integer, so an absent gender stays null; this class defines no meaning for its number
         * codes.
         */
        private Integer gender;
        private String birthday;
        @SerializedName("id_number")
        private String idNumber;
        private String email;
        /**
         * Kept as a String under the key "image_file_id".
         */
        @SerializedName("image_file_id")
        private String imageFileId;

        public Integer getUserId() {
            return userId;
        }

        public void setUserId(Integer userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public Integer getGender() {
            return gender;
        }

        public void setGender(Integer gender) {
            this.gender = gender;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getIdNumber() {
            return idNumber;
        }

        public void setIdNumber(String idNumber) {
            this.idNumber = idNumber;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getImageFileId() {
            return imageFileId;
        }

        public void setImageFileId(String imageFileId) {
            this.imageFileId = imageFileId;
        }
    }
}
