/*
 * Turns payment progress into calls on one shared PayCallback, delivered on the main thread by
 * posting messages whose what codes are the constants below. One handler instance and one static
 * callback are shared by all payments, and get() swaps in the newest non-null callback, so a
 * payment still in flight reports to the latest caller.
 */
package com.jalveto.baou.libs.paysdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * 支付回调处理器
 */
class PayCallbackHandler extends Handler {
  static final int START = 1;
  static final int FINISHED = 2;
  static final int SUCCESS = 3;
  static final int FAILED = 4;
  static final int UNKNOW = 5;

  private static PayCallback mPayCallback;
  private static PayCallbackHandler sPayCallbackHandler;

  /**
   * On the first call the handler is built with the given callback; later calls keep the handler
   * and replace the callback only when a non-null one is passed.
   */
  public static PayCallbackHandler get(PayCallback payCallback) {
    if (sPayCallbackHandler == null) {
      sPayCallbackHandler = new PayCallbackHandler(payCallback);
    } else if (payCallback != null) {
      // 已有处理器时使用本次支付的回调
      mPayCallback = payCallback;
    }
    return sPayCallbackHandler;
  }

  private PayCallbackHandler(PayCallback payCallback) {
    super(Looper.getMainLooper());
    mPayCallback = payCallback;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);

    switch (msg.what) {
      case START:
        mPayCallback.onPayStart();
        break;
      case SUCCESS:
        mPayCallback.onPaySuccess();
        break;
      case FAILED:
        if (msg.obj != null) {
          PayResult result = (PayResult) msg.obj;
          mPayCallback.onPayFailed(result.getResultCode(), result.getResultMsg());
        } else {
          // A FAILED message without a PayResult reports code -1 and a generic message.
          mPayCallback.onPayFailed(-1, "Pay Failed");
        }
        break;
      case FINISHED:
        mPayCallback.onPayFinished();
        break;
      case UNKNOW:
        mPayCallback.onPayUnKnowResult();
        break;
      default:
        mPayCallback.onPayUnKnowResult();
        break;
    }
  }

  /**
   * Runs on the caller's thread, not through a message; errCode 0 maps to success, -1 to failure
   * code -1, -2 to cancel code -200, any other code reports no outcome, and onPayFinished follows
   * in every case.
   */
  static void handleWechatPayResp(BaseResp baseResp) {
    if (mPayCallback != null) {
      if (baseResp.errCode == 0) mPayCallback.onPaySuccess();
      if (baseResp.errCode == -1) mPayCallback.onPayFailed(-1, "支付失败");
      if (baseResp.errCode == -2) mPayCallback.onPayFailed(-200, "已取消支付");
      mPayCallback.onPayFinished();
    }
  }
}
