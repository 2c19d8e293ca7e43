/*
 * Pairs a local File with a file name, under the keys eeg_file and eeg_file_name.
 */
package com.syrotix.baou.bean;

import com.google.gson.annotations.SerializedName;

import java.io.File;

public class EegDataBean {
    @SerializedName("eeg_file")
    private File eegFile;
    /**
     * Nothing ties the two fields together, so this name need not match the File's own name.
     */
    @SerializedName("eeg_file_name")
    private String eegFileName;

    public File getEegFile() {
        return eegFile;
    }

    public void setEegFile(File eegFile) {
        this.eegFile = eegFile;
    }

    public String getEegFileName() {
        return eegFileName;
    }

    public void setEegFileName(String eegFileName) {
        this.eegFileName = eegFileName;
    }
}
