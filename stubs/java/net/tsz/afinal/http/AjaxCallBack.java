/*
 * Stand-in for afinal (net.tsz.afinal, not served by Maven Central): the callback of a FinalHttp
 * request, called on the main thread with the response body, or with the failure.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {
    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, String strMsg) {
    }
}
