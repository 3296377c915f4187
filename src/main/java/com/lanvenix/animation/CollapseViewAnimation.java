/*
 * Animation that shrinks a view's height from the given value to zero as it runs, rewriting its
 * LinearLayout parameters each frame.
 */
package com.lanvenix.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class CollapseViewAnimation extends Animation {
	private View view;
	private int height;

	public CollapseViewAnimation(View view, int height) {
		this.view = view;
		this.height = height;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Shrinks the height as the animation progresses
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view
				.getLayoutParams();
		// With height 200 at interpolatedTime 0.25 this gives 200 - 50 = 150; at 1.0 it is 0.
		lp.height = height - (int) (height * interpolatedTime);
		view.setLayoutParams(lp);
		view.invalidate();
	}

}
