package com.syrotix.baou.ext.event;

import com.syrotix.baou.model.response.CheckVersionResponse;

/**
 * Result of a version check. The code is the check's behaviour (0 = automatic, 1 = asked for by
 * the user); the type is 2 = a newer version (with the response), 3 = already the latest,
 * 4 = the server's error message.
 */
public class DataEvent extends BaseEvent {

    private final int type;
    private final CheckVersionResponse response;
    private final String message;

    public DataEvent(int code, int type, CheckVersionResponse response, String message) {
        super(code);
        this.type = type;
        this.response = response;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public CheckVersionResponse getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }
}
