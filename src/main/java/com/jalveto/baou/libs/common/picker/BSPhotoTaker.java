package com.jalveto.baou.libs.common.picker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes one photo with the camera app. Shown with show(FragmentManager, tag), it opens the camera
 * at once, stores the photo it gets back as a JPEG in the app's cache, hands its file Uri to the
 * listener and removes itself; a cancelled shot only removes it.
 */
public class BSPhotoTaker extends DialogFragment {

    private static final int REQUEST_CAPTURE = 3102;

    private OnPhotoTakenListener listener;

    public BSPhotoTaker setOnPhotoTakenListener(OnPhotoTakenListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowsDialog(false);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null
                && data.getExtras().get("data") instanceof Bitmap && getContext() != null) {
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            File file = new File(getContext().getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                if (listener != null) {
                    listener.onPhotoTaken(Uri.fromFile(file));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        dismissAllowingStateLoss();
    }

    public interface OnPhotoTakenListener {
        void onPhotoTaken(Uri uri);
    }
}
