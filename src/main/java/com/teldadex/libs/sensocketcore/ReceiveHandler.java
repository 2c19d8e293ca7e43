/*
 * Connects a session to application code: deliver and deliverRange pass bytes to the session's
 * send path, feed copies incoming bytes into its receive queue, and completeReceive hands the
 * queued packets to the subclass.
 */
package com.teldadex.libs.sensocketcore;

import com.teldadex.libs.sensocketcore.buffer.Packet;

import java.util.LinkedList;

/**
 * 输入输出模块
 */
public abstract class ReceiveHandler {

    public final void deliver(SocketSession s, byte[] data) {
        deliverRange(s, data, 0, data.length);
    }

    public final void deliverRange(SocketSession s, byte[] data, int off, int len) {
        s.send(data, off, len);
    }

    public final void feed(SocketSession s, byte[] srcBytes, int offset, int len) {
        s.receive(srcBytes, offset, len);
    }

    public final void completeReceive(SocketSession s) {
        if (s.receiver.packets.size() > 0) {
            System.out.println("-- onReceiveDataCompleted");
            // Right after this returns, dispatchReceived releases every packet, and its slot can
            // be reused, so the data must be read or copied here.
            onDataReceived(s, s.receiver.packets);
            s.dispatchReceived();
        }
    }

    public abstract void onDataReceived(SocketSession s, LinkedList<Packet> packets);

}
