/*
 * Provisions a discovered device over TCP, then handles its cloud binding, recording commands and
 * status polling through HTTP calls. The constructor binds TcpService, and once it is connected
 * this object becomes its FrameListener. startConfig opens the socket and onConnected sends the
 * first frame. Each acknowledged reply in onFrame then sends the next field, until the seventh
 * reply ends the configuration. The state field records the current phase so onError and the
 * 80-second timer can post the right TaskEvent code. bindDevice and pollStatus share one
 * single-thread scheduler, which stopScheduler, stopPolling and disconnect shut down.
 */
package com.syrotix.baou.module.device.conv.config;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.syrotix.baou.bean.PortableDeviceStatus;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.ext.event.TaskEvent;
import com.syrotix.baou.helper.util.DateUtils;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.model.response.DeviceResponse;
import com.syrotix.baou.module.device.conv.DeviceService;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import neu.common.wrapper.http.ApiClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeviceConfigurator implements FrameListener {

    /**
     * Sent to the device as the server port after the step-2 acknowledgement, as decimal text, so
     * 22450 goes out as the five-character string "22450".
     */
    private final static Integer defaultPort = 22450;

    // configuration and binding states
    private static final int CONFIG_FOUND = 16;
    private static final int CLOUD_BIND = 32;
    /**
     * CONFIG_BEGIN is set only after the last TCP step is acknowledged; from then on onError
     * treats the socket closing as expected.
     */
    private static final int CONFIG_BEGIN = 257;
    private static final int CLOUD_BIND_SUCCESS = 513;

    /**
     * Read by the timeout and by onError to choose which event to post; it starts as CONFIG_FOUND
     * and startConfig resets it to that value.
     */
    private volatile int state = CONFIG_FOUND;
    /**
     * Failed bind attempts, counted by both callbacks of the bind poll and reset to zero by each
     * bindDevice call.
     */
    private int retryCount = 0;

    /**
     * Null until onServiceConnected runs; startConfig and every send method dereference it, so
     * they may only be called after the binding has completed.
     */
    private TcpService tcpService;
    /**
     * Created lazily by bindDevice or pollStatus and set back to null on shutdown, so the next
     * call builds a fresh executor.
     */
    private ScheduledExecutorService scheduler;
    private Context context;
    private PortableSearcherService.SearchResult deviceInfo;
    private Integer userId;

    public DeviceConfigurator(Context context, Integer userId) {
        this.context = context;
        this.userId = userId;
        // Binding is asynchronous, so tcpService is still null when the constructor returns.
        context.bindService(new Intent(context, TcpService.class), connection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // From here on, TCP connect, close and frame callbacks arrive at this object.
            tcpService = ((TcpService.TcpBinder) service).getService();
            tcpService.setListener(DeviceConfigurator.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    /**
     * Keeps the device so later steps can read its SSID and password, resets the phase, posts code
     * 16 and opens the TCP connection; the exchange then continues in onConnected and onFrame.
     */
    public void startConfig(PortableSearcherService.SearchResult device) {
        this.deviceInfo = device;
        state = CONFIG_FOUND;
        TaskEvent.postCode16();
        tcpService.connect(device.getHost(), device.getPort());
        // Gives the whole TCP exchange 80 seconds (80 × 1000 ms). If state is still CONFIG_FOUND
        // when the timer ends, step 6 was never acknowledged and code 259 is posted. The timer is
        // not cancelled on success; it simply finds that the state has changed.
        new CountDownTimer(1000 * 80, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (state == CONFIG_FOUND) TaskEvent.postCode259();
            }
        }.start();
    }

    @Override
    public void onConnected() {
        // The user id, zero-padded, is the first frame of the exchange.
        sendSerialNumber(userId);
    }

    @Override
    public void onError(String message) {
        // TcpService sends an empty message when the socket closes, so a plain close never posts
        // an error code here.
        if ("".equals(message)) return;
        // During the TCP phase the message is posted with code 258. Once step 6 is acknowledged,
        // further errors are only printed. In any other phase code 6 is posted.
        if (state == CONFIG_FOUND) {
            TaskEvent.postNameCode258(message);
        } else if (state == CONFIG_BEGIN) {
            System.out.println("----- 配置成功，已断开TCP");
        } else {
            TaskEvent.postCode6();
        }
    }

    /**
     * Left-pads the decimal text with zeros to nine characters, so 4271 becomes "000004271"; a
     * number of nine or more digits is sent without padding.
     */
    public void sendSerialNumber(Integer serial) {
        String source = String.valueOf(serial);
        StringBuilder suffix = new StringBuilder();
        for (int i = 0; i < 9 - source.length(); i++) {
            suffix.append("0");
        }
        suffix.append(source);
        // buildCommand returns null only for empty text; that case reports a step error through
        // onError instead of sending anything.
        byte[] frame = PacketCodec.buildCommand(new byte[]{}, suffix.toString());
        if (frame != null) {
            byte[] packet = PacketCodec.frame(frame);
            tcpService.send(packet);
        } else {
            onError("Step 1 error.");
        }
    }

    public void sendUserId(String user) {
        byte[] frame = {};
        frame[3] = PacketCodec.checksum(frame);
        byte[] packet = PacketCodec.frame(frame);
        tcpService.send(packet);
    }

    public void sendDeviceName(String name) {
        byte[] frame = PacketCodec.buildCommand(new byte[]{}, name);
        if (frame != null) {
            byte[] packet = PacketCodec.frame(frame);
            tcpService.send(packet);
        } else {
            onError("Step 3 error.");
        }
    }

    public void sendServerPort(Integer port) {
        byte[] frame = PacketCodec.buildCommand(new byte[]{}, String.valueOf(port));
        if (frame != null) {
            byte[] packet = PacketCodec.frame(frame);
            tcpService.send(packet);
        } else {
            onError("Step 4 error.");
        }
    }

    /**
     * An empty SSID makes buildCommand return null, so "Step 5 error." reaches onError, which
     * posts code 258 while state is still CONFIG_FOUND.
     */
    public void sendSsid(String ssid) {
        byte[] frame = PacketCodec.buildCommand(new byte[]{}, ssid);
        if (frame != null) {
            byte[] packet = PacketCodec.frame(frame);
            tcpService.send(packet);
        } else {
            onError("Step 5 error.");
        }
    }

    public void sendPassword(String password) {
        byte[] frame = PacketCodec.buildCommand(new byte[]{}, password);
        if (frame != null) {
            byte[] packet = PacketCodec.frame(frame);
            tcpService.send(packet);
        } else {
            onError("Step 6 error.");
        }
    }

    /**
     * Sends the phone's current time as the last configuration field, in the 19-character form
     * "yyyy.MM.dd HH:mm:ss". An empty formatted string fails as step 7.1.
     */
    public void sendSystemTime() {
        String now = DateUtils.formatMillis(System.currentTimeMillis(), "yyyy.MM.dd HH:mm:ss");
        if (!TextUtils.isEmpty(now)) {
            byte[] frame = PacketCodec.buildCommand(new byte[]{}, now);
            if (frame != null) {
                byte[] packet = PacketCodec.frame(frame);
                tcpService.send(packet);
            } else {
                onError("Step 7 error.");
            }
        } else {
            onError("Step 7.1 error.");
        }
    }

    /**
     * Asks the server to send "RecordBegin" for this serial. Code 200 posts 64 and 501 shows a
     * toast. Any other code, or a network failure, posts 6. A reply without a body is dropped.
     */
    public void startRecording(String serial) {
        if (TextUtils.isEmpty(serial)) return;
        ApiClient.getInstance(context).create(DeviceService.class).sendCommand(serial, "RecordBegin").enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response.body() == null) return;
                if (response.body().getCode() == 200) {
                    TaskEvent.postCode64();
                } else if (response.body().getCode() == 501) {
                    ToastUtils.showDefault("");
                } else {
                    TaskEvent.postCode6();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                TaskEvent.postCode6();
            }
        });
    }

    /**
     * Posts code 1025 on any HTTP reply, whatever its status or body; a failed request posts
     * nothing.
     */
    public void stopRecording(String serial) {
        if (TextUtils.isEmpty(serial)) return;
        ApiClient.getInstance(context).create(DeviceService.class).sendCommand(serial, "RecordEnd").enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                TaskEvent.postCode1025();
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                //ignore
            }
        });
    }

    /**
     * Polls the bind endpoint every 5 seconds after a 3-second delay. Code 10202 posts 515, 10201
     * posts 517, and 200 sets CLOUD_BIND_SUCCESS, posts 513 and reports the device status; each of
     * these stops the scheduler. Any other body code keeps polling, while non-200 HTTP replies and
     * failed requests count toward the retry limit. Because the scheduler is shared, stopping it
     * here also ends any pollStatus task.
     */
    public void bindDevice(Integer userId, String deviceName) {
        retryCount = 0;
        if (scheduler == null)
            scheduler = new ScheduledThreadPoolExecutor(1, new javax.a.a.a.a_2("binding device schedule service"));
        this.state = CLOUD_BIND;
        // Each tick only enqueues an asynchronous request and returns at once; the callbacks
        // decide later whether polling continues.
        this.scheduler.scheduleAtFixedRate(() -> ApiClient.getInstance(context).create(DeviceService.class).bindDevice(userId, deviceName).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (200 == response.code()) {
                    int result = response.body().getCode();
                    if (result == 10202) {
                        TaskEvent.postCode515();
                        stopScheduler();
                        return;
                    }
                    if (result == 10201) {
                        TaskEvent.postCode517();
                        stopScheduler();
                    }
                    if (result == 200) {
                        stopScheduler();
                        state = CLOUD_BIND_SUCCESS;
                        TaskEvent.postNameCode513(deviceName);
                        notifyBound(deviceName);
                    }
                } else {
                    // Checked before the increment. With retryCount starting at 0, the twelfth
                    // failed reply is the first to see a value above 10.
                    if (retryCount > 10) {
                        TaskEvent.postCode516();
                        stopScheduler();
                    }
                    retryCount++;
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                // A failed request counts toward the same retry limit as an error reply.
                if (retryCount > 10) {
                    TaskEvent.postCode516();
                    stopScheduler();
                }
                retryCount++;
            }
        }), 3000, 5000, TimeUnit.MILLISECONDS);
    }

    /**
     * Reports the newly bound device to the server; both callbacks ignore the outcome.
     */
    private void notifyBound(String device) {
        ApiClient.getInstance(context).create(DeviceService.class).pushDeviceStatus(device).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {

            }
        });
    }

    /**
     * Asks the server to unbind the stored userId. HTTP 200 shows a toast, posts 769 and stops the
     * scheduler. Any other code posts 770, with an error toast only when the code is -1. A failed
     * request always shows the toast and posts 770.
     */
    public void unbindDevice() {
        ApiClient.getInstance(context).create(DeviceService.class).unbindDevice(userId).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response.code() == 200) {
                    ToastUtils.showDefault("");
                    TaskEvent.postCode769();
                    stopScheduler();
                } else {
                    if (response.code() == -1) {
                        ToastUtils.showError("当前网络不可用，请在APP有网情况下进行解绑");
                    }
                    TaskEvent.postCode770();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                ToastUtils.showError("当前网络不可用，请在APP有网情况下进行解绑");
                TaskEvent.postCode770();
            }
        });
    }

    /**
     * Looks only at the first row of the user's device list. If that row has isBind == 1, its
     * device id is posted with code 513, the same event a successful bindDevice posts. An empty
     * list, a non-200 code or a failed request posts nothing.
     */
    public void checkBindStatus() {
        ApiClient.getInstance(context).create(DeviceService.class).getDeviceList(userId).enqueue(new Callback<ApiResponse<DeviceResponse>>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse<DeviceResponse>> call, @NonNull Response<ApiResponse<DeviceResponse>> response) {
                if (response.body() == null) return;
                if (response.body().getCode() == 200 && !response.body().getData().getRows().isEmpty()) {
                    if (response.body().getData().getRows().get(0).getIsBind() == 1) {
                        TaskEvent.postNameCode513(response.body().getData().getRows().get(0).getDeviceId());
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<DeviceResponse>> call, Throwable t) {

            }
        });
    }

    /**
     * Every 3 seconds after a 1-second delay, fetches the device status and posts code 80 with the
     * status, mapped type and start time. An error code is posted as status -100 and a network
     * failure as -200, both with start time "0". Polling runs until stopPolling or stopScheduler
     * shuts the shared scheduler down.
     */
    public void pollStatus(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) return;
        if (scheduler == null)
            scheduler = new ScheduledThreadPoolExecutor(1, new javax.a.a.a.a_2("device status schedule service"));
        scheduler.scheduleAtFixedRate(() -> ApiClient.getInstance(context).create(DeviceService.class).getDeviceStatus(deviceId).enqueue(new Callback<ApiResponse<PortableDeviceStatus>>() {
            @Override
            public void onResponse(@NonNull Call<ApiResponse<PortableDeviceStatus>> call, @NonNull Response<ApiResponse<PortableDeviceStatus>> response) {
                // Any exception while reading the reply, such as a null body, is printed, and that
                // tick posts nothing.
                try {
                    if (response.body().getCode() == 200) {
                        TaskEvent.postCode80(Integer.valueOf(response.body().getData().getStatus()),
                                mapTypeToCode(response.body().getData().getType()), response.body().getData().getStartTime());
                    } else {
                        TaskEvent.postCode80(-100, mapTypeToCode(null), "0");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<PortableDeviceStatus>> call, Throwable t) {
                TaskEvent.postCode80(-200, mapTypeToCode(null), "0");
            }
        }), 1000, 3000, TimeUnit.MILLISECONDS);
    }

    /**
     * Null input, which is what the error paths of pollStatus pass, returns 24.
     */
    private int mapTypeToCode(String type) {
        if ("".equals(type)) return 24;
        if ("".equals(type)) return 8;
        return 24;
    }

    /**
     * Does the same as stopScheduler: it ends every task on the shared scheduler, including a
     * running bind poll.
     */
    public void stopPolling() {
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
    }

    /**
     * step counts the replies received since connect, so each reply is matched to the request sent
     * before it: reply 0 answers the serial-number frame, and each accepted reply triggers the
     * next send. A rejected reply calls onError, which posts 258 while state is CONFIG_FOUND and
     * sends nothing more, so the exchange stops until the 80-second timer posts 259.
     */
    @Override
    public void onFrame(int step, byte[] bin) {
        switch (step) {
            case 0:
                if (PacketCodec.checkAck(bin, new byte[]{})) {
                    sendUserId("");
                } else {
                    onError("user id ACK check error");
                }
                break;
            case 1:
                // Besides the ACK, the reply must carry at least 9 payload bytes (length minus 8
                // framing bytes). The nine bytes from offset 5 are stored as a string through
                // savePassword; a 17-byte reply, for example, gives exactly the bytes at indexes 5
                // to 13.
                if (PacketCodec.checkAck(bin, new byte[]{}) && bin.length - 8 >= 9) {
                    sendDeviceName("");
                    byte[] serialNumber = new byte[bin.length - 8];
                    System.arraycopy(bin, 5, serialNumber, 0, 9);
                    PacketCodec.savePassword(context, new String(serialNumber));
                } else {
                    onError("serial number ACK check error");
                }
                break;
            case 2:
                if (PacketCodec.checkAck(bin, new byte[]{})) {
                    sendServerPort(defaultPort);
                } else {
                    onError("server ip ACK check error");
                }
                break;
            case 3:
                if (PacketCodec.checkAck(bin, new byte[]{})) {
                    sendSsid(deviceInfo.getSsid());
                } else {
                    onError("server port ACK check error");
                }
                break;
            case 4:
                if (PacketCodec.checkAck(bin, new byte[]{})) {
                    sendPassword(deviceInfo.getPassword());
                } else {
                    onError("SSID ACK check error");
                }
                break;
            case 5:
                if (PacketCodec.checkAck(bin, new byte[]{})) {
                    sendSystemTime();
                } else {
                    onError("SSID password ip ACK check error");
                }
                break;
            case 6:
                if (PacketCodec.checkAck(bin, new byte[]{})) {
                    // Switching to CONFIG_BEGIN keeps the timer silent and makes onError treat the
                    // device's disconnect as expected; the device's name, host, port and MAC are
                    // then saved.
                    state = CONFIG_BEGIN;
                    TaskEvent.postCode257();
                    PacketCodec.saveDevice(context, deviceInfo);
                } else {
                    onError("system time ACK check error");
                }
                break;
        }
    }

    /**
     * shutdown lets a tick that is already running finish but schedules no more. Setting the field
     * to null lets the next bindDevice or pollStatus create a new executor.
     */
    public void stopScheduler() {
        if (scheduler != null) {
            scheduler.shutdown();
            scheduler = null;
        }
    }

    /**
     * Stops polling and releases the TcpService binding; once no client remains bound, its
     * onUnbind disconnects the client and drops the listener.
     */
    public void disconnect() {
        stopScheduler();
        context.unbindService(connection);
    }
}
