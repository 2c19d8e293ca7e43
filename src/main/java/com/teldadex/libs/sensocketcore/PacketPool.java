/*
 * Keeps one process-wide concurrent queue of reusable Packet objects, shared by every BufferPool:
 * obtain takes one or builds a new one when the queue is empty, and recycle resets a packet before
 * queuing it again.
 */
package com.teldadex.libs.sensocketcore;

import com.teldadex.libs.sensocketcore.buffer.Packet;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 分段缓冲池
 */
public final class PacketPool {
    public static ConcurrentLinkedQueue<Packet> pool = new ConcurrentLinkedQueue<>();

    //预分配
    public static void preallocate(int count) {
        for (int i = 0; i < count; i++) {
            pool.add(new Packet());
        }
    }

    //获取
    public static Packet obtain() {
        Packet packet = pool.poll();
        if (packet == null) {
            packet = new Packet();
        }
        return packet;
    }

    //回收 (保存着重新复用)
    public static void recycle(Packet packet) {
        // Null is ignored, and the queue has no size limit, so it grows to the largest number of
        // packets returned at once.
        if (packet != null) {
            packet.reset();
            pool.add(packet);
        }
    }
}
