/*
 * Stand-in for the zxing Android scanner (com.google.zxing.client.android, not served by Maven
 * Central): the scan screen's base. The camera is the host's: there is no preview; a frame that the
 * host hands to cameraManager is decoded with zxing core, and a code found reaches dealDecode.
 */
package com.google.zxing.client.android;

import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceView;

import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;

public abstract class BaseScanActivity extends FragmentActivity {

    protected CameraManager cameraManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cameraManager = new CameraManager(this);
    }

    /** the view the preview would be drawn on */
    public abstract SurfaceView getSurfaceView();

    /** a code was decoded from the frame barcode */
    public abstract void dealDecode(Result result, Bitmap barcode, float scaleFactor);

    protected void playBeepSoundAndVibrate() {
        try {
            ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
            tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
            tone.release();
        } catch (RuntimeException e) {
            // no audio output: vibrate only
        }
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(200L);
        }
    }
}
