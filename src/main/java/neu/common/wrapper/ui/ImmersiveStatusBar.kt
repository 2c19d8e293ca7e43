/*
 * Groups stateless helpers for window system UI flags, the soft keyboard, APK install and a
 * daytime check. The status-bar helpers assign systemUiVisibility outright instead of adding
 * flags, so each call replaces whatever flags an earlier call set. Several names are aliases that
 * forward to one shared method.
 */
package neu.common.wrapper.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

object ImmersiveStatusBar {
    /**
     * 判断现在时间是否为白天
     */
    fun isDaytime(): Boolean {
        // Hours are formatted 00–23, so the inclusive range 6..18 counts 18:59 as daytime and
        // 05:59 as not.
        val hour = SimpleDateFormat("HH", Locale.CHINA)
            .format(System.currentTimeMillis())
            .toInt()
        return 6 <= hour && 18 >= hour
    }

    fun installApk(context: Context, file: File?) {
        val file = file ?: return
        val intent = Intent()
        // NEW_TASK lets startActivity work when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)//增加标记
        intent.action = Intent.ACTION_VIEW
        val data: Uri
        // From Android N a file URI can't be handed to another app, so a FileProvider content URI
        // under the package name plus ".provider" is used, with read access granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            data = FileProvider.getUriForFile(
                context,
                context.packageName + ".provider",
                file
            )
            //增加读权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            data = Uri.fromFile(file)
        }
        intent.setDataAndType(
            data,
            "application/vnd.android.package-archive"
        )
        context.startActivity(intent)
    }

    @Suppress("unused")
    fun hideKeyboard(activity: Activity){
        //隐藏软键盘
        val v = activity.window.peekDecorView()
        // peekDecorView gives null before the window has a decor, and then nothing is hidden.
        if (null != v) {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }

    fun hideKeyboardAndClearFocus(context: Context, vararg edit: EditText){
        val imm=context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        var editText:EditText?=null
        // Only the first focused field is handled; if none has focus, nothing happens.
        for (it in edit) {
            if (it.isFocused) {
                editText = it
                break
            }
        }
        editText?.let {
            it.clearFocus()
            // A detached view has no window token, so its focus is cleared but the keyboard is not
            // hidden.
            if (null != it.windowToken)
                imm.hideSoftInputFromWindow(it.windowToken,0)
        }
    }

    fun hideSoftInput(context: Context, vararg edit: EditText) = hideKeyboardAndClearFocus(context, *edit)

    fun hideKeyboard(context: Context, vararg edit: EditText) = hideKeyboardAndClearFocus(context, *edit)

    fun setLightStatusBar(decorView: View){
        // The light status-bar flag needs API 23; older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    /**
     * 使布局稳定
     */
    fun setLayoutStable(decorView: View){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val option=View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility =option
        }
    }

    /** Lays the content out under a translucent status bar. */
    fun enter(decorView: View) {
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    /** Clears what enter set. */
    fun exit(decorView: View) {
        decorView.systemUiVisibility = 0
    }

    fun applyTo(decorView: View) = enter(decorView)

    fun apply(decorView: View) = enter(decorView)
}
