/*
 * Text view whose glyphs are painted with a horizontal two-colour linear gradient spanning the
 * view's width. The gradient is rebuilt in onLayout whenever the bounds change, and it is
 * installed as the paint's shader so it follows the current width.
 */
package com.syrotix.baou.widget;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 渐变文字
 */

public class GradientTextView extends AppCompatTextView {

    /**
     * getWidth() is still 0 while fields are initialised, and this instance is not put on the
     * paint; the text is drawn with the shader built in onLayout.
     */
    private LinearGradient gradient = new LinearGradient(0, 0, getWidth(), 0, 0xFF3EB2FF, 0xFF358DE5, Shader.TileMode.CLAMP);

    public GradientTextView(Context context) {
        this(context, null);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // changed is true only when size or position differ, so later layouts with the same bounds
        // keep the existing shader; past the width, CLAMP extends the edge colours.
        if (changed) {
            // 按当前宽度重新生成渐变
            gradient = new LinearGradient(0, 0, getWidth(), 0, 0xFF3EB2FF, 0xFF358DE5, Shader.TileMode.CLAMP);
            getPaint().setShader(gradient);
        }
    }
}
