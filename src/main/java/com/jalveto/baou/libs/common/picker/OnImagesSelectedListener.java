package com.jalveto.baou.libs.common.picker;

import android.net.Uri;

import java.util.List;

/**
 * Receives the images chosen in a BSImagePicker.
 */
public interface OnImagesSelectedListener {
    void onImagesSelected(List<Uri> uris);
}
