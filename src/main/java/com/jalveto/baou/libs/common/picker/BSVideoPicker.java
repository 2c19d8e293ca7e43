/*
 * Lists the newest MP4 videos on shared storage through a CursorLoader and passes their files to
 * the callback. onCreateLoader builds the MediaStore query for the id that getLoaderId returns,
 * onLoadFinished hands the cursor to handleCursor, which reads up to maxCount rows, and
 * onLoaderReset clears the list. currentUri is kept across recreation under its own key, separate
 * from the photo picker's.
 */
package com.jalveto.baou.libs.common.picker;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.jalveto.baou.libs.common.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BSVideoPicker extends AbstractPicker {

    @Override
    public void onLoadFinished(@NonNull Loader loader, Object data) {
        // The loader for id 1001 produces a Cursor, so the cast holds for the loader this class
        // creates.
        handleCursor(loader, (Cursor) data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Uses the "currentVideoUri" key, so saved state cannot be confused with the photo
            // picker's "currentPhotoUri".
            currentUri = savedInstanceState.getParcelable("currentVideoUri");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("currentVideoUri", currentUri);
    }

    @Override
    protected void launchCamera() {

    }

    @Override
    protected void launchGallery() {

    }

    @Override
    protected String getSelectOneMessage() {
        return getString(R.string.image_picker_multi_select_one_video);
    }

    @Override
    public String getOverSelectMessage(int selectedCount) {
        return getString(R.string.image_picker_multi_select_over_select_video, selectedCount);
    }

    @Override
    public String getNotEnoughMessage(boolean onlyLeftOne, int counts) {
        if (onlyLeftOne) {
            return getString(R.string.image_picker_multi_select_not_enough_singular_video);
        } else {
            return getString(R.string.image_picker_multi_select_not_enough_plural_video, counts);
        }
    }

    @Override
    @NonNull
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        switch (id) {
            // Uses id 1001, distinct from the photo picker's 1000. The "=?" placeholder is bound
            // to "video/mp4", so only MP4 rows come back, newest first, with only the path column.
            case 1001: {
                if (getContext() == null) return null;
                Uri baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                String[] projection = {MediaStore.Video.Media.DATA};
                String selection = MediaStore.Video.Media.MIME_TYPE + "=?";
                String[] selectionArgs = new String[]{"video/mp4"};
                String sortOrder = MediaStore.Video.Media.DATE_ADDED + " DESC";
                return new CursorLoader(
                        getContext(),
                        baseUri,
                        projection,
                        selection,
                        selectionArgs,
                        sortOrder);
            }
            default:
                break;
        }
        // Returned for any other id or when no context is attached, despite the @NonNull
        // annotation.
        return null;
    }

    public void handleCursor(@NonNull Loader<Cursor> loader, Cursor cursor) {
        if (cursor != null) {
            List<File> allImageFiles = new ArrayList<>();
            // For maxCount 2 and five MP4 rows, rows 0 and 1 are added and the loop breaks at i =
            // 2.
            for (int i = 0; cursor.moveToNext(); i++) {
                if (i >= maxCount) {
                    break;
                }
                String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                allImageFiles.add(new File(imagePath));
            }
            // Rewinds so another pass over the same cursor starts at the first row.
            cursor.moveToPosition(-1);
            getCallback().setFiles(allImageFiles);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader loader) {
        // Passing null tells the callback the cursor's data is no longer available.
        getCallback().setFiles(null);
    }

    @Override
    protected int getLoaderId() {
        return 1001;
    }


}
