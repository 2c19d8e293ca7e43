package com.syrotix.baou.common.base;

import android.app.Service;
import android.os.Binder;

/**
 * Base Binder for a bound Service
 *
 * @param <T> the type of Service
 */
public abstract class ServiceBinder<T extends Service> extends Binder {
}
