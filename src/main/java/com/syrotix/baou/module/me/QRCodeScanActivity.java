/*
 * Camera scanning screen that leaves decoding to its scan base class and reacts to each decoded
 * result. onCreate sets up a layout drawn under a translucent status bar, and onResume hands the
 * camera manager to the overlay view. dealDecode either opens the on-site service screen for a
 * matching code or warns and closes.
 */
package com.syrotix.baou.module.me;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.Result;
import com.google.zxing.client.android.BaseScanActivity;
import com.google.zxing.client.android.QRCodeScannerView;
import com.syrotix.baou.R;
import com.syrotix.baou.ext.event.EventPoster;
import com.syrotix.baou.helper.LoginHoldLauncher;
import com.syrotix.baou.helper.StatusBarUtil;
import com.syrotix.baou.helper.util.AppResources;
import com.syrotix.baou.helper.util.ToastUtils;
import com.syrotix.baou.module.home.eeg.OnSiteServiceFragment;

public class QRCodeScanActivity extends BaseScanActivity {

    private SurfaceView surfaceView;
    private QRCodeScannerView scannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_scan);

        //判断版本号，4.4以下不支持透明状态栏，不需要做处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        surfaceView = findViewById(R.id.surfaceView);
        scannerView = findViewById(R.id.qrcodeScannerView);
        ImageView imageView =findViewById(R.id.qr_back);
        TextView textView =findViewById(R.id.title);
        // Top padding adds the status bar height so the back button and title sit below the
        // translucent bar; with a 32-pixel dimension and a 48-pixel status bar, the top padding is
        // 80.
        int padding= (int) AppResources.getDimen(R.dimen.px32);
        imageView.setPadding(padding,padding+ StatusBarUtil.getStatusBarHeight(getApplicationContext()),padding,padding);
        textView.setPadding(0,padding+ StatusBarUtil.getStatusBarHeight(getApplicationContext()),0,0);
        imageView.setOnClickListener(v -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passed on each resume, after the base class's own onResume has run.
        scannerView.setCameraManager(cameraManager);
    }

    @Override
    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    @Override
    public void dealDecode(Result result, Bitmap barcode, float scaleFactor) {
        playBeepSoundAndVibrate();
        // Any result whose text contains this marker is accepted, and the full text is forwarded
        // as the raw extra.
        if (result.getText().contains("hello.html?doctor_id")) {
            LoginHoldLauncher.with(this).startActivityWithIntent(OnSiteServiceFragment.class, new Intent().putExtra("raw", result.getText())).startWithCallback((code, data) -> {
                // The activity closes only once the launched screen reports back, after that
                // screen's raw extra has been posted as an event.
                EventPoster.getInstance().postMessage(data.getStringExtra("raw"));
                finish();
            });
        } else {
            // Any other code is rejected with a warning, and the scanner closes without retrying.
            ToastUtils.showWarning("请认证星禾二维码");
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The overlay is torn down after the base class's own cleanup.
        scannerView.onDestroy();
    }

}
