/*
 * Bundles one morbidity log with four child lists (causes, status at onset, after status and body
 * status) under the snake_case keys Gson maps through @SerializedName. It also implements
 * Selectable, so an adapter can flip its selection flag. The flag has no @SerializedName and is
 * not transient, so Gson would read and write it under the key isSelected. Nothing links the lists
 * to each other or to the log.
 */
package com.syrotix.baou.bean;

import com.google.gson.annotations.SerializedName;
import com.syrotix.baou.adapter.base.Selectable;

import java.io.Serializable;
import java.util.List;

public class MorbidityLogDTO implements Selectable, Serializable {
    /**
     * Pinned so that Java-serialized copies stay readable while the field layout is unchanged.
     * Writing an instance also needs every element in the lists to be Serializable.
     */
    private static final long serialVersionUID = 7715525375933415936L;
    @SerializedName(value = "morbidity_log")
    private MorbidityLog morbidityLog;
    @SerializedName(value = "cause_list")
    private List<MorbidityLogCause> causeList;
    @SerializedName(value = "at_status_list")
    private List<MorbidityLogAtStatus> atStatusList;
    @SerializedName(value = "after_status_list")
    private List<MorbidityLogAfterStatus> afterStatusList;
    @SerializedName(value = "body_status_list")
    private List<MorbidityLogBodyStatus> bodyStatusList;

    /**
     * Selection state for Selectable. It starts false and is never derived from the log data.
     */
    private boolean isSelected;

    public MorbidityLogDTO() {
    }

    /**
     * atStatusList, afterStatusList and bodyStatusList stay null on this path, so callers must
     * null-check them before iterating.
     */
    public MorbidityLogDTO(MorbidityLog morbidityLog, List<MorbidityLogCause> causeList) {
        this.morbidityLog = morbidityLog;
        this.causeList = causeList;
    }

    public MorbidityLog getMorbidityLog() {
        return morbidityLog;
    }

    public void setMorbidityLog(MorbidityLog morbidityLog) {
        this.morbidityLog = morbidityLog;
    }

    public List<MorbidityLogCause> getCauseList() {
        return causeList;
    }

    public void setCauseList(List<MorbidityLogCause> causeList) {
        this.causeList = causeList;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        // Only the flag changes. No list or log field is touched.
        isSelected = selected;
    }

    public List<MorbidityLogAtStatus> getAtStatusList() {
        return atStatusList;
    }

    public void setAtStatusList(List<MorbidityLogAtStatus> atStatusList) {
        this.atStatusList = atStatusList;
    }

    public List<MorbidityLogAfterStatus> getAfterStatusList() {
        return afterStatusList;
    }

    public void setAfterStatusList(List<MorbidityLogAfterStatus> afterStatusList) {
        this.afterStatusList = afterStatusList;
    }

    public List<MorbidityLogBodyStatus> getBodyStatusList() {
        return bodyStatusList;
    }

    public void setBodyStatusList(List<MorbidityLogBodyStatus> bodyStatusList) {
        this.bodyStatusList = bodyStatusList;
    }

    @Override
    public String toString() {
        // The lists print through their own toString. The cause, at-status and body-status entries
        // override no toString, so they show as class name and hash.
        return "MorbidityLogDTO{" +
                "morbidityLog=" + morbidityLog +
                ", causeList=" + causeList +
                ", atStatusList=" + atStatusList +
                ", afterStatusList=" + afterStatusList +
                ", bodyStatusList=" + bodyStatusList +
                ", isSelected=" + isSelected +
                '}';
    }
}
