package com.lanvenix.rei.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener of FriendlyScrollView: a gesture counts as a scroll of the view only when it
 * moves more vertically than horizontally, so horizontal swipes (galleries, pagers) and taps stay
 * with the children.
 */
class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final FriendlyScrollView scrollView;

    ScrollGestureListener(FriendlyScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return scrollView.isEnabled() && Math.abs(distanceY) > Math.abs(distanceX);
    }
}
