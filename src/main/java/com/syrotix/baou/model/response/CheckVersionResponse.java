/*
 * Models a version-check reply as two parts: the version details and a file entry with its byte
 * count. Gson fills each part from its own JSON object. The two halves are set independently, so
 * either may be null when the reply leaves it out.
 */
package com.syrotix.baou.model.response;

import com.google.gson.annotations.SerializedName;

public class CheckVersionResponse {
    private VersionBean version;
    private FileBean file;

    public VersionBean getVersion() {
        return version;
    }

    public void setVersion(VersionBean version) {
        this.version = version;
    }

    public FileBean getFile() {
        return file;
    }

    public void setFile(FileBean file) {
        this.file = file;
    }

    public static class VersionBean {
        /**
         * Primitive int, so a missing or null version_code leaves 0, and callers cannot tell it
         * from a sent 0.
         */
        @SerializedName("version_code")
        private int versionCode;
        @SerializedName("version_name")
        private String versionName;
        private String desc;
        /**
         * Also a primitive int, so an absent file_id reads as 0.
         */
        @SerializedName("file_id")
        private int fileId;

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public int getFileId() {
            return fileId;
        }

        public void setFileId(int fileId) {
            this.fileId = fileId;
        }
    }

    public static class FileBean {
        /**
         * Held as a long, so sizes past 2147483647 bytes, the int limit, still fit.
         */
        @SerializedName("file_bytes")
        private long fileBytes;

        public long getFileBytes() {
            return fileBytes;
        }

        public void setFileBytes(long fileBytes) {
            this.fileBytes = fileBytes;
        }
    }
}
