/*
 * Shows a new app version's name, package size and description from a CheckVersionResponse.
 * setupViews finds the three text views, so showVersion must be called after it. A null response
 * leaves the views unchanged.
 */
package com.syrotix.baou.widget.dialog;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentManager;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.syrotix.baou.R;
import com.syrotix.baou.model.response.CheckVersionResponse;
import com.syrotix.baou.widget.dialog.base.PDialog;

public class AppUpdateDialog extends PDialog {

    private TextView versionNameView;
    private TextView sizeView;
    private TextView descView;

    @Override
    protected void setupViews(View view) {
        versionNameView = getViewHelper().findView(R.id.tv_version_name);
        sizeView = getViewHelper().findView(R.id.tv_size);
        descView = getViewHelper().findView(R.id.tv_desc);
        super.setupViews(view);
    }

    @SuppressLint("SetTextI18n")
    public void showVersion(CheckVersionResponse data) {
        if (data != null) {
            versionNameView.setText("最新版本：" + data.getVersion().getVersionName());
            // A missing file counts as 0 bytes, so the size line is still filled when there is no
            // file.
            long size = data.getFile() == null ? 0 : data.getFile().getFileBytes();
            // formatFileSize turns the byte count into short text with a unit such as KB or MB.
            sizeView.setText("安装包大小：" + Formatter.formatFileSize(getContext(), size));
            descView.setText(data.getVersion().getDesc());
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_app_update_dialog;
    }

    public static class Factory extends PDialog.PDialogBuilder {

        public Factory(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        protected PDialog createDialog() {
            return newDialog();
        }

        protected AppUpdateDialog newDialog() {
            return new AppUpdateDialog();
        }

    }

}
