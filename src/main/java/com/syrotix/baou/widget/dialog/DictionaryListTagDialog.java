/*
 * A PDialog that inflates its tag layout and keeps a reference to the FlowLayout found in it
 * before the base setup runs.
 */
package com.syrotix.baou.widget.dialog;

import android.view.View;

import com.syrotix.baou.R;
import com.syrotix.baou.widget.dialog.base.PDialog;
import com.nex3z.flowlayout.FlowLayout;

public class DictionaryListTagDialog extends PDialog {

    private FlowLayout tagLayout;

    @Override
    protected int getLayoutRes() {
        return R.layout.layout_dictionary_tag_dialog;
    }

    @Override
    protected void setupViews(View rootView) {
        tagLayout = getViewHelper().getView(R.id.tag_layout);
        super.setupViews(rootView);
    }
}
