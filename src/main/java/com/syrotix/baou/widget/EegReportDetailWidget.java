/*
 * A horizontal row inflated from layout_eeg_report_detail, holding two TextViews that callers fill
 * and show or hide one by one. The text setters go through setTextIfNotEmpty, so null or empty
 * input keeps the previous text rather than clearing it; the getters hand out the TextViews for
 * anything else.
 */
package com.syrotix.baou.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrotix.baou.R;

public class EegReportDetailWidget extends LinearLayout {

    private TextView tvItem0;
    private TextView tvItem1;

    public EegReportDetailWidget(Context context) {
        this(context, null);
    }

    public EegReportDetailWidget(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EegReportDetailWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    private void initLayout(Context context) {
        // attachToRoot true puts the inflated children straight into this LinearLayout, which has
        // to happen before the findViewById calls below.
        LayoutInflater.from(context).inflate(R.layout.layout_eeg_report_detail, this, true);
        this.setOrientation(HORIZONTAL);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        this.setLayoutParams(new LayoutParams(-1, -2));
        tvItem0 = findViewById(R.id.tv_item_0);
        tvItem1 = findViewById(R.id.tv_item_1);
    }

    public void setItem0(CharSequence item0) {
        setTextIfNotEmpty(tvItem0, item0);
    }

    public void setItem1(CharSequence item1) {
        setTextIfNotEmpty(tvItem1, item1);
    }

    public void setItem0Visibility(int visibility) {
        tvItem0.setVisibility(visibility);
    }

    public void setItem1Visibility(int visibility) {
        tvItem1.setVisibility(visibility);
    }

    /**
     * Empty text is skipped here, so blanking an item needs the visibility setters or a direct
     * setText on the getter's view.
     */
    public void setTextIfNotEmpty(TextView tvItem, CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            tvItem.setText(text);

        }
    }

    public TextView getTvItem0() {
        return tvItem0;
    }

    public TextView getTvItem1() {
        return tvItem1;
    }
}
