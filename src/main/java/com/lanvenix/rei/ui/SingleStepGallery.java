/*
 * Gallery whose flings carry no speed, so a swipe cannot throw it across several items.
 */
package com.lanvenix.rei.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/** Subclass of Gallery that only allows scroll steps of 1 */
public class SingleStepGallery extends Gallery {
    public SingleStepGallery(Context context) {
        super(context);
    }

    public SingleStepGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SingleStepGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        // Both velocities are forced to zero before delegating, so Gallery handles every fling as
        // a zero-speed one, however fast the finger moved.
        velocityX = 0;
        velocityY = 0;
        return super.onFling(e1, e2, velocityX, velocityY);
    }
}
