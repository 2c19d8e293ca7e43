package com.syrotix.baou.ext.event;

/**
 * A flag for the pages that reload when it is set.
 */
public class FlagEvent extends BaseEvent {

    private final boolean flag;

    public FlagEvent(boolean flag) {
        super(0);
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }
}
