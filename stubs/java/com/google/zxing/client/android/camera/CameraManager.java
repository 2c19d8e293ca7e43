/*
 * Stand-in for the zxing Android scanner (com.google.zxing.client.android, not served by Maven
 * Central): the camera is the host's; decode(frame) takes one of its frames, reads it with zxing
 * core and hands a code found to the scan screen's dealDecode.
 */
package com.google.zxing.client.android.camera;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.android.BaseScanActivity;
import com.google.zxing.common.HybridBinarizer;

public class CameraManager {

    private final BaseScanActivity activity;

    public CameraManager(BaseScanActivity activity) {
        this.activity = activity;
    }

    /** Decodes one frame; returns false when it holds no code. */
    public boolean decode(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
            activity.dealDecode(result, frame, 1f);
            return true;
        } catch (NotFoundException e) {
            return false;
        }
    }
}
