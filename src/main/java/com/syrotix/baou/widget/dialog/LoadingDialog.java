/*
 * Shows a loading dialog in the NormalDialogStyle theme that touches outside the dialog do not
 * cancel. The message view is only looked up in onCreate, so the dialog must be created before its
 * text can change.
 */
package com.syrotix.baou.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.syrotix.baou.R;

public class LoadingDialog extends Dialog {

    private TextView loadingText;

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.NormalDialogStyle);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Does nothing before onCreate has run, because loadingText is still null then, and text
     * passed that early is not kept.
     */
    public void setLoadingText(CharSequence text) {
        if (loadingText != null) {
            loadingText.setText(text);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_loading_dialog);
        loadingText = (TextView) findViewById(R.id.tv_loading_text);
    }

}
