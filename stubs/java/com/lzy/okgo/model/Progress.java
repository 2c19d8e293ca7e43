// Stand-in for OkGo 3 (com.lzy.okgo, not served by Maven Central): model.Progress.
package com.lzy.okgo.model;

/** State of a transfer: status, fraction done, speed, and the request it belongs to. */
public class Progress {
    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public String tag;
    public String url;
    public float fraction;
    public long totalSize;
    public long currentSize;
    /** bytes per second */
    public long speed;
    public int status = NONE;
    @SuppressWarnings("rawtypes")
    public com.lzy.okgo.request.base.Request request;
    public Object extra1;
    public Throwable exception;

    private long lastTime;
    private long lastSize;

    /** Adds written bytes and works out fraction and speed (at most every 300 ms). */
    public void update(long written, long total) {
        currentSize += written;
        totalSize = total;
        fraction = total <= 0 ? 0 : (float) currentSize / total;
        long now = android.os.SystemClock.elapsedRealtime();
        if (lastTime == 0) {
            lastTime = now;
        } else if (now - lastTime >= 300) {
            speed = (currentSize - lastSize) * 1000 / (now - lastTime);
            lastTime = now;
            lastSize = currentSize;
        }
    }
}
