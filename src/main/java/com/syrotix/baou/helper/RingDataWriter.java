package com.syrotix.baou.helper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Takes the wristband's acceleration frames: appends each frame to the current data file and
 * queues it for the analysis task (core.task.RingDataTask).
 */
public class RingDataWriter {

    private static final RingDataWriter INSTANCE = new RingDataWriter();

    private final BlockingQueue<byte[]> frames = new LinkedBlockingQueue<>();
    private String filePath;

    public static RingDataWriter getInstance() {
        return INSTANCE;
    }

    private RingDataWriter() {
    }

    public synchronized void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Frames are queued even when no file is set; a frame that can't be written is only logged.
     */
    public void write(byte[] frame) {
        if (frame == null) {
            return;
        }
        synchronized (this) {
            if (filePath != null) {
                try (FileOutputStream out = new FileOutputStream(filePath, true)) {
                    out.write(frame);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        frames.offer(frame);
    }

    public BlockingQueue<byte[]> getFrames() {
        return frames;
    }
}
