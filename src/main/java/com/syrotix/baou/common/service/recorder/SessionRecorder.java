package com.syrotix.baou.common.service.recorder;

/**
 * Keeps a record of the collection sessions of the service it is attached to.
 */
public interface SessionRecorder<T> {

    void attach(T owner);

    void start();

    void stop();
}
