package com.syrotix.baou.helper.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.DimenRes;
import android.util.TypedValue;

import com.syrotix.baou.helper.util.AppResources;

/**
 * The app's AppResources (helper.util), with the dimension and the theme's selectable-item
 * background under the names the other version's screens call.
 */
public class ResUtils extends AppResources {

    public static float getDimension(@DimenRes int id) {
        return getDimen(id);
    }

    public static Drawable getSelectableBackground() {
        Resources resources = Resources.getSystem();
        Resources.Theme theme = resources.newTheme();
        theme.applyStyle(android.R.style.Theme_Material_Light, true);
        TypedValue value = new TypedValue();
        theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true);
        return resources.getDrawable(value.resourceId, theme);
    }
}
