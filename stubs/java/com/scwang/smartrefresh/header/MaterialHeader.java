/*
 * Stand-in for SmartRefreshHeader's MaterialHeader (com.scwang.smartrefresh, not served by Maven
 * Central): a plain spinning progress circle that SmartRefreshLayout shows at its top while it
 * refreshes.
 */
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class MaterialHeader extends ProgressBar implements RefreshHeader {
    public MaterialHeader(Context context) {
        this(context, null);
    }

    public MaterialHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
