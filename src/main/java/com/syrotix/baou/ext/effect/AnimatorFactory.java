package com.syrotix.baou.ext.effect;

import android.animation.Animator;
import android.view.View;

/**
 * Makes the animators a list row plays when it first enters the screen.
 */
public interface AnimatorFactory {

    Animator[] createAnimators(View view);
}
