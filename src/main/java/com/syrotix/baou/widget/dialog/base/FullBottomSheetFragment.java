/*
 * Resizes the bottom sheet of its dialog each time the fragment starts: the sheet view gets the
 * screen height less bottomOffset, and its behaviour is set to peek at that same height and to
 * open expanded.
 */
package com.syrotix.baou.widget.dialog.base;

import android.app.Dialog;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.View;
import android.view.ViewGroup;

/**
 * Bottom sheet that opens fully expanded and reaches up to the top of the screen, less the
 * bottom offset (in pixels) set in onCreate.
 */
public class FullBottomSheetFragment extends BottomSheetDialogFragment {

    private int bottomOffset;
    private BottomSheetBehavior<View> bottomSheetBehavior;

    public void setBottomOffset(int bottomOffset) {
        this.bottomOffset = bottomOffset;
    }

    public BottomSheetBehavior<View> getBottomSheetBehavior() {
        return bottomSheetBehavior;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Only a BottomSheetDialog has the design_bottom_sheet view looked up below.
        if (!(dialog instanceof BottomSheetDialog)) {
            return;
        }
        View sheet = dialog.findViewById(android.support.design.R.id.design_bottom_sheet);
        if (sheet == null) {
            return;
        }
        // E.g. a 1920px screen with an offset of 200 gives a 1720px sheet.
        int height = getResources().getDisplayMetrics().heightPixels - bottomOffset;
        ViewGroup.LayoutParams params = sheet.getLayoutParams();
        params.height = height;
        sheet.setLayoutParams(params);
        bottomSheetBehavior = BottomSheetBehavior.from(sheet);
        // A peek as tall as the sheet makes the collapsed state full height too.
        bottomSheetBehavior.setPeekHeight(height);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
