/*
 * Holds the JSON detail of one interpretation as parsed by Gson: an eeg_upload record and an
 * unscramble_list, both typed by IntelligentInterpretationResponse's nested beans, plus user_name
 * and age.
 */
package com.syrotix.baou.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class IntelligentInterpretationDetailResponse implements Serializable {
    private static final long serialVersionUID = 6550038359599900636L;
    /**
     * The fields are public and also have getters and setters, and both routes reach the same
     * field.
     */
    @SerializedName("eeg_upload")
    public IntelligentInterpretationResponse.RowsBean.EegUploadBean eegUpload;
    @SerializedName("unscramble_list")
    public List<IntelligentInterpretationResponse.RowsBean.UnscrambleListBean> unscrambleList;
    @SerializedName("user_name")
    public String userName;
    /**
     * A primitive int, so a missing age reads as 0, and Gson throws on a non-numeric age value.
     */
    public int age;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public IntelligentInterpretationResponse.RowsBean.EegUploadBean getEegUpload() {
        return eegUpload;
    }

    public void setEegUpload(IntelligentInterpretationResponse.RowsBean.EegUploadBean eegUpload) {
        this.eegUpload = eegUpload;
    }

    public List<IntelligentInterpretationResponse.RowsBean.UnscrambleListBean> getUnscrambleList() {
        return unscrambleList;
    }

    public void setUnscrambleList(List<IntelligentInterpretationResponse.RowsBean.UnscrambleListBean> unscrambleList) {
        this.unscrambleList = unscrambleList;
    }
}
