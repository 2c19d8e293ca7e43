package com.jalveto.baou.libs.paysdk;

/**
 * 支付回调
 */
public abstract class PayCallback {

  /**
   * Optional hook with an empty default; PaySdk posts it before any payment request is made.
   */
  public void onPayStart() {};
  /**
   * 支付成功
   */
  public abstract void onPaySuccess();

  /**
   * 支付失败(或已取消)
   *
   * @param resultCode 支付结果码
   * @param errorMsg 提示信息
   */
  public abstract void onPayFailed(int resultCode, String errorMsg);

  /**
   * 支付结果未知
   */
  public void onPayUnKnowResult(){};
  /**
   * 支付结束时回调
   */
  public void onPayFinished() {};
}
