/*
 * Stand-in for the zxing Android scanner (com.google.zxing.client.android, not served by Maven
 * Central): the viewfinder overlay, a plain view (no preview is drawn) bound to the screen's camera.
 */
package com.google.zxing.client.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.client.android.camera.CameraManager;

public class QRCodeScannerView extends View {

    private CameraManager cameraManager;

    public QRCodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    public void onDestroy() {
        cameraManager = null;
    }
}
