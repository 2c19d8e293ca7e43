/*
 * Base for custom views. Every constructor chains to the three-argument one, which caches context
 * and resources, reads the px1 dimension into unitPx, and then calls initPaint and initData.
 */
package com.syrotix.baou.common.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.syrotix.baou.R;

public abstract class BaseView extends View {

    protected final Context context;
    protected Resources resources;

    protected float unitPx;
    protected Rect bounds = new Rect();

    public BaseView(Context context) {
        this(context, null);
    }

    public BaseView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        this.resources = getResources();

        this.unitPx = this.resources.getDimension(R.dimen.px1);

        // Called from this constructor, before subclass field initializers run, so those
        // initializers can overwrite values set in initPaint or initData.
        initPaint();
        initData();
    }

    protected abstract void initPaint();

    protected abstract void initData();

    /**
     * Picks invalidate on the main thread and postInvalidate elsewhere, so it can be called from
     * any thread.
     */
    protected void invalidateSafely() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }
}
