package com.syrotix.baou.bean;

import com.b.c.b.b_2;

/**
 * Pairs an upload task with its EEG data. The wildcard leaves the task's type argument open.
 */
public class EegFileBean {

    private b_2<?> eegFileUploadTask;
    private EegDataBean eegDataBean;

    public b_2<?> getEegFileUploadTask() {
        return eegFileUploadTask;
    }

    public void setEegFileUploadTask(b_2<?> eegFileUploadTask) {
        this.eegFileUploadTask = eegFileUploadTask;
    }

    public EegDataBean getEegDataBean() {
        return eegDataBean;
    }

    public void setEegDataBean(EegDataBean eegDataBean) {
        this.eegDataBean = eegDataBean;
    }
}
