/*
 * Bound service that polls a remote status endpoint every two seconds for the device serial number
 * stored in shared preferences, and reports status changes and errors to a single listener. It
 * also sends record-begin and record-end requests. It keeps lastTime, a millisecond timestamp
 * taken either from the server's start time or from the moment a record call returns. Clients
 * reach the instance through LocalBinder, set the listener and then call startPolling. onDestroy
 * disposes the poll and resets the remembered status, so the next session reports its first status
 * again.
 */
package com.jalveto.baou.module.portable.collect;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.jalveto.baou.module.portable.model.CollectStatus;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import neu.common.wrapper.http.RetrofitManager;
import neu.common.wrapper.repo.BaseResponse;
import neu.common.wrapper.service.BaseBinder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CollectService extends Service {
    private Disposable pollSubscription;
    private final IBinder binder = new LocalBinder();

    /**
     * Sentinel meaning no status seen yet, so the first polled status counts as a change unless
     * the server itself returns -2.
     */
    private int lastStatus = -2;
    private CollectListener listener;
    /**
     * Milliseconds since the epoch. It starts at creation time and is then replaced by the parsed
     * server start time or by the time a record call completes.
     */
    private long lastTime = System.currentTimeMillis();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Lets a client in the same process get the service instance directly rather than talking
     * through IPC.
     */
    class LocalBinder extends BaseBinder {
        @Override
        public Service getService() {
            return getCollectService();
        }

        public CollectService getCollectService() {
            return CollectService.this;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


    /**
     * Called by CollectServiceBinder. It does nothing when no serial is stored or when polling is
     * already running.
     */
    void startPolling() {
        // 获取本地的SN号
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("portable_config", Context.MODE_PRIVATE);
        String SN = preferences.getString("config.serial", null);
        // The serial is written by ConfigService during its second configuration step; until then
        // there is nothing to poll.
        if (TextUtils.isEmpty(SN)) {
            return;
        }
        // This guard keeps a repeated call from starting a second interval alongside the first.
        if (pollSubscription == null) {
            // The first tick comes after 2 s and then one comes every 2 s. Each tick starts its
            // own asynchronous request, so responses can arrive out of order if the server takes
            // longer than the interval.
            pollSubscription = Observable.interval(2, 2, TimeUnit.SECONDS)
                    .subscribe(aLong -> RetrofitManager.getInstance()
                            .create(CollectApi.class)
                            .getStatus(SN).enqueue(new Callback<BaseResponse<CollectStatus>>() {
                        @Override
                        public void onResponse(@NonNull Call<BaseResponse<CollectStatus>> call, @NonNull Response<BaseResponse<CollectStatus>> response) {
                            // A missing body or missing data is treated as a failure, so the
                            // listener receives onError(0).
                            if (response.body() == null || response.body().getData() == null) {
                                onFailure(call, new Throwable("body null"));
                                return;
                            }
                            final int status = response.body().getData().getStatus();
                            String recordStartTime = response.body().getData().getStartTime();
                            if (recordStartTime != null) {
                                // The start time is parsed as yyyy-MM-dd HH:mm:ss in the device's
                                // default time zone; a value that does not parse leaves lastTime
                                // unchanged.
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                try {
                                    Date date = format.parse(recordStartTime);
                                    lastTime = date.getTime();
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                            }
                            // Only transitions reach the listener: polled statuses 1, 1, 2 produce
                            // callbacks for 1 and 2 only.
                            if (lastStatus != status) {
                                Log.d("devLog -- " + CollectService.class.getSimpleName(), "onResponse: 状态改变一次:" + status);
                                if (listener != null) {
                                    listener.onStatusChanged(status);
                                }
                                // Updated even when no listener is set, so a listener attached
                                // later hears nothing until the status changes again.
                                lastStatus = status;
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<BaseResponse<CollectStatus>> call, @NonNull Throwable t) {
                            if (listener != null) {
                                // Network failures and empty responses are all reported with the
                                // same code 0.
                                listener.onError(0);
                            }
                        }
                    }));
        }
    }

    @Override
    public void onDestroy() {
        if (pollSubscription != null) {
            pollSubscription.dispose();
            pollSubscription = null;
        }
        lastStatus = -2;
        super.onDestroy();
    }

    public interface CollectListener {
        void onStatusChanged(int status);

        void onError(int errorCode);
    }

    void setListener(CollectListener listener) {
        this.listener = listener;
    }

    /**
     * Sends the RecordBegin command. An unsuccessful HTTP code or an empty body is sent to
     * onFailure and reported as error 0; otherwise lastTime becomes the current time.
     */
    void beginRecord(String SN) {
        RetrofitManager.getInstance().create(CollectApi.class).record(SN, "RecordBegin").enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(@NonNull Call<BaseResponse> call, @NonNull Response<BaseResponse> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    onFailure(call, new Throwable("record begin failed"));
                    return;
                }
                lastTime = System.currentTimeMillis();
            }

            @Override
            public void onFailure(@NonNull Call<BaseResponse> call, @NonNull Throwable t) {
                if (listener != null) {
                    listener.onError(0);
                }
            }
        });
    }

    /**
     * Unlike beginRecord, any response, including an HTTP error, sets lastTime to now, and
     * failures are not reported to the listener.
     */
    void endRecord(String SN) {
        RetrofitManager.getInstance().create(CollectApi.class).record(SN, "RecordEnd").enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(@NonNull Call<BaseResponse> call, @NonNull Response<BaseResponse> response) {
                lastTime = System.currentTimeMillis();
            }

            @Override
            public void onFailure(@NonNull Call<BaseResponse> call, @NonNull Throwable t) {

            }
        });
    }

    /**
     * Read through the binder, which uses the current time instead whenever no service is bound.
     */
    long getLastTime() {
        return lastTime;
    }
}
