package com.jalveto.baou.libs.common.picker;

import android.net.Uri;

/**
 * Receives the one image chosen in a BSImagePicker.
 */
public interface PickerResultCallback {
    void onResult(Uri uri);
}
