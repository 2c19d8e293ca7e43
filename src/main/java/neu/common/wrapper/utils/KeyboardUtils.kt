package neu.common.wrapper.utils

import android.content.Context
import android.widget.EditText
import neu.common.wrapper.ui.ImmersiveStatusBar

/**
 * Hides the soft keyboard for the given fields (ImmersiveStatusBar.hideKeyboardAndClearFocus).
 */
class KeyboardUtils {
    companion object {
        fun hideSoftInput(context: Context, edits: Array<EditText>) =
                ImmersiveStatusBar.hideKeyboardAndClearFocus(context, *edits)
    }
}
