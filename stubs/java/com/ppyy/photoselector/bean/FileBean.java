/*
 * Stand-in for photoselector (com.ppyy.photoselector, not served by Maven Central): one picked
 * file, handed back in the result Intent's "extra_result_selected_items" list. path is a readable
 * copy of the picked file; compressPath a smaller JPEG copy when compression was asked for;
 * originalPath is set when the picker returned a plain file.
 */
package com.ppyy.photoselector.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FileBean implements Parcelable {
    private String path;
    private String originalPath;
    private String compressPath;

    public FileBean(String path, String originalPath, String compressPath) {
        this.path = path;
        this.originalPath = originalPath;
        this.compressPath = compressPath;
    }

    protected FileBean(Parcel in) {
        path = in.readString();
        originalPath = in.readString();
        compressPath = in.readString();
    }

    public String getPath() {
        return path;
    }

    /** getPath */
    public String c() {
        return path;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    /** getCompressPath */
    public String k() {
        return compressPath;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(originalPath);
        dest.writeString(compressPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FileBean> CREATOR = new Creator<FileBean>() {
        @Override
        public FileBean createFromParcel(Parcel in) {
            return new FileBean(in);
        }

        @Override
        public FileBean[] newArray(int size) {
            return new FileBean[size];
        }
    };
}
