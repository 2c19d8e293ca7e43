/*
 * Keeps one TCP client to the device and relays its events to a single FrameListener. Connecting
 * and sending run on a pool executor. Each received packet is copied out and passed to onFrame
 * with a running index, which connect resets to 0. Socket open and close become onConnected and
 * onError with an empty message. Unbinding disconnects the client, shuts the executor down and
 * drops the listener.
 */
package com.syrotix.baou.module.device.conv.config;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.syrotix.baou.common.base.ServiceBinder;
import com.teldadex.libs.sensocketcore.ReceiveHandler;
import com.teldadex.libs.sensocketcore.SocketCallback;
import com.teldadex.libs.sensocketcore.SocketSession;
import com.teldadex.libs.sensocketcore.buffer.Packet;
import com.teldadex.libs.sensockettcp.TcpAddress;
import com.teldadex.libs.sensockettcp.client.TcpClient;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TcpService extends Service {

    private final IBinder binder = new TcpBinder();
    /**
     * Numbers received packets from 0 after each connect; DeviceConfigurator uses it as the
     * protocol step, so each Packet counts as exactly one step.
     */
    private int messageIndex = 0;
    private ExecutorService executor;
    private TcpClient client;
    private FrameListener listener;
    private ReceiveHandler receiveListener = new ReceiveHandler() {
        @Override
        public void onDataReceived(SocketSession socketSession, LinkedList<Packet> linkedList) {
            for (Packet packet : linkedList) {
                // Copies only the packet's own range out of its backing array, from offset for
                // length bytes.
                byte[] data = new byte[packet.length];
                System.arraycopy(packet.data, packet.offset, data, 0, packet.length);
                if (listener != null) listener.onFrame(messageIndex++, data);
            }
        }
    };
    private SocketCallback statusListener = new SocketCallback() {
        @Override
        public void onOpen() {
            if (listener != null) listener.onConnected();
        }

        @Override
        public void onClose() {
            // An empty message marks a plain close, which DeviceConfigurator ignores.
            if (listener != null) listener.onError("");
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Two core threads and a 1024-task queue; extra threads up to 10 start only once the queue
        // is full, and beyond that execute throws RejectedExecutionException.
        executor = new ThreadPoolExecutor(2, 10,
                0, TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<>(1024),
                new javax.a.a.a.a_2("TcpService ExecutorService pool"),
                new ThreadPoolExecutor.AbortPolicy());
    }

    public void setListener(FrameListener listener) {
        this.listener = listener;
    }

    public void connect(String host, int port) {
        messageIndex = 0;
        executor.execute(() -> {
            // The client and its address are created only on the first connect; later calls
            // reconnect to that first host and port, whatever arguments they pass.
            if (client == null) {
                client = new TcpClient(receiveListener, statusListener);
                TcpAddress address = new TcpAddress(host, port);
                client.setAddresses(new TcpAddress[]{address});
            }
            client.connect();
        });
    }

    public void send(byte[] data) {
        // Hands the bytes and the current client to the receive handler's deliver, off the calling
        // thread.
        executor.execute(() -> receiveListener.deliver(client, data));
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (client != null) client.disconnect();
        if (executor != null) executor.shutdown();
        listener = null;
        // Returning true asks Android to call onRebind for later bindings.
        return true;
    }

    public class TcpBinder extends ServiceBinder<TcpService> {
        @NonNull
        public TcpService getService() {
            return TcpService.this;
        }
    }
}
