/*
 * Searches for devices on the local network by sending one UDP broadcast and reading a reply, and
 * reports progress to a SearchListener on the main thread. A client binds, passing ssid and pwd
 * extras that are copied into every device found, then calls search. The network work runs on the
 * executor, and results return through uiHandler as numbered messages: 0 start, 1 finish, 2 error
 * text, 3 device list. The devices list is changed only on the main thread, through posted
 * addDevice calls, and it persists across searches. Unbinding closes the socket and shuts down the
 * executor.
 */
package com.syrotix.baou.module.home.device.conv.config;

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
     * Empty until onBind reads the extras; copied into each Device built from a reply.
     */
    private String ssid = "";
    private String pwd = "";
    /**
     * Replaced by each search call; uiHandler reads it for every message it handles.
     */
    private SearchListener listener;
    private ExecutorService executor;
    private DatagramSocket socket;
    private DatagramPacket packet;
    private InetSocketAddress searchAddress;
    private byte[] sendData;
    private final IBinder binder = new SearcherBinder();
    /**
     * Entries are unique by MAC through addDevice, and the list is never cleared, so devices from
     * earlier searches remain in each reported list.
     */
    private ArrayList<Device> devices = new ArrayList<>();

    /**
     * Gives bound clients this same service instance so they can call search directly.
     */
    public class SearcherBinder extends ServiceBinder<PortableSearcherService> {
        @NonNull
        @Override
        public PortableSearcherService getService() {
            return PortableSearcherService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // One core thread; a second thread starts only once the 1024-slot queue is full, and after
        // that AbortPolicy makes execute throw. Searches therefore normally run one after another.
        executor = new ThreadPoolExecutor(1, 2, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<>(1024),
                new javax.a.a.a.a_2("PortableSearcherService ExecutorService pool"), new ThreadPoolExecutor.AbortPolicy());
        // UDP broadcast target for device discovery
        searchAddress = new InetSocketAddress("255.255.255.255", 36410);
        // Sent unchanged in each broadcast, encoded with the platform default charset.
        sendData = "www.device-search.example".getBytes();
    }

    /**
     * One discovered device; the port is fixed, and ssid and password come from the binding intent
     * rather than from the reply.
     */
    public class Device {
        private String name;
        private String serial;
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

        public String getSerial() {
            return serial;
        }

        public void setSerial(String serial) {
            this.serial = serial;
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

    /**
     * Message 0 is queued first; each caught failure path then sends message 1, and a normal
     * receive sends message 1 from inside receiveResponses.
     */
    public void search(SearchListener listener) {
        this.listener = listener;
        executor.execute(() -> {
            uiHandler.obtainMessage(0).sendToTarget();
            try {
                // Kept in a field so onUnbind can close it, which also ends a receive still
                // blocked on the executor thread.
                socket = new DatagramSocket();
                socket.setBroadcast(true);
                // receive() waits at most 3000 ms. With no reply the search ends with message 1
                // only.
                socket.setSoTimeout(3000);
                packet = new DatagramPacket(sendData, sendData.length, searchAddress);
                receiveResponses();
            } catch (SocketException e) {
                uiHandler.obtainMessage(2, "UDP打开失败").sendToTarget();
                uiHandler.obtainMessage(1).sendToTarget();
            } catch (SocketTimeoutException e) {
                uiHandler.obtainMessage(1).sendToTarget();
            } catch (IOException e) {
                uiHandler.obtainMessage(2, "UDP广播发送失败").sendToTarget();
                uiHandler.obtainMessage(1).sendToTarget();
            } finally {
                // socket is null here if no socket has been created yet, for example when the
                // DatagramSocket constructor threw on the first search.
                if (socket != null) {
                    socket.close();
                }
            }
        });
    }

    /**
     * Replaces an entry with the same MAC in place, keeping its position, or otherwise appends.
     * For example, a second reply from MAC X overwrites the first instead of adding a duplicate.
     */
    private void addDevice(Device device) {
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).getMac().equals(device.getMac())) {
                devices.set(i, device);
                return;
            }
        }
        devices.add(device);
    }

    private void receiveResponses() throws IOException {
        // One broadcast per search; the loop then reads the reply.
        socket.send(packet);
        // times starts at 1, so the loop body runs once and at most one reply is read per search.
        int times = 1;
        byte[] recvBuf = new byte[1024];
        DatagramPacket recvPacket = new DatagramPacket(recvBuf, recvBuf.length);
        while (times-- > 0) {
            // setData resets the packet's length to the full buffer, so an earlier shorter reply
            // cannot cap the next one.
            recvPacket.setData(recvBuf);
            // Blocks up to 3000 ms; a timeout throws out of this method to the caller's
            // SocketTimeoutException branch, which sends message 1.
            socket.receive(recvPacket);
            if (recvPacket.getLength() > 0) {
                // reply is comma separated: serial, mac, name, ...
                String receiveText = new String(recvPacket.getData());
                String[] receiveInfo = receiveText.split(",");
                // At least four fields are required, though only three are used. For example,
                // "S1,AA:BB,Name,x" gives serial S1, mac AA:BB and name Name.
                if (receiveInfo.length >= 4) {
                    Device device = new Device();
                    device.setName(receiveInfo[2]);
                    device.setMac(receiveInfo[1]);
                    device.setSerial(receiveInfo[0]);
                    // The port is not taken from the reply; every device gets 3824.
                    device.setPort(3824);
                    device.setSsid(ssid);
                    device.setPassword(pwd);
                    uiHandler.post(() -> addDevice(device));
                }
                // Sent for any non-empty packet, even a malformed one. Both this message and the
                // addDevice post go to the same main-thread queue in order, so the listener sees
                // the list with the new device already added.
                uiHandler.obtainMessage(3, devices).sendToTarget();
            }
            uiHandler.obtainMessage(1).sendToTarget();
        }
    }

    public interface SearchListener {
        void onSearchStart();

        void onSearchFinish();

        void onDevicesFound(ArrayList<Device> devices);

        void onError(String error);
    }

    /**
     * Bound to the main looper, so every listener callback runs on the UI thread whichever thread
     * sent the message.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    listener.onSearchStart();
                    break;
                case 1:
                    listener.onSearchFinish();
                    break;
                case 2:
                    listener.onError(msg.obj.toString());
                    break;
                case 3:
                    // Only message 3, which is built from the devices field, reaches this cast.
                    listener.onDevicesFound((ArrayList<Device>) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Without extras, ssid and pwd keep their previous values; a missing key makes getString
        // return null.
        if (intent.getExtras() != null) {
            ssid = intent.getExtras().getString("ssid");
            pwd = intent.getExtras().getString("pwd");
        }
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (socket != null) {
            socket.close();
        }
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_STICKY;
    }
}
