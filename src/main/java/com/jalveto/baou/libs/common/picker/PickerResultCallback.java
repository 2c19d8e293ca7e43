package com.jalveto.baou.libs.common.picker;

import android.net.Uri;

/** The image the user picked or took. */
public interface PickerResultCallback {
    void onResult(Uri uri);
}
