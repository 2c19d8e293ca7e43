package com.teldadex.libs.sensockettcp.client;

import com.teldadex.libs.sensocketcore.ReceiveHandler;
import com.teldadex.libs.sensocketcore.SocketCallback;
import com.teldadex.libs.sensocketcore.SocketSession;
import com.teldadex.libs.sensocketcore.buffer.Packet;
import com.teldadex.libs.sensockettcp.TcpAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * A blocking TCP session: connect() opens the first address that answers and starts a reader
 * thread, which hands what arrives to the ReceiveHandler; sent packets are written by flush().
 * The callback hears onOpen once connected and onClose when the connection ends or cannot be made.
 * With the system property baou.device.host set, that host is dialled instead of each address's.
 */
public class TcpClient extends SocketSession {

    private static final int CONNECT_TIMEOUT_MS = 10000;
    /** System property naming the machine that stands in for the device hosts the app names. */
    public static final String DEVICE_HOST_PROPERTY = "baou.device.host";

    private final SocketCallback callback;
    private TcpAddress[] addresses = new TcpAddress[0];
    private volatile Socket socket;
    private volatile OutputStream output;

    public TcpClient(ReceiveHandler listener, SocketCallback callback) {
        super(listener);
        this.callback = callback;
    }

    public void setAddresses(TcpAddress[] addresses) {
        this.addresses = addresses != null ? addresses : new TcpAddress[0];
    }

    @Override
    public synchronized void send(byte[] dataBytes, int offset, int len) {
        super.send(dataBytes, offset, len);
    }

    public synchronized void connect() {
        if (isConnected()) {
            return;
        }
        for (TcpAddress address : addresses) {
            Socket candidate = new Socket();
            try {
                String host = System.getProperty(DEVICE_HOST_PROPERTY, address.host);
                candidate.connect(new InetSocketAddress(host, address.port), CONNECT_TIMEOUT_MS);
                socket = candidate;
                output = candidate.getOutputStream();
                break;
            } catch (IOException e) {
                closeQuietly(candidate);
            }
        }
        if (socket == null) {
            if (callback != null) {
                callback.onClose();
            }
            return;
        }
        Socket connected = socket;
        Thread reader = new Thread(() -> read(connected), "TcpClient reader " + connected.getRemoteSocketAddress());
        reader.setDaemon(true);
        reader.start();
        if (callback != null) {
            callback.onOpen();
        }
        flush();
    }

    private void read(Socket connected) {
        byte[] buffer = new byte[4096];
        try {
            InputStream input = connected.getInputStream();
            int count;
            while ((count = input.read(buffer)) != -1) {
                if (count > 0) {
                    listener.feed(this, buffer, 0, count);
                    listener.completeReceive(this);
                }
            }
        } catch (IOException e) {
            // Closed by disconnect() or by the peer.
        }
        boolean wasCurrent;
        synchronized (this) {
            wasCurrent = socket == connected;
            if (wasCurrent) {
                socket = null;
                output = null;
            }
        }
        closeQuietly(connected);
        if (wasCurrent && callback != null) {
            callback.onClose();
        }
    }

    public void disconnect() {
        Socket current;
        synchronized (this) {
            current = socket;
            socket = null;
            output = null;
        }
        if (current != null) {
            closeQuietly(current);
            if (callback != null) {
                callback.onClose();
            }
        }
    }

    @Override
    public boolean isConnected() {
        Socket current = socket;
        return current != null && current.isConnected() && !current.isClosed();
    }

    @Override
    public boolean isReady() {
        return isConnected() && output != null;
    }

    /**
     * Writes every queued packet; packets queued while not connected wait for the connection.
     */
    @Override
    public synchronized void flush() {
        if (!isReady()) {
            return;
        }
        Packet packet = pollSent();
        while (packet != null) {
            try {
                output.write(packet.data, packet.offset, packet.length);
            } catch (IOException e) {
                releaseSent(packet);
                disconnect();
                return;
            }
            releaseSent(packet);
            packet = pollSent();
        }
        try {
            output.flush();
        } catch (IOException e) {
            disconnect();
        }
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
            // nothing left to release
        }
    }
}
