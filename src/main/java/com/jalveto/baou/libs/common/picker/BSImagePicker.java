/*
 * A new picker gets its maxCount, clamped to at least 1, and its multiSelect flag from
 * Builder.build; the listener and callback are attached through the setters before it is shown.
 * onCreate starts the system chooser only when the fragment is first created, so a recreated
 * fragment waits for the pending result. onActivityResult collects the returned URIs and passes
 * each one through readable. It then notifies both receivers and dismisses itself.
 */
package com.jalveto.baou.libs.common.picker;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user choose images with the system picker. Shown with show(FragmentManager, tag), it
 * opens the picker at once, hands at most maxCount chosen images to the listeners and removes
 * itself; a cancelled pick only removes it. A picked content: image is handed on as a file: copy in
 * the cache, since the uploader reads the URI's path as a file.
 */
public class BSImagePicker extends DialogFragment {

    /**
     * Request code checked in onActivityResult, so results of any other request made through this
     * fragment are ignored.
     */
    private static final int REQUEST_PICK = 3101;

    /**
     * Upper bound on the URIs delivered; only Builder.build sets it, and it never sets it below 1.
     */
    private int maxCount = 1;
    private boolean multiSelect;
    private OnImagesSelectedListener imagesSelectedListener;
    private PickerResultCallback resultCallback;

    public BSImagePicker setOnImagesSelectedListener(OnImagesSelectedListener listener) {
        this.imagesSelectedListener = listener;
        return this;
    }

    /** setOnImagesSelectedListener */
    public BSImagePicker a(OnImagesSelectedListener listener) {
        return setOnImagesSelectedListener(listener);
    }

    public BSImagePicker setResultCallback(PickerResultCallback callback) {
        this.resultCallback = callback;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No dialog window is shown; the fragment only starts the chooser and receives its result.
        setShowsDialog(false);
        // On recreation the chooser is already open, so launching it again would stack a second
        // one.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Several items are allowed only when multiSelect is on and maxCount exceeds 1, e.g.
            // maxCount 1 with multiSelect true still asks for a single image.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiSelect && maxCount > 1);
            startActivityForResult(Intent.createChooser(intent, null), REQUEST_PICK);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        List<Uri> uris = new ArrayList<>();
        if (resultCode == Activity.RESULT_OK && data != null) {
            ClipData clipData = data.getClipData();
            // A multi-item result arrives as ClipData, and the loop stops at maxCount: with
            // maxCount 3 and five items picked, only the first three are kept.
            if (clipData != null) {
                for (int i = 0; i < clipData.getItemCount() && uris.size() < maxCount; i++) {
                    uris.add(readable(clipData.getItemAt(i).getUri()));
                }
            } else if (data.getData() != null) {
                uris.add(readable(data.getData()));
            }
        }
        // A cancel, an error or an empty result skips both receivers, but the fragment is still
        // dismissed below.
        if (!uris.isEmpty()) {
            if (imagesSelectedListener != null) {
                imagesSelectedListener.onImagesSelected(uris);
            }
            if (resultCallback != null) {
                // The single-result callback gets only the first URI, even when several were
                // chosen.
                resultCallback.onResult(uris.get(0));
            }
        }
        // The state-loss variant is used because the result can arrive after the host's state has
        // been saved.
        dismissAllowingStateLoss();
    }

    /** A content: URI's data copied to a cache file (its file: URI); any other URI, or a failed copy, as it is. */
    private Uri readable(Uri uri) {
        // Non-content URIs such as file: ones, and a call made while detached, return the input
        // unchanged.
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) || getContext() == null) {
            return uri;
        }
        // The timestamp prefix keeps copies of documents with the same last segment from
        // overwriting each other.
        File copy = new File(getContext().getCacheDir(), System.currentTimeMillis() + "_" + uri.getLastPathSegment());
        try (InputStream in = getContext().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return uri;
            }
            ImageCompressor.copy(in, out);
            return Uri.fromFile(copy);
        } catch (IOException e) {
            return uri;
        }
    }

    public static class Builder {
        private int maxCount = 1;
        private boolean multiSelect;

        public Builder setMaxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        /** setMaxCount */
        public Builder a(int maxCount) {
            return setMaxCount(maxCount);
        }

        public Builder setMultiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
            return this;
        }

        /** setMultiSelect */
        public Builder a(boolean multiSelect) {
            return setMultiSelect(multiSelect);
        }

        public BSImagePicker build() {
            BSImagePicker picker = new BSImagePicker();
            // Counts of 0 or below become 1, so the maxCount loop can always keep at least one
            // image.
            picker.maxCount = Math.max(1, maxCount);
            picker.multiSelect = multiSelect;
            return picker;
        }
    }
}
