/*
 * Pairs one EEG data record with the upload task that sends its file, so a list item can show the
 * record together with the state of its upload. Both references are set and read directly, without
 * any lifecycle handling here.
 */
package com.syrotix.baou.bean;

import com.lzy.okserver.upload.UploadTask;

public class EegFileBean {

    /**
     * The wildcard type accepts an upload task with any result type; code that reads the result
     * has to cast it.
     */
    private UploadTask<?> eegFileUploadTask;
    private EegDataBean eegDataBean;

    public UploadTask<?> getEegFileUploadTask() {
        return eegFileUploadTask;
    }

    public void setEegFileUploadTask(UploadTask<?> eegFileUploadTask) {
        this.eegFileUploadTask = eegFileUploadTask;
    }

    public EegDataBean getEegDataBean() {
        return eegDataBean;
    }

    public void setEegDataBean(EegDataBean eegDataBean) {
        this.eegDataBean = eegDataBean;
    }
}
