/*
 * Streams raw EEG frames from a device over TCP and publishes them once per second on the EventBus
 * as filtered 8-channel data. init creates the frame queue, the worker pool and the sender
 * scheduler, and it must run before connect, which opens the socket on the pool. The receive
 * handler aligns incoming bytes on the two-byte header and splits them into 34-byte frames on a
 * shared queue. Once the link opens, a fixed-rate task drains up to 500 frames per tick, converts
 * and filters them, and a wave screen is launched through the Launcher.
 */
package com.syrotix.baou.module.device.conv.socket;

import android.content.Context;
import android.content.Intent;

import com.syrotix.baou.ext.event.MatrixEvent;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.module.device.EegDataConverter;
import com.syrotix.baou.module.device.handband.WaveActivity;
import com.teldadex.libs.sensocketcore.ReceiveHandler;
import com.teldadex.libs.sensocketcore.SocketCallback;
import com.teldadex.libs.sensocketcore.SocketSession;
import com.teldadex.libs.sensocketcore.buffer.Packet;
import com.teldadex.libs.sensockettcp.TcpAddress;
import com.teldadex.libs.sensockettcp.client.TcpClient;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class EegSocketClient {

    /**
     * This two-byte marker is expected at the start of each frame, and incoming data is aligned to
     * it before splitting.
     */
    private static final byte[] HEADER = {(byte) 0xa5, (byte) 0xa5};

    /**
     * Frames wait here for the once-per-second drain. The receive thread fills the queue and the
     * sender thread empties it, both under the instance lock.
     */
    private LinkedList<byte[]> pendingPackets;

    /**
     * One event object is reused for every post, and each tick replaces its matrix.
     */
    private MatrixEvent waveData;
    private ThreadPoolExecutor threadPool;
    private ScheduledThreadPoolExecutor sendScheduler;
    private Context context;
    private TcpClient socketClient;
    private Launcher launcher;

    public EegSocketClient(Context ctx, Launcher l) {
        context = ctx;
        launcher = l;
    }

    public void init() {
        pendingPackets = new LinkedList<>();
        waveData = new MatrixEvent();
        // Calling init again shuts down the previous pool before replacing it.
        if (threadPool != null) {
            threadPool.shutdown();
        }
        threadPool = new ThreadPoolExecutor(2, 2, 100, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<>(), new javax.a.a.a.a_2("ic_eeg_config tcp thread pool."));
        startSender();
    }

    public void connect() {
        ToastUtils.showDefault("正在连接");
        threadPool.execute(() -> {
            // Host and port come from system properties, with built-in defaults when those are
            // unset.
            TcpAddress address = new TcpAddress(System.getProperty("baou.device.host", "203.0.113.1"), Integer.getInteger("baou.device.streamPort", 12345));
            // The client is created once and reused on later connects until disconnect clears it.
            if (socketClient == null) {
                socketClient = new TcpClient(receiveCallback, connectionCallback);
                socketClient.setAddresses(new TcpAddress[]{address});
            }
            socketClient.connect();
        });
    }

    /**
     * Shuts down the sender and drops the client, so init must run again before another connect to
     * rebuild the scheduler.
     */
    public void disconnect() {
        if (sendScheduler != null) {
            sendScheduler.shutdown();
            sendScheduler = null;
        }
        if (socketClient != null) {
            socketClient.disconnect();
            socketClient = null;
        }

    }

    private void startSender() {
        if (sendScheduler == null) {
            sendScheduler = new ScheduledThreadPoolExecutor(1, new javax.a.a.a.a_2("ic_eeg_config tcp bytes sender"));
        }
        // Clearing the queue drops any frames left over from an earlier session.
        pendingPackets.clear();
    }

    private ReceiveHandler receiveCallback = new ReceiveHandler() {
        @Override
        public void onDataReceived(SocketSession socketSession, LinkedList<Packet> packets) {
            for (int i = 0; i < packets.size(); i++) {
                Packet packet = packets.get(i);
                byte[] b = new byte[packet.length];
                System.arraycopy(packet.data, packet.offset, b, 0, packet.length);
                // A packet shorter than two bytes, or one without a leading header, is scanned for
                // the first header pair. For example, with 3 stray bytes before a header, n is 3,
                // the bytes from index 3 on move to the front, and b.length - 3 bytes are
                // enqueued. If no header is found, the packet is dropped.
                if (b.length < 2 || b[0] != HEADER[0] || b[1] != HEADER[1]) {
                    // Resync: shift the data so that it starts at the next frame header
                    for (int n = 0; n < b.length - 1; n++) {
                        if (b[n] == HEADER[0] && b[n + 1] == HEADER[1]) {
                            System.arraycopy(b, n, b, 0, b.length - n);
                            enqueuePackets(Arrays.copyOf(b, b.length - n));
                            break;
                        }
                    }
                } else {
                    enqueuePackets(b);
                }
            }
        }
    };

    private SocketCallback connectionCallback = new SocketCallback() {
        @Override
        public void onOpen() {
            ToastUtils.showDefault("连接成功");
            // Runs every 1000 ms starting when the link opens, and a tick that finds the queue
            // empty posts nothing.
            sendScheduler.scheduleAtFixedRate(() -> {
                LinkedList<byte[]> sendBuffer = new LinkedList<>();
                synchronized (EegSocketClient.this) {
                    if (pendingPackets.size() == 0) {
                        return;
                    }
                    // 预定1秒发送500包，一包34字节
                    int count = pendingPackets.size() < 500 ? pendingPackets.size() : 500;
                    for (int i = 0; i < count; i++) {
                        byte[] packet = pendingPackets.pollFirst();
                        if (packet != null) {
                            sendBuffer.addLast(packet);
                        }
                    }
                }
                // Conversion and filtering run outside the lock, so receiving can keep adding
                // frames in the meantime.
                double[][] data = EegDataConverter.getInstance().toChannelArrays(sendBuffer, 8);
                double[][] filtered = EegDataConverter.getInstance().filterChannels(8,data,500.0);
                waveData.setMatrix(filtered);
                EventBus.getDefault().post(waveData);
            }, 0, 1000, TimeUnit.MILLISECONDS);
            Intent intent = new Intent(context, WaveActivity.class);
            intent.putExtra("isHeadband", false);
            intent.putExtra("channelCount", 8);
            intent.putExtra("outputPerScreen", 1000);
            intent.putExtra("dataSize", 400);
            intent.putExtra("minChannelCount", 8);
            intent.putExtra("label", new String[]{"FP1", "FP2", "FP3", "FP4", "FP5", "FP6", "FP7", "FP8"});
            if (launcher != null) {
                // 12 is the request code passed through to the launcher. With no launcher, no wave
                // screen opens.
                launcher.launch(intent, 12);
            }
        }

        @Override
        public void onClose() {
            ToastUtils.showError("连接失败");
        }
    };

    // Splits the received bytes into 34-byte frames
    private void enqueuePackets(byte[] b) {
        // Integer division drops any trailing bytes past the last whole frame. For example, 100
        // bytes give 2 frames and the last 32 bytes are discarded.
        int count = b.length / 34;
        synchronized (this) {
            for (int i = 0; i < count; i++) {
                byte[] packet = new byte[34];
                System.arraycopy(b, i * 34, packet, 0, 34);
                pendingPackets.addLast(packet);
            }
        }
    }

    /**
     * Lets the owner start the wave screen with a request code, so this class needs no Activity of
     * its own.
     */
    public interface Launcher {
        void launch(Intent i, int requestCode);
    }
}
