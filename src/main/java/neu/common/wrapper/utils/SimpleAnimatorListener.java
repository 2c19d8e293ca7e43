package neu.common.wrapper.utils;

import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener whose callbacks do nothing; override the ones needed.
 */
public class SimpleAnimatorListener extends AnimatorListenerAdapter {
}
