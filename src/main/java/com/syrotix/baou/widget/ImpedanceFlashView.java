/*
 * A fixed 30 px dot whose colour shows one electrode's impedance level and whose alpha pulses
 * while the level is high. setLevel stores the level and channel name, redraws, and starts or
 * cancels the alpha animator; onDraw picks the colour from a map built at construction. The two
 * level getters let a parent sort channels into a level-2 group and an above-2 group.
 */
package com.syrotix.baou.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;

import com.syrotix.baou.R;

/**
 * 展示电极阻抗，当阻抗值超过2时，闪烁。
 */
public class ImpedanceFlashView extends View {
    /**
     * -1 means no reading yet and selects the primary colour in colorMap.
     */
    private int impedanceLevel = -1;
    private Paint paint;
    private SparseIntArray colorMap;
    private ObjectAnimator flashAnimator;
    /**
     * Whatever name the last setLevel passed; the level getters return it unchanged.
     */
    private String channelName;

    public ImpedanceFlashView(Context context) {
        this(context, null);
    }

    public ImpedanceFlashView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImpedanceFlashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initColorMap();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Size is fixed at 30 × 30 px whatever the parent allows; the radius-15 circle in onDraw
        // fills it, and DetectView's -15 margin offset depends on it.
        setMeasuredDimension(30, 30);
    }

    private void initColorMap() {
        colorMap = new SparseIntArray();
        // -1 maps to the primary colour and level n to entry n of detect_color_map; a level with
        // no entry gets SparseIntArray's default 0, a fully transparent colour.
        colorMap.append(-1, ContextCompat.getColor(getContext(), R.color.colorPrimary));
        int[] colors = getContext().getResources().getIntArray(R.array.detect_color_map);
        for (int index = 0; index < colors.length; index++) {
            colorMap.append(index, colors[index]);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(colorMap.get(impedanceLevel));
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, 15, paint);
    }

    public void setLevel(String channelName, int impedanceLevel) {
        this.channelName = channelName;
        this.impedanceLevel = impedanceLevel;
        invalidate();

        // Created lazily and dropped again whenever the level is 2 or lower, so a view holds at
        // most one animator.
        if (flashAnimator == null) {
            flashAnimator = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.2f);
            flashAnimator.setDuration(200);
            flashAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            flashAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        }

        // Calling start on a running animator restarts it, so each new reading above 2 restarts
        // the pulse cycle.
        if (impedanceLevel > 2) {
            flashAnimator.start();
        } else {
            // Alpha is reset here because cancelling leaves the view at whatever alpha the pulse
            // had reached.
            setAlpha(1.0f);
            flashAnimator.cancel();
            flashAnimator = null;
        }
    }

    /**
     * Unlike setLevel, keeps the animator and the level, so a later setLevel above 2 can start the
     * same animator again.
     */
    public void stopFlash() {
        if (flashAnimator != null) {
            flashAnimator.cancel();
        }
        setAlpha(1.0f);
        invalidate();
    }

    public String getMiddleLevelChannel() {
        // Only exactly 2 counts as middle. Higher levels are reported by getLargerLevelChannel.
        if (impedanceLevel == 2) {
            return channelName;
        }
        return null;
    }

    public String getLargerLevelChannel() {
        if (impedanceLevel > 2) {
            return channelName;
        }
        return null;
    }
}
