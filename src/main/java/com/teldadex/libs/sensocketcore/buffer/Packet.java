/*
 * Describes one pooled byte range (data, offset, length, capacity), plus the slot index and pool
 * tag that tell BufferPool how to release it.
 */
package com.teldadex.libs.sensocketcore.buffer;

/**
 * 消息分段封装类
 */
public final class Packet {
    private static long nextId = 0;
    public long id;
    public int type;
    public int poolType;
    public byte[] data;
    public int capacity;
    public int slotIndex;
    public int offset;
    public int length;

    public Packet() {
        reset();
    }

    //重置分段状态 (保存着重新复用)
    public void reset() {
        // Each reset, construction included, gives a new id, so a recycled packet never keeps its
        // old one.
        this.id = ++nextId;
        this.type = 0;
        this.poolType = 0;
        this.data = null;
        this.capacity = 0;
        this.slotIndex = 0;
        this.offset = 0;
        this.length = 0;
    }
}
