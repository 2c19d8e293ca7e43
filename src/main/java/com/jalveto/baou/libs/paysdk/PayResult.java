/*
 * Both values sit in final fields set once by the constructor, and only classes in this package
 * can create or read it.
 */
package com.jalveto.baou.libs.paysdk;

/**
 * 支付结果：结果码与提示信息
 */
class PayResult {
  private final int resultCode;
  private final String resultMsg;

  PayResult(int resultCode, String resultMsg) {
    this.resultCode = resultCode;
    this.resultMsg = resultMsg;
  }

  int getResultCode() {
    return resultCode;
  }

  String getResultMsg() {
    return resultMsg;
  }
}
