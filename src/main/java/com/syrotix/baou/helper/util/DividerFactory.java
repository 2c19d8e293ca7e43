/*
 * Creates horizontal RecyclerView item dividers from a dimension and a color resource. The
 * one-argument form uses R.dimen.px2 and R.color.split. The other form passes the given dimen and
 * color to the builder in that order.
 */
package com.syrotix.baou.helper.util;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;

import com.syrotix.baou.R;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

public class DividerFactory {

    public static HorizontalDividerItemDecoration createDivider(Context context) {
        return createDivider(context, R.dimen.px2, R.color.split);
    }

    public static HorizontalDividerItemDecoration createDivider(Context context, @DimenRes int dimen, @ColorRes int color) {
        return new HorizontalDividerItemDecoration.Builder(context)
                .d(dimen).b(color).build();
    }

}
