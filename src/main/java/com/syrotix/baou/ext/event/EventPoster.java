package com.syrotix.baou.ext.event;

import com.syrotix.baou.bean.Prescription;
import com.syrotix.baou.model.response.CheckVersionResponse;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts the app's events on the default EventBus.
 */
public class EventPoster {

    private static final EventPoster INSTANCE = new EventPoster();

    public static EventPoster getInstance() {
        return INSTANCE;
    }

    private void post(BaseEvent event) {
        EventBus.getDefault().post(event);
    }

    /** A newer version was found; behavior 0 = automatic check, 1 = asked for by the user. */
    public void postVersionCheck(int behavior, CheckVersionResponse response) {
        post(new DataEvent(behavior, 2, response, null));
    }

    /** The app is already the latest version. */
    public void postStatus(int behavior) {
        post(new DataEvent(behavior, 3, null, null));
    }

    /** The version check failed with the server's message. */
    public void postMessageWithCode(int behavior, String message) {
        post(new DataEvent(behavior, 4, null, message));
    }

    /** The month's seizure records changed. */
    public void postCurrentMonth() {
        post(new CurrentMonthEvent(1, null));
    }

    /** Seizure records changed (the course pages reload on 13). */
    public void notifyRecordsChanged() {
        postEventCode13();
    }

    public void postPrescription(Prescription prescription) {
        post(new PrescriptionEvent(9, prescription, null));
    }

    /** A scanned code's text, for the on-site service page. */
    public void postMessage(String message) {
        post(new PrescriptionEvent(66, null, message));
    }

    public void postFlagEvent() {
        post(new FlagEvent(true));
    }

    public void postEventCode0() {
        post(new PrescriptionEvent(0));
    }

    public void postEventCode2() {
        post(new PrescriptionEvent(2));
    }

    public void postEventCode5() {
        post(new PrescriptionEvent(5));
    }

    public void postEventCode8() {
        post(new PrescriptionEvent(8));
    }

    public void postEventCode10() {
        post(new PrescriptionEvent(10));
    }

    public void postEventCode13() {
        post(new PrescriptionEvent(13));
    }
}
