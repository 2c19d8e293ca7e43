/*
 * Stand-in for PhotoView (com.github.chrisbanes:PhotoView, not served by Maven Central): an
 * ImageView that reports taps on the shown image to an OnPhotoTapListener. No zooming.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Every touch event goes to the GestureDetector instead of ImageView's own handling. A confirmed
 * single tap inside the drawable's mapped bounds reaches the listener as fractions; any other tap
 * performs a click.
 */
public class PhotoView extends ImageView {
    private OnPhotoTapListener photoTapListener;

    private final GestureDetector detector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                RectF shown = shownRect();
                if (photoTapListener != null && shown != null && shown.contains(e.getX(), e.getY())) {
                    photoTapListener.onPhotoTap(PhotoView.this,
                            (e.getX() - shown.left) / shown.width(),
                            (e.getY() - shown.top) / shown.height());
                    return true;
                }
                return performClick();
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    /** Where the drawable is shown, in this view's coordinates. */
    private RectF shownRect() {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getImageMatrix().mapRect(rect);
        rect.offset(getPaddingLeft(), getPaddingTop());
        return rect.width() > 0 && rect.height() > 0 ? rect : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
