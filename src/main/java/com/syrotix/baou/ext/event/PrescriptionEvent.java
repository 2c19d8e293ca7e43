package com.syrotix.baou.ext.event;

import com.syrotix.baou.bean.Prescription;

/**
 * A change that other pages reload on; the code says which (posted by {@link EventPoster}). Code 9
 * carries a prescription, code 66 a scanned message.
 */
public class PrescriptionEvent extends BaseEvent {

    private final Prescription prescription;
    private final String message;

    public PrescriptionEvent(int code) {
        this(code, null, null);
    }

    public PrescriptionEvent(int code, Prescription prescription, String message) {
        super(code);
        this.prescription = prescription;
        this.message = message;
    }

    public Prescription getPrescription() {
        return prescription;
    }

    public String getMessage() {
        return message;
    }
}
