/*
 * Starts an Alipay or WeChat payment on a background pool and reports progress through the shared
 * PayCallbackHandler. pay() picks a runnable by PayType, and each runnable first posts START and
 * then reads its request fields from the payInfo JSON. The Alipay path blocks on the payment call,
 * maps the returned resultStatus to SUCCESS, UNKNOW or FAILED and follows each of them with
 * FINISHED. The WeChat path only sends the request, so its outcome arrives later through
 * PayCallbackHandler.handleWechatPayResp, and only a JSON error is reported from here.
 */
package com.jalveto.baou.libs.paysdk;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alipay.sdk.app.c_2;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供了拉取阿里支付和微信支付的渠道
 */
public class PaySdk {
  private static PaySdk sInstance;

  public static PaySdk instance() {
    if (sInstance == null) {
      synchronized (PaySdk.class) {
        if (sInstance == null) {
          sInstance = new PaySdk();
        }
      }
    }
    return sInstance;
  }

  private PaySdk() {}

  /**
   * One core thread; a second is added only once the 1024-slot queue is full, and submissions
   * beyond that are rejected by the pool's default policy, so payments normally run one after
   * another.
   */
  private ExecutorService executorService =
      new ThreadPoolExecutor(1, 2, 0L,
          TimeUnit.MILLISECONDS,
          new LinkedBlockingDeque<Runnable>(1024),
          new ThreadFactory() {
            //设置线程的名称
            @Override
            public Thread newThread(@NonNull Runnable r) {
              return new Thread(r, "Pay Thread Pool");
            }
          });

  /**
   * 拉起 支付
   *
   * @param payType {@link PayType}
   * @param activity 传入当前的Activity即可
   * @param payInfo 支付信息
   * @param payCallback 处理支付结果
   */
  public void pay(PayType payType, Activity activity, @NonNull String payInfo,
      PayCallback payCallback) {
    // The handler is fetched before dispatch so this payment's callback is installed before any
    // message is posted.
    PayCallbackHandler payCallbackHandler = PayCallbackHandler.get(payCallback);
    switch (payType) {
      case Alipay:
        executorService.submit(new AlipayRunnable(activity, payInfo, payCallbackHandler));
        break;
      case WechatPay:
        executorService.submit(new WechatPayRunnable(activity, payInfo, payCallbackHandler));
        break;
      // Both current PayType values are handled, so this is reached only if a new constant is
      // added.
      default:
        throw new IllegalArgumentException("必须指定支付类型.");
    }
  }

  private class AlipayRunnable implements Runnable {

    Activity activity;
    String payInfo;
    PayCallbackHandler payCallbackHandler;

    AlipayRunnable(Activity activity, String payInfo, PayCallbackHandler payCallbackHandler) {
      this.activity = activity;
      this.payInfo = payInfo;
      this.payCallbackHandler = payCallbackHandler;
    }

    @Override
    public void run() {
      try {
        // Pay Type Start
        payCallbackHandler.obtainMessage(PayCallbackHandler.START).sendToTarget();

        // 从支付信息中取出支付宝支付所需的参数
        JSONObject jsonObject = new JSONObject(payInfo);
        // payInfo must be a JSON object with a string "param"; a missing key or bad JSON lands in
        // the catch below as code -20.
        String param = jsonObject.getString("param");
        String aliResult = null;
        c_2 payTask = new c_2(activity);
        Map<String, String> stringStringMap = payTask.b(param, true);

        // Scans the returned map for the "resultStatus" entry and keeps its value.
        for (String key : stringStringMap.keySet()) {
          if (TextUtils.equals(key, "resultStatus")) {
            aliResult = stringStringMap.get(key);
            break;
          }
        }

        // A missing or empty resultStatus is reported as failure -10, followed by FINISHED.
        if (TextUtils.isEmpty(aliResult)) {
          payCallbackHandler.obtainMessage(PayCallbackHandler.FAILED,
              new PayResult(-10, "支付结果参数错误")).sendToTarget();
          payCallbackHandler.obtainMessage(PayCallbackHandler.FINISHED).sendToTarget();
        } else {
          parseResult(aliResult);
        }
      } catch (JSONException e) {
        e.printStackTrace();
        // Messages posted from one thread reach the main looper in order, so FAILED is always
        // delivered before FINISHED.
        payCallbackHandler
            .obtainMessage(PayCallbackHandler.FAILED, new PayResult(-20, "参数错误"))
            .sendToTarget();
        payCallbackHandler.obtainMessage(PayCallbackHandler.FINISHED).sendToTarget();
      }
    }

