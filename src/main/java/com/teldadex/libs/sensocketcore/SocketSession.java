/*
 * Abstract connection with its own receive and send queues, each backed by a separate BufferPool.
 * Incoming bytes are copied into packets and queued until dispatchReceived returns them to the
 * pool. Outgoing bytes are copied, queued, and then flush is called, which a subclass implements
 * by draining pollSent and passing each written packet to releaseSent.
 */
package com.teldadex.libs.sensocketcore;

import com.teldadex.libs.sensocketcore.buffer.Packet;
import com.teldadex.libs.sensocketcore.buffer.ReceiveQueue;
import com.teldadex.libs.sensocketcore.buffer.SendQueue;

/**
 * 连接会话
 */
public abstract class SocketSession {
    public SendQueue sender;
    public ReceiveQueue receiver;
    protected ReceiveHandler listener;

    public SocketSession(ReceiveHandler listener) {
        this.listener = listener;
        this.receiver = new ReceiveQueue();
        this.sender = new SendQueue();
    }

    /**
     * 会话是否已经成功连接
     */
    public abstract boolean isConnected();

    /**
     * 会话是否为可用状态
     */
    public abstract boolean isReady();

    /**
     * The bytes are copied into pooled space, so the caller may reuse srcBytes once this returns.
     */
    public void receive(byte[] srcBytes, int offset, int len) {
        Packet packet = receiver.obtain(srcBytes, offset, len);
        receiver.enqueue(packet);
    }

    //回收全部已接收的分段
    public void dispatchReceived() {
        // Each packet is polled off the list before recycle, so the loop ends once the list is
        // empty.
        Packet packet = receiver.packets.poll();
        while (packet != null) {
            receiver.recycle(packet);
            packet = receiver.packets.poll();
        }
    }

    public void send(byte[] dataBytes, int offset, int len) {
        Packet packet = sender.obtain(dataBytes, offset, len);
        sender.enqueue(packet);
        flush();
    }

    protected Packet pollSent() {
        return sender.packets.poll();
    }

    protected void releaseSent(Packet packet) {
        sender.recycle(packet);
    }

    public abstract void flush();
}
