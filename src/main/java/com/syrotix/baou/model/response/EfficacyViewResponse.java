package com.syrotix.baou.model.response;

import com.syrotix.baou.bean.PrescriptionDTO;

/**
 * A prescription with its seizure statistics; the statistic part has the monitor report's shape.
 */
public class EfficacyViewResponse {
    private PrescriptionDTO prescription;
    private MonitorReportResponse statistic;

    public PrescriptionDTO getPrescription() {
        return prescription;
    }

    public void setPrescription(PrescriptionDTO prescription) {
        this.prescription = prescription;
    }

    public MonitorReportResponse getStatistic() {
        return statistic;
    }

    public void setStatistic(MonitorReportResponse statistic) {
        this.statistic = statistic;
    }
}
