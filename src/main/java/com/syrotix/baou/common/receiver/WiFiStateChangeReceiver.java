/*
 * Logs Wi-Fi switch transitions and reacts to network-state broadcasts, using a WifiManager
 * fetched from the application context when the receiver is built. Only the Wi-Fi state action and
 * the network state action are handled; any other action falls through both branches and is
 * ignored.
 */
package com.syrotix.baou.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import com.syrotix.baou.helper.utils.CommonUtils;
import com.syrotix.baou.helper.utils.LogUtils;

/**
 * wifi网络状态变化
 */
public class WiFiStateChangeReceiver extends BroadcastReceiver {

    /**
     * Resolved once, when the receiver instance is constructed, so CommonUtils.getApp() must
     * already return the application at that point.
     */
    private final WifiManager wifiManager = (WifiManager) CommonUtils.getApp().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // “WIFI开关”打开或关闭的广播

            switch (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED)) {
                // A missing extra defaults to disabled and is logged as such. WIFI_STATE_UNKNOWN,
                // or any other value, matches no case and simply leaves the switch.
                case WifiManager.WIFI_STATE_DISABLED: {
                    LogUtils.log("WiFiStateChangeReceiver wifi已关闭");
                    break;
                }
                case WifiManager.WIFI_STATE_DISABLING: {
                    LogUtils.log("WiFiStateChangeReceiver wifi关闭中");
                    break;
                }
                case WifiManager.WIFI_STATE_ENABLING: {
                    LogUtils.log("WiFiStateChangeReceiver wifi打开中");
                    break;
                }
                case WifiManager.WIFI_STATE_ENABLED: {
                    LogUtils.log("WiFiStateChangeReceiver wifi已打开");
                    wifiManager.getConnectionInfo();
                    break;
                }
            }
        }
        else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // 网络状态变化

            Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);// 获取联网状态的NetWorkInfo对象
            // The extra may be absent or of another type; both checks skip such an intent quietly.
            // Only the CONNECTED state is acted on, so connecting, disconnecting and every other
            // state do nothing.
            if (null != parcelableExtra) {
                if (parcelableExtra instanceof NetworkInfo) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    // 获取联网状态的枚举值
                    NetworkInfo.State state = networkInfo.getState();
                    boolean isConnected = state == NetworkInfo.State.CONNECTED;

                    if (isConnected) {
                        // 已连接
                        wifiManager.getConnectionInfo();
                    }
                }
            }
        }
    }

}
