/*
 * Configures a device over the local network. It broadcasts a UDP discovery datagram and parses
 * the device's reply into a DeviceInfo. It then opens a TCP connection and works through a fixed
 * sequence of commands: user id, serial, server ip, server port, Wi-Fi SSID, password, config time
 * and time. It moves on one step each time a reply matches the expected ack. startConfig needs
 * onStartCommand to have run first, because that creates the executor and reads the user id.
 * Progress goes to one DeviceConfigListener on the main thread. Any failure reports onConfigError
 * and disconnects the socket. The serial number returned by the device is saved to shared
 * preferences, where CollectService reads it.
 */
package com.jalveto.baou.module.portable.config;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;

import com.jalveto.baou.libs.common.util.UserUtils;
import com.jalveto.baou.module.portable.R;
import com.jalveto.baou.module.portable.model.DeviceInfo;
import com.jalveto.baou.module.portable.model.ServerConfig;
import com.teldadex.libs.sensocketcore.BaseClient;
import com.teldadex.libs.sensocketcore.ConnectionListener;
import com.teldadex.libs.sensocketcore.MessageProcessor;
import com.teldadex.libs.sensocketcore.message.Message;
import com.teldadex.libs.sensockettcp.TcpAddress;
import com.teldadex.libs.sensockettcp.client.TcpClient;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.concurrent.Callable;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import neu.common.wrapper.thread.NamedThreadFactory;

public class ConfigService extends Service {
    private final IBinder binder = new LocalBinder();

    class LocalBinder extends Binder {
        ConfigService getService() {
            return ConfigService.this;
        }
    }

