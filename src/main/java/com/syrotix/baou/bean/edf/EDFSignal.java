/*
 * Holds one signal's header values and derives the linear scale between digital sample values and
 * physical values from their min/max ranges. Both the setter and the getter reject a non-positive
 * samples-per-record count.
 */
package com.syrotix.baou.bean.edf;

/**
 * EDF signal characteristic's entity
 */

public class EDFSignal {
    public float PhysicalMaximum;
    public float PhysicalMinimum;

    public float digitalMaximum;
    public float digitalMinimum;
    /**
     * Defaults to 1 and is public, so the getter rechecks what the setter enforces.
     */
    public int numberOfSamplesPerDataRecord = 1;
    public float samplePeriodWithinDataRecord;
    public String TransducerType;
    public String LabelType;
    public String LabelSpecification;
    public String PhysicalDimension;
    public String PhysicalDimensionPrefix;
    public String PhysicalDimensionBasic;
    public String Label;
    public String prefiltering;
    public StringBuilder strSignal = new StringBuilder();
    public float amplifierGain;
    public float offset;
    public int indexNumber;

    public String getIndexNumberWithLabel() {
        return indexNumber + "." + Label;
    }

    public int getNumberOfSamplesPerDataRecord() {
        if (numberOfSamplesPerDataRecord <= 0) {
            throw new IllegalStateException("Must provide the NumberOfSamplesPerDataRecord before accessing this Property");
        }
        return numberOfSamplesPerDataRecord;
    }

    public void setNumberOfSamplesPerDataRecord(int samplesInDataRecord) {
        if (samplesInDataRecord <= 0) {
            throw new IllegalArgumentException("NumberOfSamplesPerDataRecord must be set to greater than 0");
        }
        this.numberOfSamplesPerDataRecord = samplesInDataRecord;
    }

    public float getAmplifierGain() {
        // Physical span over digital span. For example, physical -100..100 and digital -1000..1000
        // give 200/2000 = 0.1. Equal digital limits divide by zero, which for floats yields
        // infinity or NaN.
        return (this.PhysicalMaximum - this.PhysicalMinimum) / (this.digitalMaximum - this.digitalMinimum);
    }

    public float getOffset() {
        // Divides by the amplifierGain field, not by getAmplifierGain(), so that field must be set
        // first. For example, max 100, gain 0.5 and digital max 150 give 200 - 150 = 50.
        return (this.PhysicalMaximum / this.amplifierGain) - this.digitalMaximum;
    }

    @Override
    public String toString() {
        return getIndexNumberWithLabel();
    }
}
