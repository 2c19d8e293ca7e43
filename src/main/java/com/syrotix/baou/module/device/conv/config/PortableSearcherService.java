/*
 * Discovers devices on the local network by sending one UDP probe and reading one reply. search
 * runs the socket work on a background executor. It reports start, finish, errors and the
 * collected device list to the SearchListener through a main-thread Handler, using message codes 0
 * to 3. Each comma-separated reply becomes a SearchResult carrying the SSID and password from the
 * binding Intent, and devices keeps one entry per MAC. Unbinding closes the socket and shuts the
 * executor down.
 */
package com.syrotix.baou.module.device.conv.config;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.syrotix.baou.common.base.ServiceBinder;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PortableSearcherService extends Service {

    /**
     * Taken from the binding Intent's extras and attached to every result, so the configurator can
     * send them to the device.
     */
    private String ssid = "";
    private String password = "";

    private final IBinder binder = new SearcherBinder();

    private ExecutorService executor;
    private DatagramSocket socket;
    private DatagramPacket packet;
    private SearchListener listener;
    /**
     * Changed only on the main thread through handler.post; this same list object is handed to the
     * listener with code 3.
     */
    private ArrayList<SearchResult> devices = new ArrayList<>();

    private byte[] probeData;
    private InetSocketAddress serverAddress;

    /**
     * Runs listener callbacks on the main looper; search must have set the listener first, since
     * every case dereferences it.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    listener.onStart();
                    break;
                case 1:
                    listener.onFinish();
                    break;
                case 2:
                    listener.onError(msg.obj.toString());
                    break;
                case 3:
                    listener.onDevicesFound((ArrayList<SearchResult>) msg.obj);
                    break;
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // One core thread and a 1024-task queue; a second thread starts only once the queue is
        // full, and beyond that execute throws.
        executor = new ThreadPoolExecutor(1, 2,
                0, TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<>(1024),
                new javax.a.a.a.a_2("PortableSearcherService ExecutorService pool"),
                new ThreadPoolExecutor.AbortPolicy());
        // The probe target's host and UDP port come from the system properties baou.device.host
        // and baou.device.udpPort; the port defaults to 36410.
        serverAddress = new InetSocketAddress(System.getProperty("baou.device.host", ""), Integer.getInteger("baou.device.udpPort", 36410));
        probeData = "www.vendor.example".getBytes();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A binding without extras keeps the previous ssid and password; a missing key yields
        // null.
        if (intent.getExtras() != null) {
            ssid = intent.getExtras().getString("ssid");
            password = intent.getExtras().getString("pwd");
        }
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Closing the socket makes a blocking receive in a running search throw SocketException,
        // which reports codes 2 and 1.
        if (socket != null) socket.close();
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
        return super.onUnbind(intent);
    }

    /**
     * Posts code 0 before opening the socket. The probe socket allows broadcast and waits at most
     * 3 seconds for a reply.
     */
    public void search(SearchListener listener) {
        this.listener = listener;
        executor.execute(() -> {
            handler.obtainMessage(0).sendToTarget();
            try {
                socket = new DatagramSocket();
                socket.setBroadcast(true);
                socket.setSoTimeout(3000);
                packet = new DatagramPacket(probeData, probeData.length, serverAddress);
                probeAndReceive();
            } catch (SocketException e) {
                handler.obtainMessage(2, "").sendToTarget();
                handler.obtainMessage(1).sendToTarget();
            } catch (SocketTimeoutException e) {
                handler.obtainMessage(1).sendToTarget();
            } catch (IOException e) {
                handler.obtainMessage(2, "UDP广播发送失败").sendToTarget();
                handler.obtainMessage(1).sendToTarget();
            } finally {
                if (socket != null) {
                    socket.close();
                }
            }
        });
    }

    /**
     * Replaces an entry with the same MAC in its position, otherwise appends; a second reply from
     * one device updates its host instead of adding a row.
     */
    private void addDevice(SearchResult result) {
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).getMac().equals(result.getMac())) {
                devices.set(i, result);
                return;
            }
        }
        devices.add(result);
    }

    /**
     * The loop body runs exactly once (i goes from 1 to 0), so one probe gets one reply read.
     * Fields 0, 1 and 2 give host, MAC and name, and at least four fields are required. The port
     * comes from the baou.device.tcpPort property, default 3824.
     */
    private void probeAndReceive() throws IOException {
        socket.send(packet);
        byte[] buf = new byte[1024];
        DatagramPacket recPacket = new DatagramPacket(buf, buf.length);
        for (int i = 1; i > 0; i--) {
            recPacket.setData(buf);
            socket.receive(recPacket);
            if (recPacket.getLength() > 0) {
                String data = new String(recPacket.getData());
                String[] product = data.split(",");
                if (product.length >= 4) {
                    SearchResult result = new SearchResult();
                    result.setName(product[2]);
                    result.setMac(product[1]);
                    result.setHost(product[0]);
                    result.setPort(Integer.getInteger("baou.device.tcpPort", 3824));
                    result.setSsid(ssid);
                    result.setPassword(password);
                    handler.post(() -> addDevice(result));
                }
                // addDevice is queued before message 3 on the same main looper, so the listener
                // receives the list with the new entry already added.
                handler.obtainMessage(3, devices).sendToTarget();
            }
            // Finish (code 1) is posted after each reply, even a malformed one.
            handler.obtainMessage(1).sendToTarget();
        }
    }

    /**
     * The handler delivers all of these callbacks on the main thread.
     */
    public interface SearchListener {
        /**
         * 开始
         */
        void onStart();

        /**
         * 结束
         */
        void onFinish();

        /**
         * 发现设备列表
         */
        void onDevicesFound(ArrayList<SearchResult> devices);

        /**
         * 错误信息
         *
         * @param message 错误信息
         */
        void onError(String message);
    }

    public class SearcherBinder extends ServiceBinder<PortableSearcherService> {
        @NonNull
        public PortableSearcherService getService() {
            return PortableSearcherService.this;
        }
    }

    /**
     * Host, MAC and name come from the UDP reply, the port from a property, and the SSID and
     * password from the binding Intent.
     */
    public class SearchResult {
        private String name;
        private String host;
        private int port;
        private String mac;
        private String ssid;
        private String password;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public String getSsid() {
            return ssid;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}
