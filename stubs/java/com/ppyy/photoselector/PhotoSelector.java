/*
 * Stand-in for photoselector (com.ppyy.photoselector, not served by Maven Central): the picker's
 * entry. forResult(requestCode) opens the system picker (ACTION_GET_CONTENT) from a headless child
 * fragment of the calling fragment and, when it returns, calls the calling fragment's
 * onActivityResult(requestCode, resultCode, data) with data holding the picked files as
 * FileBeans under "extra_result_selected_items", as the library did.
 */
package com.ppyy.photoselector;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class PhotoSelector {
    public static final String EXTRA_RESULT_SELECTED_ITEMS = "extra_result_selected_items";

    static final String ARG_MIME = "mime";
    static final String ARG_MAX = "max";
    static final String ARG_MULTI = "multi";
    static final String ARG_REPEAT = "repeat";
    static final String ARG_COMPRESS = "compress";
    static final String ARG_MIN_KB = "min_kb";
    static final String ARG_REQUEST = "request";

    private final Fragment fragment;
    private String mimeType = "image/*";
    private int maxSelectCount = 9;
    private boolean multiSelect = true;
    private boolean repeatSelect = true;
    private boolean compress;
    private int minImageSizeKb;

    private PhotoSelector(Fragment fragment) {
        this.fragment = fragment;
    }

    public static PhotoSelector with(Fragment fragment) {
        return new PhotoSelector(fragment);
    }

    /** What to pick: 2 is images (the only kind the app asks for), anything else any file. */
    public PhotoSelector choose(int type) {
        mimeType = type == 2 ? "image/*" : "*/*";
        return this;
    }

    /** The picker screen's theme; the system picker uses its own. */
    public PhotoSelector theme(int themeRes) {
        return this;
    }

    /** A camera entry in the picker; the system picker offers what the device has. */
    public PhotoSelector showCamera(boolean showCamera) {
        return this;
    }

    public PhotoSelector maxSelectCount(int count) {
        maxSelectCount = count;
        return this;
    }

    public PhotoSelector multiSelect(boolean multi) {
        multiSelect = multi;
        return this;
    }

    /** Whether the same file may be handed back more than once. */
    public PhotoSelector repeatSelect(boolean repeat) {
        repeatSelect = repeat;
        return this;
    }

    public PhotoSelector imageEngine(ImageEngine engine) {
        return this;
    }

    /** Make a smaller JPEG copy of each picked image (FileBean.getCompressPath()). */
    public PhotoSelector compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    /** Images of at most this many KB are not compressed. */
    public PhotoSelector minImageSize(int kb) {
        minImageSizeKb = kb;
        return this;
    }

    public void forResult(int requestCode) {
        Bundle args = new Bundle();
        args.putString(ARG_MIME, mimeType);
        args.putInt(ARG_MAX, maxSelectCount);
        args.putBoolean(ARG_MULTI, multiSelect);
        args.putBoolean(ARG_REPEAT, repeatSelect);
        args.putBoolean(ARG_COMPRESS, compress);
        args.putInt(ARG_MIN_KB, minImageSizeKb);
        args.putInt(ARG_REQUEST, requestCode);
        SelectorFragment selector = new SelectorFragment();
        selector.setArguments(args);
        fragment.getChildFragmentManager().beginTransaction()
                .add(selector, SelectorFragment.TAG + requestCode)
                .commitNow();
    }
}
