/*
 * Holds a connection to a device at a given ip and port and forwards incoming data and connection
 * events to a ConnectListener. A client binds, calls setListener, then calls connect. connect runs
 * on the executor, creates the client on the first call and reuses it after that. Received packets
 * arrive through dataListener, which copies each payload and tags it with a counter that connect
 * resets. onUnbind calls g() on the client, shuts down the executor and drops the listener.
 */
package com.syrotix.baou.module.home.device.conv.config;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.syrotix.baou.common.base.ServiceBinder;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TcpService extends Service {
    private ExecutorService executor;
    private com.teldadex.libs.sensockettcp.a.a_2 client;
    private ConnectListener listener;
    /**
     * The index passed to onDataReceived; connect resets it, so the first packet after a connect
     * is numbered 0, the next 1, and so on.
     */
    private int packetCount = 0;
    private com.teldadex.libs.sensocketcore.b_2 dataListener = new com.teldadex.libs.sensocketcore.b_2() {
        @Override
        public void a(com.teldadex.libs.sensocketcore.a_2 connection, LinkedList<com.teldadex.libs.sensocketcore.a.a_2> readLinkedList) {
            // copy each received packet's payload and pass it on with a running index
            for (int i = 0; i < readLinkedList.size(); i++) {
                com.teldadex.libs.sensocketcore.a.a_2 remainPacket = readLinkedList.get(i);
                byte[] readBuf;
                // The copy has exactly the length given by h, so the listener gets a fresh array
                // that holds only that payload.
                readBuf = new byte[remainPacket.h];
                System.arraycopy(remainPacket.d, remainPacket.g, readBuf, 0, remainPacket.h);
                // The listener must be set before data arrives; onUnbind sets it to null.
                listener.onDataReceived(packetCount++, readBuf);
            }
        }
    };
    private com.teldadex.libs.sensocketcore.c_2 stateListener = new com.teldadex.libs.sensocketcore.c_2() {
        @Override
        public void a() {
            // Both state callbacks use the listener set through setListener, so that call must
            // come before connect.
            listener.onConnected();
        }

        @Override
        public void b() {
            listener.onError("连接失败");
        }
    };

    private final IBinder binder = new TcpBinder();

    public class TcpBinder extends ServiceBinder<TcpService> {
        @NonNull
        @Override
        public TcpService getService() {
            return TcpService.this;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Two core threads, so a send can run while a connect task is still working; up to 10
        // threads, but extra ones start only once the 1024-slot queue is full.
        executor = new ThreadPoolExecutor(2, 10, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<>(1024),
                new javax.a.a.a.a_2("TcpService ExecutorService pool"), new ThreadPoolExecutor.AbortPolicy());

    }

    public void setListener(ConnectListener listener) {
        this.listener = listener;
    }

    /**
     * Once a client exists, later calls skip creation, so the ip and port passed here are ignored
     * and the first address is reused.
     */
    public void connect(String ip, int port) {
        // Reset on the caller's thread before the connect task is queued.
        packetCount = 0;
        executor.execute(() -> {
            if (client == null) {
                client = new com.teldadex.libs.sensockettcp.a.a_2(dataListener, stateListener);
                com.teldadex.libs.sensockettcp.a_2 iParam = new com.teldadex.libs.sensockettcp.a_2(ip, port);
                System.out.println("---- 开始连接：" + new Gson().toJson(iParam));
                client.a(new com.teldadex.libs.sensockettcp.a_2[]{iParam});
            }
            client.f();
        });
    }

    public void send(byte[] data) {
        // Runs on the executor; client stays null until a queued connect task has created it.
        executor.execute(() -> dataListener.a(client, data));
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (client != null) {
            client.g();
        }
        if (executor != null) {
            executor.shutdown();
        }
        listener = null;
        // Returning true asks the system to call onRebind when a client binds again.
        return true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_STICKY;
    }
}
