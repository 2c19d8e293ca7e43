/*
 * Screen for exercising the payment SDK. wechatPay and aliPay are public methods that take a View,
 * as a layout click handler needs. Each one posts a fixed order number to an order endpoint. When
 * both the HTTP status and the body code are 200, it passes the body's data, converted back to
 * JSON, to PaySdk with the matching PayType. The shared payCallback reports each payment stage
 * with a short toast, and any other response goes to onError, which shows an order-fetch failure
 * toast.
 */
package com.syrotix.baou.test;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.Response;
import com.jalveto.baou.libs.paysdk.PayCallback;
import com.jalveto.baou.libs.paysdk.PaySdk;
import com.jalveto.baou.libs.paysdk.PayType;
import com.syrotix.baou.R;
import com.syrotix.baou.common.base.ApiResponse;
import com.syrotix.baou.helper.common.GsonResponseConverter;

import java.util.Locale;


public class PayTestActivity extends AppCompatActivity {


    /**
     * Shared by both pay methods; onPaySuccess and onPayFailed skip the super call, while the
     * other three overrides keep it.
     */
    private PayCallback payCallback = new PayCallback() {
        @Override
        public void onPayStart() {
            super.onPayStart();
            Toast.makeText(PayTestActivity.this,"开始支付",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPaySuccess() {
            Toast.makeText(PayTestActivity.this,"支付成功",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPayFailed(int code, String msg) {
            // Locale.CHINA fixes how %d formats the numeric code; %s takes the SDK's message text.
            Toast.makeText(PayTestActivity.this,String.format(Locale.CHINA,"支付失败：错误码:%d 错误信息:%s",code,msg),Toast.LENGTH_SHORT).show();
        }


        @Override
        public void onPayUnKnowResult() {
            super.onPayUnKnowResult();
            Toast.makeText(PayTestActivity.this,"支付结果未知",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPayFinished() {
            super.onPayFinished();
            Toast.makeText(PayTestActivity.this,"支付结束",Toast.LENGTH_SHORT).show();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_test);
    }


    public void wechatPay(View view) {
        // NO_CACHE makes each tap go to the network; the TypeToken tells GsonResponseConverter to
        // parse the body as a raw ApiResponse.
        OkGo.<ApiResponse>post("http://api.example/neuroCloud/pay/weixinpay/app").params("trade_no",123).cacheMode(CacheMode.NO_CACHE).execute(new GsonResponseConverter<ApiResponse>(new TypeToken<ApiResponse>() {
        }.getType()) {

            @Override
            public void onSuccess(Response<ApiResponse> response) {
                // Both the HTTP status and the code inside the body must be 200; otherwise onError
                // is called directly from here, so the failure toast appears even without a
                // network error.
                if (response.code() == 200) {
                    if (response.body().getCode() == 200) {
                        Gson gson = new Gson();
                        // The order data is serialised back to a JSON string, the form that
                        // PaySdk.pay receives.
                        String weixinPay = gson.toJson(response.body().getData());
                        PaySdk.instance().pay(PayType.WechatPay, PayTestActivity.this, weixinPay, payCallback);
                    } else {
                        onError(response);
                    }
                }else {
                    onError(response);
                }
            }

            @Override
            public void onError(Response<ApiResponse> response) {
                // The converter's own error handling runs before the toast.
                super.onError(response);
                Toast.makeText(PayTestActivity.this, "订单获取失败", Toast.LENGTH_SHORT).show();
            }
        });
    }


    public void aliPay(View view){

        // Same flow as wechatPay, but the order number goes in as order_no and PayType.Alipay is
        // used.
        OkGo.<ApiResponse>post("http://api.example/neuroCloud/pay/alipay/app").params("order_no",123).cacheMode(CacheMode.NO_CACHE).execute(new GsonResponseConverter<ApiResponse>(new TypeToken<ApiResponse>(){}.getType()) {
            @Override
            public void onSuccess(Response<ApiResponse> response) {
                if (response.code()==200){
                    if (response.body().getCode()==200){
                        Gson gson = new Gson();
                        String alipay = gson.toJson(response.body().getData());
                        PaySdk.instance().pay(PayType.Alipay,PayTestActivity.this,alipay,payCallback);
                    }else {
                        onError(response);
                    }

                }else {
                    onError(response);
                }

            }

            @Override
            public void onError(Response<ApiResponse> response) {
                super.onError(response);
                Toast.makeText(PayTestActivity.this,"订单获取失败",Toast.LENGTH_SHORT).show();
            }
        });
    }



}
