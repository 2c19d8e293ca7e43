/*
 * Stand-in for SmartRefreshLayout's BallPulseView (com.scwang.smartrefresh, not served by Maven
 * Central): three dots in a row; while animating, the dots take turns growing in the animating
 * colour.
 */
package com.scwang.smartrefresh.layout.footer.ballpulse;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Every 150 ms the enlarged dot moves one place, wrapping after the third, where the library
 * scales the dots smoothly with animators; stopAnim cancels the step and goes back to the first
 * dot.
 */
public class BallPulseView extends View {
    private static final int BALLS = 3;
    private static final long STEP_MS = 150;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int normalColor = Color.GRAY;
    private int animatingColor = Color.DKGRAY;
    private boolean animating;
    private int phase;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (animating) {
                phase = (phase + 1) % BALLS;
                invalidate();
                postDelayed(this, STEP_MS);
            }
        }
    };

    public BallPulseView(Context context) {
        this(context, null);
    }

    public BallPulseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNormalColor(int color) {
        normalColor = color;
        invalidate();
    }

    public void setAnimatingColor(int color) {
        animatingColor = color;
        invalidate();
    }

    /** The colour of the growing dot. */
    public void setIndicatorColor(int color) {
        animatingColor = color;
        invalidate();
    }

    /** startAnim */
    public void a() {
        startAnim();
    }

    public void startAnim() {
        if (!animating) {
            animating = true;
            post(step);
        }
    }

    public void stopAnim() {
        animating = false;
        removeCallbacks(step);
        phase = 0;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(step);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        float gap = w / (float) (BALLS * 2);
        float radius = Math.min(gap, h / 2f) * 0.6f;
        for (int i = 0; i < BALLS; i++) {
            boolean active = animating && i == phase;
            paint.setColor(animating ? animatingColor : normalColor);
            float r = active ? radius : radius * 0.6f;
            canvas.drawCircle(gap * (2 * i + 1), h / 2f, r, paint);
        }
    }
}
