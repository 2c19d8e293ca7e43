/*
 * Groups one detection day with the list of time entries recorded on that day, mapped from the
 * JSON keys "detection_day" and "day_detail_list". Both parts are plain references that are set
 * and read through accessors, and the class is Serializable so it can be passed whole.
 */
package com.syrotix.baou.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DateAndTime implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after compatible
     * edits to this class.
     */
    private static final long serialVersionUID = -8155712059053639273L;

    @SerializedName("detection_day")
    private TestDateBean testDateBean;
    /**
     * The list is stored and returned as the same reference, so changes made through the getter
     * show up in this object; it stays null when the key is absent.
     */
    @SerializedName("day_detail_list")
    private List<TestTimeBean> testTimeBeans;

    public TestDateBean getTestDateBean() {
        return testDateBean;
    }

    public void setTestDateBean(TestDateBean testDateBean) {
        this.testDateBean = testDateBean;
    }

    public List<TestTimeBean> getTestTimeBeans() {
        return testTimeBeans;
    }

    public void setTestTimeBeans(List<TestTimeBean> testTimeBeans) {
        this.testTimeBeans = testTimeBeans;
    }

    @Override
    public String toString() {
        return "DateAndTime{" +
                "testDateBean=" + testDateBean +
                ", testTimeBeans=" + testTimeBeans +
                '}';
    }
}