    /**
     * Counts replies that are counted rather than checked, meaning those whose third byte is -88
     * or any reply during step 6; the eleventh such reply fails the run.
     */
    private int ackCount = 0;
    private String serverIp = ServerConfig.SERVER_IP;
    private int serverPort = ServerConfig.SERVER_PORT;
    private DeviceConfigListener listener;
    private Integer deviceId = 0;
    private Disposable disposable;
    private ConfigTask configTask;
    /**
     * Created in onStartCommand, so the service must be started before startConfig is called.
     */
    private ThreadPoolExecutor executor;
    /**
     * Reset by each startConfig call and set on the first step-8 result, so onConfigSuccess fires
     * at most once per run.
     */
    private boolean configSent;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // No core threads and no queue: each task reuses an idle thread or gets a new one, and
        // idle threads end after 5 s. The pool runs discovery, the TCP task and every send.
        executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                5L, TimeUnit.SECONDS,
                new SynchronousQueue<>(), new NamedThreadFactory("ConfigService"));
        deviceId = UserUtils.getUserId(getApplicationContext());
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 在指定的端口中发送字符串
     */
    void startConfig() {
        if (listener != null) {
            listener.onConfigStart();
        }
        configSent = false;
        // Discovery runs on the pool; fromFuture blocks an io thread until the reply or the
        // timeout arrives, and the result is then handled on the main thread.
        Observable.fromFuture(executor.submit(new DiscoverTask())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                onDeviceFound((DeviceInfo) o);

            }

            // A null device means the reply had no bytes. A receive timeout or a malformed reply
            // throws instead and ends up in onError.
            public void onDeviceFound(DeviceInfo device) {

                if (device == null) {
                    notifyError(new Throwable(getString(R.string.info_udp_error)));
                    return;
                }
                // Replaces any earlier task, so notifyError and onDestroy only ever disconnect the
                // socket of the most recent attempt.
                configTask = null;
                configTask = new ConfigTask(device);
                executor.execute(configTask);
            }

            @Override
            public void onError(Throwable e) {
                // Any discovery exception, including the 5 s receive timeout, is reported as one
                // fixed network-failure message.
                notifyError(new IOException("连接网络失败，请确保WiFi可用，多次不可用请前往“设置”里忘记此WiFi，或重启设备。"));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    void setOnDeviceConfigListener(DeviceConfigListener listener) {
        this.listener = listener;
    }


    /**
     * Posts the callback to the main thread because it is called from socket and pool threads, and
     * it also drops the current task's TCP connection.
     */
    private void notifyError(Throwable throwable) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onConfigError(throwable));
        }
        if (configTask != null) {
            TcpClient socket = configTask.getSocket();
            if (socket != null) {
                socket.disconnect();
            }
        }
    }

    public interface DeviceConfigListener {
        void onConfigStart();

        void onConfigError(Throwable throwable);

        void onConfigSuccess();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
        this.listener = null;
        if (configTask != null && configTask.getSocket() != null) {
            configTask.getSocket().disconnect();
        }
        if (executor != null) {
            executor.shutdown();
        }
        Log.d("devLog -- " + ConfigService.class.getSimpleName(), "onDestroy: 配置服务服务停止");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private class DiscoverTask implements Callable {

        @Override
        public Object call() throws IOException {
            return discoverDevice();
        }

        /**
         * Sends one broadcast datagram to port 36410 and waits up to 5 s for a single reply of at
         * most 100 bytes; the socket is closed on every exit path.
         */
        public DeviceInfo discoverDevice() throws IOException {
            InetSocketAddress address = new InetSocketAddress("255.255.255.255", 36410);
            byte[] connectData = "www.vendor.example".getBytes();
            DatagramSocket socket = new DatagramSocket();
            try {
            socket.setBroadcast(true);
            socket.setSoTimeout(5000);
            DatagramPacket data = new DatagramPacket(connectData, connectData.length, address);
            socket.send(data);

            byte[] rate = new byte[100];
            DatagramPacket packet = new DatagramPacket(rate, rate.length);
            packet.setData(rate);
            socket.receive(packet);
            DeviceInfo device = null;
            if (packet.getLength() > 0) {
                String msg = new String(packet.getData(), 0, packet.getLength(), Charset.defaultCharset());
                String[] infos = msg.split(",");
                // The reply is split on commas, and its first four fields go to DeviceInfo in
                // order. A reply with fewer than four fields throws, and the error reaches
                // onError.
                device = new DeviceInfo(infos[0], infos[1], infos[2], infos[3]);
            }
            return device;
            } finally {
                socket.close();
            }
        }
    }

    private class ConfigTask implements Runnable {
        private DeviceInfo deviceInfo;

        ConfigTask(DeviceInfo deviceInfo) {
            this.deviceInfo = deviceInfo;
        }

        /**
         * Current protocol position: 0 is the user id and 7 is the time, matching the indexes of
         * stepNames; 8 means every expected ack has been received.
         */
        private int step = 0;

        private String[] stepNames = {
                "sendUserId",
                "sendSN",
                "sendServerIp",
                "sendServerPort",
                "sendSSID",
                "sendPWD",
                "sendConfigTime",
                "sendTime"
        };
        private MessageProcessor responseHandler = new MessageProcessor() {
            @Override
            public void onReceive(BaseClient socket, LinkedList<Message> list) {
                for (Message response : list) {
                    final byte[] b = new byte[response.length];

                    System.arraycopy(response.data, response.offset, b, 0, response.length);

                    // Replies that meet this condition skip ack checking and only raise ackCount;
                    // for example, the eleventh such reply in a run reports an ack error.
                    if (-88 == b[2] || step == 6) {
                        ackCount++;
                        if (ackCount > 10) {
                            notifyError(new Throwable(getString(R.string.info_config_error_ack)));
                        }
                    } else {
                        handleResponse(b);
                    }
                }
            }
        };
        private TcpClient socket;

        @Override
        public void run() {
            String ip = deviceInfo.getHost();
            socket = new TcpClient(responseHandler, new ConnectionListener() {
                @Override
                public void onConnected() {
                    // Every connection, including a reconnection, restarts the sequence at step 0
                    // with the user id command and clears the ignored-reply count.
                    step = ackCount = 0;
                    byte[] cmd = CommandFactory.getInstance().userIdCommand(deviceId);
                    sendCommand(cmd);
                }

                @Override
                public void onDisconnected() {
                    // A disconnect before step reaches 8 is reported as a TCP error; once all
                    // steps are done, it is expected.
                    if (step < 8) {
                        notifyError(new Throwable(getString(R.string.info_tcp_error)));
                    }
                }
            });
            TcpAddress remote = new TcpAddress(ip, 3824);
            socket.setAddresses(new TcpAddress[]{remote});
            socket.connect();
        }

        private void sendCommand(final byte[] cmd) {
            Log.d("devLog -- " + ConfigTask.class.getSimpleName(), "step:" + step + " -->" + stepNames[step] + " ：" + HexUtils.toHex(cmd));
            // The send is handed to the pool so the socket callback thread is not blocked by the
            // write.
            executor.execute(() -> responseHandler.send(socket, cmd));
        }


        /**
         * 处理返回回来的命令
         */
        private void handleResponse(byte[] command) {
            Log.d("devLog -- " + ConfigTask.class.getSimpleName(), "step:" + step + " --> 接收指令： " + HexUtils.toHex(command));

           // map runs on the calling thread: it compares the reply with the ack expected for the
           // current step and advances step on a match. delay then hands the result 500 ms later
           // to RxJava's computation scheduler, where the next command is chosen.
           disposable = Observable.just(command).map(bytes -> {
                    // Step 6 is left out because onReceive diverts its replies to counting, and
                    // step 8 passes through unchecked.
                    if (step < 6 || step == 7) {
                        byte[] ack = CommandFactory.getInstance().expectedAck(step);
                        boolean ok = CommandFactory.checkAck(bytes, ack);
                        if (ok) {
                            if (step == 1) {
                                // Step 1's ack carries the serial, which is 9 bytes copied from
                                // offset 5; for example, a 17-byte reply gives a buffer of exactly
                                // 9 bytes.
                                byte[] serialBytes = new byte[bytes.length - 8];
                                System.arraycopy(bytes, 5, serialBytes, 0, 9);
                                String serial = new String(serialBytes);
                                SharedPreferences preferences = getApplicationContext().getSharedPreferences("portable_config", MODE_PRIVATE);
                                preferences.edit().putString("config.serial", serial).apply();
                            }
                           Log.d("devLog -- " + ConfigTask.class.getSimpleName(), "step:" + step + " --> ACK正常");
                            step++;
                        } else {
                            // -1 makes the subscriber report an ack error and stop the chain.
                            return -1;
                        }
                    }
                    return step;
                }).delay(500, TimeUnit.MILLISECONDS)
                .subscribe(result -> {
                    String ssid;
                    String pwd;
                    // result is the step after advancing, so result n sends command n; for
                    // example, a matching ack at step 1 gives 2 and sends the server IP.
                    switch (result) {
                        case 1:
                            sendCommand(CommandFactory.getInstance().serialCommand());
                            break;
                        case 2:
                            sendCommand(CommandFactory.getInstance().serverIpCommand(serverIp));
                            break;
                        case 3:
                            sendCommand(CommandFactory.getInstance().serverPortCommand(serverPort));
                            break;
                        case 4:
                            ssid = getApplicationContext().getSharedPreferences("portable_config", MODE_PRIVATE).getString("config.ssid", "");
                            sendCommand(CommandFactory.getInstance().ssidCommand(ssid));
                            break;
                        case 5:
                            pwd = getApplicationContext().getSharedPreferences("portable_config", MODE_PRIVATE).getString("config.pwd", "");
                            sendCommand(CommandFactory.getInstance().passwordCommand(pwd));
                            break;
                        // Sends config time and then time back to back, moving step to 7 in
                        // between so the log label and the expected ack match the second command.
                        case 6:
                            sendCommand(CommandFactory.getInstance().configTimeCommand(getApplicationContext()));
                            step++;
                            sendCommand(CommandFactory.getInstance().timeCommand());
                            break;
                        case 7:
                            break;
                        // The last ack has arrived. configSent keeps a repeated step-8 reply from
                        // reporting success a second time.
                        case 8:
                            if (configSent) {
                                break;
                            }
                            configSent = true;
                            if(listener != null) {
                                new Handler(Looper.getMainLooper()).post(() -> listener.onConfigSuccess());
                            }
                            break;
                        // Both fail the run, notify the listener, drop the socket and dispose this
                        // subscription.
                        case 0:
                        case -1:
                            notifyError(new Throwable(getString(R.string.info_config_error_ack)));
                            disposable.dispose();
                            break;
                    }
                });
        }

        /**
         * Null until run() has executed, which is why callers check it before disconnecting.
         */
        TcpClient getSocket() {
            return socket;
        }
    }

}
