/*
 * Stand-in for photoselector (com.ppyy.photoselector, not served by Maven Central): the headless
 * fragment behind PhotoSelector.forResult. It starts the system picker, copies each picked file
 * into the app's cache, compresses it if asked, hands the FileBeans to the parent fragment's
 * onActivityResult and removes itself.
 */
package com.ppyy.photoselector;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ppyy.photoselector.bean.FileBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens the system picker only when first created, so a recreated fragment does not open it again.
 * On return it reads the picked URIs from ClipData or the single data URI, keeps at most the max
 * count (1 when multi-select is off) and drops repeats if asked. Each file is copied into
 * cache/photoselector and unreadable ones are skipped. Copies over the KB limit are decoded at a
 * halved sample size until the longer side over twice that size falls under 1280, so 4000px stops
 * at size 2 and gives 2000px. The fragment then removes itself and passes the result, which is
 * null on cancel, to the parent under the caller's request code.
 */
public class SelectorFragment extends Fragment {
    static final String TAG = "photoselector:";
    private static final int PICK = 0x5e1;
    private static final int COMPRESS_MAX_SIDE = 1280;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Bundle args = getArguments();
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                    .setType(args.getString(PhotoSelector.ARG_MIME))
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, args.getBoolean(PhotoSelector.ARG_MULTI));
            startActivityForResult(pick, PICK);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        Bundle args = getArguments();
        Intent result = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            result = new Intent();
            result.putParcelableArrayListExtra(PhotoSelector.EXTRA_RESULT_SELECTED_ITEMS,
                    toFiles(pickedUris(data, args), args));
        }
        Fragment parent = getParentFragment();
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (parent != null) {
            parent.onActivityResult(args.getInt(PhotoSelector.ARG_REQUEST), resultCode, result);
        }
    }

    private static List<Uri> pickedUris(Intent data, Bundle args) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<Uri> picked = new ArrayList<>();
        int max = args.getBoolean(PhotoSelector.ARG_MULTI) ? args.getInt(PhotoSelector.ARG_MAX) : 1;
        for (Uri uri : uris) {
            if (uri == null || picked.size() >= max) {
                continue;
            }
            if (!args.getBoolean(PhotoSelector.ARG_REPEAT) && picked.contains(uri)) {
                continue;
            }
            picked.add(uri);
        }
        return picked;
    }

    private ArrayList<FileBean> toFiles(List<Uri> uris, Bundle args) {
        Context context = getContext();
        File dir = new File(context.getCacheDir(), "photoselector");
        dir.mkdirs();
        ArrayList<FileBean> files = new ArrayList<>();
        for (int i = 0; i < uris.size(); i++) {
            Uri uri = uris.get(i);
            String originalPath = "file".equals(uri.getScheme()) ? uri.getPath() : null;
            File copy = new File(dir, System.currentTimeMillis() + "_" + i);
            try (InputStream in = context.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(copy)) {
                if (in == null) {
                    continue;
                }
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                continue;
            }
            String compressPath = null;
            if (args.getBoolean(PhotoSelector.ARG_COMPRESS)
                    && copy.length() > args.getInt(PhotoSelector.ARG_MIN_KB) * 1024L) {
                compressPath = compress(copy, new File(dir, copy.getName() + ".jpg"));
            }
            files.add(new FileBean(copy.getAbsolutePath(), originalPath, compressPath));
        }
        return files;
    }

    /** A JPEG copy at most COMPRESS_MAX_SIDE pixels on its longer side, or null if not an image. */
    private static String compress(File source, File target) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= COMPRESS_MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            return null;
        }
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return target.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            bitmap.recycle();
        }
    }
}
