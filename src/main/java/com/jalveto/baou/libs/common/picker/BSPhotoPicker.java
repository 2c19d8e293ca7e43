/*
 * Lets the user get photos three ways: from a camera app, from the gallery's pick screen, or from
 * a list of the newest images on shared storage read through a CursorLoader. For the list,
 * onCreateLoader builds the MediaStore query for the id that getLoaderId returns, onLoadFinished
 * passes the cursor to handleCursor, and handleCursor hands up to maxCount files to the callback;
 * onLoaderReset clears them. For the camera, launchCamera has createImageFile make the target file
 * and record it in currentUri, which onSaveInstanceState and onCreate carry across recreation.
 * Camera and gallery requests use codes 3001 and 3002.
 */
package com.jalveto.baou.libs.common.picker;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.FileProvider;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.jalveto.baou.libs.common.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import neu.common.wrapper.utils.JodaTime;

import org.joda.time.LocalDateTime;

public class BSPhotoPicker extends AbstractPicker {

    /**
     * Filled lazily by getFileProviderAuthority; an empty value counts as unset.
     */
    private String fileProviderAuthority;

    @Override
    public void onLoadFinished(@NonNull Loader loader, Object data) {
        // The loader for id 1000 produces a Cursor, so the cast holds for the loader this class
        // creates.
        handleCursor(loader, (Cursor) data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the camera target file so it is still known if the fragment was recreated
            // while the camera app ran.
            currentUri = savedInstanceState.getParcelable("currentPhotoUri");
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("currentPhotoUri", currentUri);
    }

    @Override
    protected void launchCamera() {
        // Without an attached context there is no PackageManager to check for a camera app or to
        // grant permissions through.
        if(getContext() == null) return;

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            // If the file cannot be made, photoFile stays null and the camera is not launched.
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The camera app gets a content URI from the FileProvider, while currentUri keeps
                // the plain file URI set in createImageFile. FileProvider throws
                // IllegalArgumentException if no provider with this authority covers the file.
                Uri uri = FileProvider.getUriForFile(getContext(),
                        getFileProviderAuthority(),
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

                // Every activity that can handle the intent is granted read and write access to
                // the content URI so whichever one the user picks can write the photo.
                List<ResolveInfo> resolvedIntentActivities = getContext().getPackageManager()
                        .queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolvedIntentInfo : resolvedIntentActivities) {
                    String packageName = resolvedIntentInfo.activityInfo.packageName;
                    getContext().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }

                startActivityForResult(takePictureIntent, 3001);
            }
        }
    }

    private String getFileProviderAuthority() {
        // Built once from the package name, for example "com.example.app" gives
        // "com.example.app.provider".
        if (TextUtils.isEmpty(fileProviderAuthority)) {
            fileProviderAuthority = getContext().getPackageName() + ".provider";
        }
        return fileProviderAuthority;
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        LocalDateTime nowDateTime = new LocalDateTime();
        // The timestamp only makes the name readable; File.createTempFile adds its own generated
        // characters between prefix and suffix, so two captures in the same second still get
        // different files.
        final String timeStamp = nowDateTime.toString(JodaTime.Pattern.YYYY_MM_DD_HH_MM_SS_MID.value());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM);
        // Throws IOException if the file cannot be created, for example when the DCIM directory is
        // missing or not writable.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Side effect that launchCamera relies on: currentUri must point at the new file before
        // the camera is started.
        currentUri = Uri.fromFile(image);
        return image;
    }

    @Override
    protected void launchGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 3002);
    }

    @Override
    protected String getSelectOneMessage() {
        return getString(R.string.image_picker_multi_select_one_image);
    }

    @Override
    public String getOverSelectMessage(int selectedCount) {
        return getString(R.string.image_picker_multi_select_over_select_image, selectedCount);
    }

    @Override
    public String getNotEnoughMessage(boolean onlyLeftOne, int counts) {
        // The singular string takes no count; the plural one is formatted with counts.
        if (onlyLeftOne) {
            return getString(R.string.image_picker_multi_select_not_enough_singular_image);
        } else {
            return getString(R.string.image_picker_multi_select_not_enough_plural_image, counts);
        }
    }

    @Override
    @NonNull
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        switch (id) {
            // Matches getLoaderId. No selection, so every image row is returned, newest first,
            // with only the file path column.
            case 1000: {
                if (getContext() == null) return null;
                Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                String selection = null;
                String[] selectionArgs = null;
                String[] projection = new String[]{MediaStore.Images.Media.DATA};
                String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";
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
        // Reached for any other id; the @NonNull annotation is not enforced here.
        return null;
    }

    public void handleCursor(@NonNull Loader<Cursor> loader, Cursor cursor) {
        if (cursor != null) {
            List<File> allImageFiles = new ArrayList<>();
            // Takes at most maxCount rows; with maxCount 0 or less the list is empty. For maxCount
            // 3 and ten rows, rows 0 to 2 are added and the loop stops when i reaches 3.
            for (int i = 0; cursor.moveToNext(); i++) {
                if (i >= maxCount) {
                    break;
                }
                String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                allImageFiles.add(new File(imagePath));
            }
            // Rewinds the cursor to before the first row so a later read of the same cursor starts
            // from the top.
            cursor.moveToPosition(-1);
            getCallback().setFiles(allImageFiles);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Passing null tells the callback the cursor's data is no longer available.
        getCallback().setFiles(null);
    }

    @Override
    protected int getLoaderId() {
        return 1000;
    }
}
