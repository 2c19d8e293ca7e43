/*
 * Holds outgoing packets in send order until the session flushes them. obtain copies bytes into
 * space from its own BufferPool, separate from the receive side, and recycle removes a packet and
 * frees its space.
 */
package com.teldadex.libs.sensocketcore.buffer;

import java.util.LinkedList;

/**
 * 发送队列
 */
public final class SendQueue {
    public LinkedList<Packet> packets;
    private BufferPool pool;

    public SendQueue() {
        this.pool = new BufferPool();
        this.packets = new LinkedList<>();
    }

    public Packet obtain(byte[] srcBytes, int offset, int len) {
        return pool.wrap(srcBytes, offset, len);
    }

    public void enqueue(Packet packet) {
        if (packet != null) {
            packets.add(packet);
        }
    }

    public void recycle(Packet packet) {
        if (packet != null) {
            packets.remove(packet);
            pool.release(packet);
        }
    }
}
