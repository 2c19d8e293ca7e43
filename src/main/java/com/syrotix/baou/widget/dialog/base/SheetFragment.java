package com.syrotix.baou.widget.dialog.base;

import android.support.design.widget.BottomSheetDialogFragment;

/**
 * A dialog that slides up from the bottom of the screen.
 */
public class SheetFragment extends BottomSheetDialogFragment {
}
