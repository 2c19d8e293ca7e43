/*
 * Returns the RxLifecycle transformer that ties a stream to the lifecycle of a view. The view is
 * checked as RxAppCompatActivity, RxFragment and RxDialogFragment, in that order, and any other
 * BaseView2 causes an IllegalArgumentException.
 */
package com.syrotix.baou.helper.util;

import com.syrotix.baou.common.base.BaseView2;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle2.components.support.RxDialogFragment;
import com.trello.rxlifecycle2.components.support.RxFragment;

public class RxLifecycleBinder {

    @SuppressWarnings("unchecked")
    public static <T> LifecycleTransformer<T> bindLifecycle(BaseView2 view) {
        if (view instanceof RxAppCompatActivity) {
            // The cast is unchecked because the type parameter of bindToLifecycle is inferred from
            // the call.
            return (LifecycleTransformer<T>) ((RxAppCompatActivity) view).bindToLifecycle();
        } else if (view instanceof RxFragment) {
            return (LifecycleTransformer<T>) ((RxFragment) view).bindToLifecycle();
        } else if (view instanceof RxDialogFragment) {
            return (LifecycleTransformer<T>) ((RxDialogFragment) view).bindToLifecycle();
        }
        throw new IllegalArgumentException("view isn't activity or fragment");
    }

}
