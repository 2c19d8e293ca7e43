/*
 * Shows a new app version's name and description, taken from a version-check response, in a dialog
 * made through the nested Builder. onInitView binds the two text views, so bindVersion works only
 * after that has run.
 */
package com.syrotix.baou.widget.dialog;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.syrotix.baou.R;
import com.syrotix.baou.core.resp.CheckVersionResponse;
import com.syrotix.baou.widget.dialog.base.PDialog;

public class AppUpdateNewDialog extends PDialog {
    private TextView versionNameView;
    private TextView descView;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_app_update_new_dialog;
    }

    @Override
    protected void onInitView(View view) {
        versionNameView = getViewHolder().getView(R.id.tv_version_name);
        descView = getViewHolder().getView(R.id.tv_desc);
        super.onInitView(view);
    }

    /**
     * A null response leaves both views untouched. A non-null one must carry a version object, and
     * the views must already be bound by onInitView, or the setText calls fail.
     */
    public void bindVersion(CheckVersionResponse resp) {
        if (resp != null) {
            versionNameView.setText(resp.getVersion().getVersionName());
            descView.setText(resp.getVersion().getDesc());
        }
    }

    public static class Builder extends PDialog.PDialogBuilder {

        @Override
        protected PDialog build() {
            return create();
        }

        public Builder(FragmentManager m) {
            super(m);
        }

        protected AppUpdateNewDialog create() {
            return new AppUpdateNewDialog();
        }

    }
}