    private void parseResult(String aliResult) {
      // Example: "6001" takes the failure branch, gets the cancel message and is posted as FAILED
      // with code 6001, then FINISHED; any status not listed takes the same branch with the
      // generic message.
      switch (aliResult) {
        case "9000": {
          payCallbackHandler.obtainMessage(PayCallbackHandler.SUCCESS, null).sendToTarget();
          payCallbackHandler.obtainMessage(PayCallbackHandler.FINISHED).sendToTarget();
          break;
        }

        // 处理中
        case "8000":
        // "8000" and "6004" are posted as UNKNOW rather than as failures.
        case "6004": {
          payCallbackHandler.obtainMessage(PayCallbackHandler.UNKNOW, null).sendToTarget();
          payCallbackHandler.obtainMessage(PayCallbackHandler.FINISHED).sendToTarget();
          break;
        }

        // 失败
        case "4000":
        case "6001":
        case "6002":
        default: {
          String errorMsg = "支付错误";
          switch (aliResult) {
            case "4000":
              errorMsg = "订单支付失败";
              break;
            case "6001":
              errorMsg = "用户中途取消";
              break;
            case "6002":
              errorMsg = "网络连接出错";
              break;
            default:
              break;
          }

          // The result code is the numeric value of the status string itself.
          payCallbackHandler
              .obtainMessage(PayCallbackHandler.FAILED, new PayResult(Integer.parseInt(aliResult),
                  errorMsg)).sendToTarget();
          payCallbackHandler.obtainMessage(PayCallbackHandler.FINISHED).sendToTarget();
          break;
        }
      }
    }
  }

  private class WechatPayRunnable implements Runnable {
    Activity activity;
    String payInfo;
    PayCallbackHandler payCallbackHandler;

    WechatPayRunnable(Activity activity, String payInfo, PayCallbackHandler payCallbackHandler) {
      this.activity = activity;
      this.payInfo = payInfo;
      this.payCallbackHandler = payCallbackHandler;
    }

    @Override
    public void run() {
      try {
        // Pay Type Start
        payCallbackHandler.obtainMessage(PayCallbackHandler.START).sendToTarget();

        // 将该app注册到微信
        final IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
        // The app id comes from manifest meta-data, not from payInfo.
        api.registerApp(getWeChatAppid(activity));

        // All seven keys must be present as strings; a missing one throws before sendReq, so no
        // request is sent.
        JSONObject object = new JSONObject(payInfo);
        PayReq request = new PayReq();
        request.appId = object.getString("appid");
        request.packageValue = object.getString("package");
        request.sign = object.getString("sign");
        request.partnerId = object.getString("partnerid");
        request.prepayId = object.getString("prepayid");
        request.nonceStr = object.getString("noncestr");
        request.timeStamp = object.getString("timestamp");

        // No FINISHED is posted here; the outcome is reported when the WeChat response reaches
        // handleWechatPayResp.
        api.sendReq(request);
      } catch (JSONException e) {
        e.printStackTrace();

        payCallbackHandler
            .obtainMessage(PayCallbackHandler.FAILED, new PayResult(-20, "参数错误"))
            .sendToTarget();
        payCallbackHandler.obtainMessage(PayCallbackHandler.FINISHED).sendToTarget();
      }
    }
  }

  /**
   * Reads "wx.pay.appid" from this application's meta-data; returns null when the package lookup
   * fails.
   */
  static String getWeChatAppid(Activity activity) {
    try {
      ApplicationInfo info = activity.getPackageManager().getApplicationInfo(
          activity.getPackageName(), PackageManager.GET_META_DATA);

      return info.metaData.getString("wx.pay.appid");
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return null;
  }
}
