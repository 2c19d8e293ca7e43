/*
 * Holds the login reply read by Gson and kept Serializable: a token plus a nested User. The User
 * fields map to snake_case JSON keys through @SerializedName, and unannotated fields use their own
 * names. formatBirthday turns the stored yyyy-MM-dd birthday into dd-MM-yyyy.
 */
package com.jalveto.baou.libs.common.user;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LoginResponse implements Serializable {

    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 9093060705282295359L;

    private String token;
    public User user;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }


    public static class User implements Serializable {

        private static final long serialVersionUID = 2848781246828122342L;

        @SerializedName("user_id")
        public Integer userId;//用户ID
        @SerializedName("user_name")
        public String username;//用户姓名
        @SerializedName("user_type")
        public Integer userType;//用户类型
        /**
         * Gson uses the implicit no-arg constructor, so JSON without a gender key keeps 1.
         */
        public Integer gender = 1;//用户性别
        @SerializedName("id_number")
        public String idNumber;//身份证号码
        public String phone;//用户手机
        public String birthday;//出生日期
        public String email;//邮箱
        public String password;//密码
        @SerializedName("image_file_id")
        public String imageFileId;
        @SerializedName("create_time")
        public String createTime;
        @SerializedName("update_time")
        public String updateTime;
        public String version;


        /**
         * 获取格式化后的生日
         * 比如 dd-MM-yyyy
         */
        public String formatBirthday() {
            try {
                SimpleDateFormat database = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                // For example, "1990-03-07" becomes "07-03-1990"; a null or malformed birthday
                // throws here.
                Date date = database.parse(this.birthday);
                SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                return format.format(date);
            } catch (Exception e) {
                // Any parse failure, including a null birthday, yields this fixed date.
                return "01-01-2000";
            }
        }

        @Override
        public String toString() {
            // The label says BaouUser.User rather than the class name; every field is included.
            return "BaouUser.User{" +
                    "userId=" + userId +
                    ", userName='" + username + '\'' +
                    ", userType=" + userType +
                    ", gender=" + gender +
                    ", idNumber='" + idNumber + '\'' +
                    ", phone='" + phone + '\'' +
                    ", birthday=" + birthday +
                    ", email='" + email + '\'' +
                    ", password='" + password + '\'' +
                    ", imageFileId='" + imageFileId + '\'' +
                    ", createTime='" + createTime + '\'' +
                    ", updateTime='" + updateTime + '\'' +
                    ", version='" + version + '\'' +
                    '}';
        }

    }
}
