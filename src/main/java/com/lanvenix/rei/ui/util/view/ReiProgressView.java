/*
 * A compass-style busy indicator: it inflates a ring and a needle, tints them, picks their
 * drawables by style, and rocks both with ObjectAnimators while it is shown. Animations start on
 * attach and when the view becomes visible. They stop on detach or when it is hidden.
 * startAnimations always stops the current pair first, so at most one needle and one ring animator
 * run at a time.
 */
package com.lanvenix.rei.ui.util.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class ReiProgressView extends FrameLayout {

	private ObjectAnimator needleAnimator;

	private ObjectAnimator ringAnimator;

	@Bind(R.id.progress_needle) ImageView mNeedleView;

	@Bind(R.id.progress_ring) ImageView mRingView;

	/**
	 * Black is the default; it is replaced by the rpvTint attribute or by setTintColor.
	 */
	private int tintColor = Color.BLACK;

	public ReiProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
        inflate(context, R.layout.view_progress_compass, this);

		ButterKnife.bind(this);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.REI_PROGRESS_VIEW, 0, 0);
		// The hasValue check means an absent attribute leaves the drawables with their own colors
		// and no filter.
		if (typedArray.hasValue(R.styleable.REI_PROGRESS_VIEW_rpvTint)) {
			tintColor = typedArray.getColor(R.styleable.REI_PROGRESS_VIEW_rpvTint, Color.BLACK);
			mNeedleView.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
			mRingView.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
		}
		// Default style 1 selects the regular drawables; only 0 selects the alternates.
		int style = 1;
		if (typedArray.hasValue(R.styleable.REI_PROGRESS_VIEW_rpvStyle)) {
			style = typedArray.getInt(R.styleable.REI_PROGRESS_VIEW_rpvStyle, 1);
		}
		// style 0 and any other style use different ring/needle drawables
		mRingView.setImageResource(style == 0
				? R.drawable.progress_compass_ring_alt
				: R.drawable.progress_compass_ring);

		mNeedleView.setImageResource(style == 0
				? R.drawable.progress_compass_needle_alt
				: R.drawable.progress_compass_needle);

		typedArray.recycle();
	}

	private void startAnimations() {
		stopAnimations();

		// The needle swings from -40 to 30 degrees in 1500 ms per pass; 20 repeats in REVERSE mode
		// give 21 passes, about 31.5 s, ending at 30 degrees unless restarted.
		this.needleAnimator = ObjectAnimator.ofFloat(mNeedleView, "rotation", -40.0f, 30.0f);
		this.needleAnimator.setDuration(1500);
		this.needleAnimator.setInterpolator(new AnticipateOvershootInterpolator());
		this.needleAnimator.setRepeatCount(20);
		this.needleAnimator.setRepeatMode(ObjectAnimator.REVERSE);
		this.needleAnimator.start();

		// The ring swings from -5 to -70 degrees with the same timing, so the two stay in step.
		this.ringAnimator = ObjectAnimator.ofFloat(mRingView, "rotation", -5.0f, -70.0f);
		this.ringAnimator.setDuration(1500);
		this.ringAnimator.setInterpolator(new AnticipateOvershootInterpolator());
		this.ringAnimator.setRepeatCount(20);
		this.ringAnimator.setRepeatMode(ObjectAnimator.REVERSE);
		this.ringAnimator.start();
	}

	private void stopAnimations() {
		if (this.needleAnimator != null) {
			this.needleAnimator.setRepeatCount(0);
			this.needleAnimator.cancel();
			// Nulling the fields lets the null checks make repeated stops do nothing and forces
			// the next start to build fresh animators.
			this.needleAnimator = null;
		}
		if (this.ringAnimator != null) {
			this.ringAnimator.setRepeatCount(0);
			this.ringAnimator.cancel();
			this.ringAnimator = null;
		}
	}

	@Override
	public CharSequence getContentDescription() {
		// Always returns this fixed string, whatever was set with setContentDescription.
		return this.getResources().getString(R.string.progress_content_description);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		startAnimations();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops before detaching so no animator keeps running on a view that is no longer in a
		// window.
		stopAnimations();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onVisibilityChanged(View paramView, int visibility) {
		super.onVisibilityChanged(paramView, visibility);

		// This also fires when an ancestor's visibility changes, in which case paramView is that
		// ancestor.
		switch (visibility) {
            case View.GONE:
            case View.INVISIBLE:
                stopAnimations();
                break;
            default:
                startAnimations();
        }
	}

	public void setTint(int color) {
		// color is a color resource id, resolved against the current context's theme.
		setTintColor(ContextCompat.getColor(getContext(), color));
	}

	public void setTintColor(int color) {
		tintColor = color;
		mNeedleView.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
		mRingView.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
	}

	@Override
	public void setVisibility(int visibility) {
		// Only a real change acts. Because super.setVisibility also triggers onVisibilityChanged,
		// showing the view can start the animations twice; the stop-first rule leaves a single
		// pair.
		if (getVisibility() != visibility) {
			super.setVisibility(visibility);

			switch (visibility) {
                case View.GONE:
                case View.INVISIBLE:
                    stopAnimations();
                    break;
                default:
                    startAnimations();
                    break;
            }
		}
	}
}
