package com.syrotix.baou.ext.event;

import org.greenrobot.eventbus.EventBus;

/**
 * Steps of the Wi-Fi EEG device's setup and collection, posted by the configurator and the
 * collect page. The code is the step; 80 carries the polled status (index), the channel count
 * (offset) and the start time (name); 102 the device status (position) and channel count (offset);
 * 258 and 513 a name.
 */
public class TaskEvent extends BaseEvent {

    private String name;
    private int index;
    private int offset;
    private int position;

    public TaskEvent(int code) {
        super(code);
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    public int getOffset() {
        return offset;
    }

    public int getPosition() {
        return position;
    }

    private static void post(int code) {
        EventBus.getDefault().post(new TaskEvent(code));
    }

    private static void postName(int code, String name) {
        TaskEvent event = new TaskEvent(code);
        event.name = name;
        EventBus.getDefault().post(event);
    }

    public static void postCodeNegativeOne() {
        post(-1);
    }

    public static void postCode6() {
        post(6);
    }

    public static void postCode16() {
        post(16);
    }

    public static void postCode64() {
        post(64);
    }

    public static void postCode80(int status, int channels, String startTime) {
        TaskEvent event = new TaskEvent(80);
        event.index = status;
        event.offset = channels;
        event.name = startTime;
        EventBus.getDefault().post(event);
    }

    public static void postCode102(int status, int channels) {
        TaskEvent event = new TaskEvent(102);
        event.position = status;
        event.offset = channels;
        EventBus.getDefault().post(event);
    }

    public static void postCode257() {
        post(257);
    }

    public static void postNameCode258(String message) {
        postName(258, message);
    }

    public static void postCode259() {
        post(259);
    }

    public static void postNameCode513(String deviceName) {
        postName(513, deviceName);
    }

    public static void postCode515() {
        post(515);
    }

    public static void postCode516() {
        post(516);
    }

    public static void postCode517() {
        post(517);
    }

    public static void postCode769() {
        post(769);
    }

    public static void postCode770() {
        post(770);
    }

    public static void postCode1025() {
        post(1025);
    }
}
