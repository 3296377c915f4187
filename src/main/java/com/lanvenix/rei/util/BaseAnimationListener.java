package com.lanvenix.rei.util;

import android.view.animation.Animation;

/**
 * Provides empty implementations of the methods for when not clearly needed.
 */
public abstract class BaseAnimationListener implements Animation.AnimationListener {

    /**
     * onAnimationEnd is left abstract, so subclasses must implement it.
     */
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

}
