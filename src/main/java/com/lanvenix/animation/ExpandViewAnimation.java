/*
 * Animation that grows a view's height from zero to the given value as it runs; the view must
 * carry LinearLayout.LayoutParams or the cast fails.
 */
package com.lanvenix.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class ExpandViewAnimation extends Animation {

	private View view;
	private int height;

	public ExpandViewAnimation(View view, int height) {

		this.height = height;
		this.view = view;

	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {

		// Grows the height as the animation progresses
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view
				.getLayoutParams();
		// Height 200 at interpolatedTime 0.25 gives 50.
		lp.height = (int) (height * interpolatedTime);
		view.setLayoutParams(lp);
		view.invalidate();

	}

}
