/*
 * Lifecycle observer that binds CollectService on its owner's ON_CREATE and unbinds on ON_DESTROY,
 * and forwards calls to the bound instance in between. Each forwarding method first checks
 * getService(); when that returns null, the call is dropped without error, or in the case of
 * getLastTime it is answered with the current time.
 */
package com.jalveto.baou.module.portable.collect;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;

import neu.common.wrapper.service.ServiceBinder;

public class CollectServiceBinder extends ServiceBinder<CollectService, CollectService.LocalBinder> implements LifecycleObserver {


    public CollectServiceBinder(Context context) {
        super(context, CollectService.class);
    }

    /**
     * The annotations take effect only once this object is added as an observer to a Lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    @Override
    protected void bindService() {
        super.bindService();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @Override
    protected void unbindService() {
        super.unbindService();
    }

    public void startPolling() {
        CollectService service = getService();
        if (service != null) {
            service.startPolling();
        }
    }

    /**
     * A listener passed while getService() is null is discarded and not retried later.
     */
    public void setListener(CollectService.CollectListener listener) {
        CollectService service = getService();
        if (service != null) {
            service.setListener(listener);
        }
    }

    /**
     * Calls onDestroy directly, which disposes polling and resets the remembered status, before
     * asking the service to stop itself.
     */
    public void stop() {
        CollectService service = getService();
        if (service != null) {
            service.onDestroy();
            service.stopSelf();
        }
    }


    public void beginRecord(String SN) {
        CollectService service = getService();
        if (service != null) {
            service.beginRecord(SN);
        }
    }

    public void endRecord(String SN) {
        CollectService service = getService();
        if (service != null) {
            service.endRecord(SN);
        }
    }

    /**
     * The current-time fallback means a caller measuring elapsed time from this value gets about
     * zero while unbound.
     */
    public long getLastTime() {
        CollectService service = getService();
        return service == null ? System.currentTimeMillis() : service.getLastTime();
    }
}
