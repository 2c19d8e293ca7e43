package com.jalveto.baou.libs.common.picker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

/**
 * Single-image picker sheet: take a photo with the camera (written through the app's FileProvider
 * "<package>.provider" under the app's pictures folder) or choose one from the gallery; the picked
 * image's Uri goes to the result callback.
 */
public class BSImagePicker extends BottomSheetDialogFragment {

    private static final int REQUEST_CAMERA = 3001;
    private static final int REQUEST_GALLERY = 3002;

    private PickerResultCallback resultCallback;
    private Uri currentUri;

    public BSImagePicker setResultCallback(PickerResultCallback resultCallback) {
        this.resultCallback = resultCallback;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            currentUri = savedInstanceState.getParcelable("currentPhotoUri");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("currentPhotoUri", currentUri);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(option(inflater, "拍照", v -> launchCamera()));
        root.addView(option(inflater, "从相册选择", v -> launchGallery()));
        root.addView(option(inflater, "取消", v -> dismissAllowingStateLoss()));
        return root;
    }

    private TextView option(LayoutInflater inflater, String text, View.OnClickListener listener) {
        TextView view = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, null, false);
        view.setText(text);
        view.setOnClickListener(listener);
        return view;
    }

    private void launchCamera() {
        if (getContext() == null) return;
        File dir = new File(getContext().getExternalFilesDir(null), "pictures");
        if (!dir.exists() && !dir.mkdirs()) return;
        File photo = new File(dir, "JPEG_" + System.currentTimeMillis() + ".jpg");
        currentUri = Uri.fromFile(photo);
        Uri output = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void launchGallery() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) return;
        Uri uri = null;
        if (requestCode == REQUEST_CAMERA) {
            uri = currentUri;
        } else if (requestCode == REQUEST_GALLERY && data != null) {
            uri = data.getData();
        }
        if (uri != null && resultCallback != null) resultCallback.onResult(uri);
        dismissAllowingStateLoss();
    }

    public static class Builder {
        public BSImagePicker build() {
            return new BSImagePicker();
        }
    }
}
