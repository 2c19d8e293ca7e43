package com.jalveto.baou.libs.paysdk;

/**
 * 支付类型
 */

public enum PayType {
  //阿里支付
  Alipay,
  //微信支付
  WechatPay
}
