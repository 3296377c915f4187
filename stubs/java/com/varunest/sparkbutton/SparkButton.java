// Stand-in for SparkButton (com.varunest:sparkbutton), which no registry here serves: only the members the app calls.
package com.varunest.sparkbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A checkable icon button. Checked shows as the view's selected state (so a state-list drawable
 * given as its image switches with it); the burst animation (playAnimation) is a short pulse of the icon.
 */
public class SparkButton extends ImageView {
    private static final long BASE_ANIMATION_MILLIS = 300;

    private float animationSpeed = 1f;
    private float circleScale = 1f;
    private float dotContainerScale = 1f;

    public SparkButton(Context context) {
        super(context);
    }

    public SparkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SparkButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setChecked(boolean checked) {
        setSelected(checked);
    }

    /** Speeds the animation up (above 1) or slows it down (below 1). */
    public void setAnimationSpeed(float animationSpeed) {
        if (animationSpeed > 0) {
            this.animationSpeed = animationSpeed;
        }
    }

    /** Scales the size of the animation's circle (and so of the pulse). */
    public void setCircleScale(float circleScale) {
        this.circleScale = circleScale;
    }

    /** Scales the size of the animation's dots (and so of the pulse). */
    public void setDotContainerScale(float dotContainerScale) {
        this.dotContainerScale = dotContainerScale;
    }

    /** Plays the burst animation: the icon swells and settles back. */
    public void playAnimation() {
        float peak = 1f + 0.3f * Math.max(circleScale, dotContainerScale);
        final long half = (long) (BASE_ANIMATION_MILLIS / animationSpeed / 2);
        animate().cancel();
        setScaleX(1f);
        setScaleY(1f);
        animate().scaleX(peak).scaleY(peak).setDuration(half).withEndAction(new Runnable() {
            @Override
            public void run() {
                animate().scaleX(1f).scaleY(1f).setDuration(half);
            }
        });
    }
}
