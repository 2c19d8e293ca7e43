package com.syrotix.baou.ext.event;

/**
 * Base of the app's EventBus events: a subscriber of BaseEvent receives every one of them. The
 * code tells what happened; its meaning is per event class.
 */
public abstract class BaseEvent {

    protected int code;

    protected BaseEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
