/*
 * Makes the support Toolbar as tall as the theme's action bar plus the system status bar, and puts
 * the status-bar height in as top padding so its content sits below that strip. The constructor
 * works out both heights once and stores their sum, and onMeasure then forces that sum as the
 * measured height.
 */
package com.jalveto.baou.libs.common.widget;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.TypedValue;

public class SupportToolbar extends Toolbar{
    private int toolbarHeight = 240;
    public SupportToolbar(Context context) {
        this(context, null);    
    }

    public SupportToolbar(Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public SupportToolbar(Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        final TypedValue tv = new TypedValue();
        // Fallback pixel height, used only when the theme does not resolve actionBarSize.
        int actionBarHeight = 180;
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        setMinimumHeight(actionBarHeight);
        int statusHeight = getStatusBarHeight(context);
        // For example, a 168px action bar and a 72px status bar give 240px, which onMeasure
        // reports whatever height spec it is given.
        toolbarHeight = actionBarHeight + statusHeight;
        // Top padding pushes the title and menu views below the status bar, while the view itself
        // still covers that strip.
        setPadding(0, statusHeight, 0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec); // Measure normally
        // Replaces the height chosen by super.onMeasure with the stored sum, so the height measure
        // spec has no effect.
        setMeasuredDimension(widthMeasureSpec, toolbarHeight);
    }

    private int getStatusBarHeight(Context context){  
        // Returned when the platform has no status_bar_height dimen, because getIdentifier then
        // yields 0.
        int result = 60;  
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");  
        if (resourceId > 0) {  
            result = getResources().getDimensionPixelSize(resourceId);  
        }  
        return result;  
    }
}
