package com.syrotix.baou.ext.effect;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Row entry animation: the row fades in from fully transparent.
 */
public class DefaultItemAnimation implements AnimatorFactory {

    @Override
    public Animator[] createAnimators(View view) {
        return new Animator[]{ObjectAnimator.ofFloat(view, "alpha", 0f, 1f)};
    }
}
