/*
 * A button-like FrameLayout that inflates its own content and switches between a normal state
 * (label and optional icon) and a loading state (loading label and a progress view). The
 * constructor reads attributes that set the labels, icons, label appearance, backdrop color and
 * progress tint. setEnabled keeps the tint in step with the state, and setLoading keeps the
 * visible children in step. showSuccess and showCancelled play a short sequence that slides the
 * normal content out, slides an overlay message in and out over a fading backdrop, clears loading
 * midway and brings the content back. Both methods share the cached positions in contentStartY and
 * centeredContentY.
 */
package com.lanvenix.rei.ui.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanvenix.rei.R;
import com.lanvenix.rei.ui.util.view.ReiProgressView;
import com.lanvenix.rei.util.ViewUtils;

public class ProgressButton extends FrameLayout
{
	/**
	 * Callbacks for showSuccess and showCancelled: onLoadingReset fires once the normal content
	 * has slid out and loading has been cleared, and onTransitionComplete fires when the whole
	 * sequence ends and the button is clickable again.
	 */
	public interface AnimationListener
	{
		void onTransitionComplete();
		void onLoadingReset();
	}

	@Bind(R.id.progress_button_cancelled_content)   View            mCancelledContentView;
	@Bind(R.id.progress_button_content)             ViewGroup       mContentView;
	@Bind(R.id.progress_button_icon)                ImageView       mIconView;
	@Bind(R.id.progress_button_label)               TextView        mLabelView;
	@Bind(R.id.progress_button_progress)            ReiProgressView mProgressView;
	@Bind(R.id.progress_button_success_backdrop)    View            mSuccessBackdropView;
	@Bind(R.id.progress_button_success_content)     View            mSuccessContentView;
	@Bind(R.id.progress_button_success_icon)        ImageView       mSuccessIconView;
	@Bind(R.id.progress_button_success_label)       TextView        mSuccessLabelView;
	@Bind(R.id.progress_button_cancelled_label)     TextView        mCancelledLabelView;

	/**
	 * These Y positions are cached by the first showSuccess or showCancelled call, with -1 meaning
	 * not yet computed; both methods reuse them after that.
	 */
	private float contentStartY   = -1;
	private float centeredContentY = -1;

	/**
	 * True while the label shows loadingLabel; setDefaultText checks it before replacing the
	 * visible text.
	 */
	private boolean loading;
	private boolean hasIcon;
	private boolean hasSuccessIcon;
	private String  defaultLabel;
	private String  loadingLabel;
	private String  successLabel;
	private String cancelledLabel;

	/**
	 * Read from the progress tint attribute. resetProgressTint and setEnabled both dereference it,
	 * so it must be set whenever those run.
	 */
	private final ColorStateList progressTintList;


	public ProgressButton(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);

		// Inflates the layout with this view as its parent, so the bound children sit directly
		// inside the button. ButterKnife.bind must come next so the fields are filled before any
		// attribute is applied.
		FrameLayout.inflate(context, R.layout.view_progress_button, this);
		ButterKnife.bind(this);

		// Keyboard focus lands on the button itself rather than on its inner views.
		this.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

		// Get attributes
		final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.progressButtonAttrs, 0, 0);
		// Indices are positions in R.styleable.progressButtonAttrs; reordering that array changes
		// what each read means.
		final boolean enabledAttr = typedArray.getBoolean(0, true);
		final boolean loadingAttr = typedArray.getBoolean(5, false);
		// -1 is the default when the attribute is absent; the later > 0 checks treat both -1 and 0
		// as no resource.
		final int iconAttr = typedArray.getResourceId(4, -1);
		final int successIconAttr = typedArray.getResourceId(9, -1);
		final int labelAppearanceAttr = typedArray.getResourceId(1, -1);
		@SuppressWarnings("unused") final int successLabelColorAttr = typedArray.getColor(11, Color.BLACK);
		final int successBgColorAttr = typedArray.getColor(8, Color.TRANSPARENT);
		this.progressTintList = typedArray.getColorStateList(6);
		this.defaultLabel = typedArray.getString(2);
		this.loadingLabel = typedArray.getString(7);
		this.successLabel = typedArray.getString(10);
		this.cancelledLabel = typedArray.getString(3);

		// Apply appearance
		if (labelAppearanceAttr > 0)
		{
			androidx.core.widget.TextViewCompat.setTextAppearance(this.mLabelView, labelAppearanceAttr);
			androidx.core.widget.TextViewCompat.setTextAppearance(this.mSuccessLabelView, labelAppearanceAttr);
			androidx.core.widget.TextViewCompat.setTextAppearance(this.mCancelledLabelView, labelAppearanceAttr);
		}

		// Apply icon
		this.hasIcon = iconAttr > 0;
		if (this.hasIcon)
		{
			this.mIconView.setImageResource(iconAttr);
		}

		// Apply success icon
		this.hasSuccessIcon = successIconAttr > 0;
		if (this.hasSuccessIcon)
		{
			this.mSuccessIconView.setImageResource(successIconAttr);
		}

		// Set views' visibility
		ViewUtils.setVisibleOrGone(this.mIconView, this.hasIcon);
		ViewUtils.setVisibleOrGone(this.mSuccessIconView, this.hasSuccessIcon);

		// Label - start with default
		this.mLabelView.setText(this.defaultLabel);
		this.mSuccessLabelView.setText(this.successLabel);

		this.mSuccessBackdropView.setBackgroundColor(successBgColorAttr);

		this.mCancelledLabelView.setText(this.cancelledLabel);

		// Set enabled state
		this.setEnabled(enabledAttr);
		// The view starts enabled, so setEnabled(true) returns early; apply the enabled tint here.
		if (enabledAttr && this.progressTintList != null)
		{
			this.resetProgressTint();
		}

		// Set loading state
		this.setLoading(loadingAttr);
		this.loading = loadingAttr;

		// Recycle
		typedArray.recycle();
	}


	public void resetProgressTint()
	{
		// Applies the list's default color, the same color setEnabled(true) applies.
		this.mProgressView.setTintColor(this.progressTintList.getDefaultColor());
	}


	/**
	 * Plays the cancelled sequence with text as the overlay message. Call it only after layout,
	 * because the positions come from getHeight and getY.
	 */
	public void showCancelled(final String text, final AnimationListener listener)
	{
		// Prepare animators
		final AnimatorSet mainAnim = new AnimatorSet();
		final AnimatorSet backdropAnim = new AnimatorSet();
		final AnimatorSet contentAnim = new AnimatorSet();
		final AnimatorSet successAnim = new AnimatorSet();
		final AnticipateInterpolator overshootInterpolator = new AnticipateInterpolator();

		// Set cancelled label
		this.mCancelledLabelView.setText(text);

		// If first animation, calculate some view positions
		if (this.contentStartY == -1)
		{
			// The overlay may be GONE and unmeasured, so it is measured here at most as wide as
			// the button and at its natural height. Example: a button height of 48 and a measured
			// height of 20 give centeredContentY (48 - 20) / 2 = 14. The result is cached, so a
			// later showSuccess reuses it.
			this.mCancelledContentView.measure(
					MeasureSpec.makeMeasureSpec(this.getWidth(), MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

			final float btnHeight = this.getHeight();
			final float contentViewTypicalY = (btnHeight - this.mCancelledContentView.getMeasuredHeight()) / 2.0f;

			this.contentStartY = this.mContentView.getY();
			this.centeredContentY = contentViewTypicalY;
		}

		// Do actual animations
		final float contentStartY = this.contentStartY;
		final int contentHeight = this.mContentView.getHeight();
		final float contentEndY = -contentHeight;
		final float centeredContentY = this.centeredContentY;

		// With a single value, ofFloat animates from the content's current y to just above the top
		// edge.
		final ObjectAnimator animContentSlideOut = ObjectAnimator
				.ofFloat(this.mContentView, "y", -contentHeight)
				.setDuration(300);
		final ObjectAnimator animContentSlideIn = ObjectAnimator
				.ofFloat(this.mContentView, "y", this.getHeight() + contentHeight, contentStartY)
				.setDuration(300);
		// The overlay enters from just below the bottom edge, matching the setY done before the
		// start.
		final ObjectAnimator animCancelledSlideIn = ObjectAnimator
				.ofFloat(this.mCancelledContentView, "y", this.getHeight() + this.mCancelledContentView.getHeight(), centeredContentY)
				.setDuration(300);
		final ObjectAnimator animCancelledSlideOut = ObjectAnimator
				.ofFloat(this.mCancelledContentView, "y", contentStartY, contentEndY)
				.setDuration(300);
		final ObjectAnimator animBackdropFadeIn = ObjectAnimator
				.ofFloat(this.mSuccessBackdropView, "alpha", 0, 1)
				.setDuration(200);
		final ObjectAnimator animBackdropFadeOut = ObjectAnimator
				.ofFloat(this.mSuccessBackdropView, "alpha", 1, 0)
				.setDuration(200);


		// Start animations
		animContentSlideIn.setStartDelay(900);
		// Timeline from the start: the content slides out from 0 to 300ms and, after the 900ms
		// delay, back in from 1200 to 1500ms. The overlay slides in from 100 to 400ms and out from
		// 1000 to 1300ms. The backdrop fades in from 100 to 300ms and out from 1100 to 1300ms. The
		// whole set ends at about 1500ms.
		animContentSlideOut.setInterpolator(overshootInterpolator);
		// setLoading(false) runs while the content is off screen, so the user does not see the
		// switch from the loading label and progress view to the default label.
		animContentSlideOut.addListener(new SimpleAnimatorListener()
		{
			@Override
			public void onAnimationEnd(final Animator animation)
			{
				// Reset loading state
				ProgressButton.this.setLoading(false);
				if (listener != null)
				{
					listener.onLoadingReset();
				}
			}
		});

		animBackdropFadeOut.setStartDelay(800);
		backdropAnim.playSequentially(animBackdropFadeIn, animBackdropFadeOut);
		backdropAnim.setStartDelay(100);

		animCancelledSlideIn.setStartDelay(100);
		animCancelledSlideOut.setInterpolator(overshootInterpolator);
		animCancelledSlideOut.setStartDelay(600);
		contentAnim.playSequentially(animContentSlideOut, animContentSlideIn);
		// This second playSequentially adds an independent chain to the same set, so the overlay
		// chain runs alongside the content chain rather than after it.
		contentAnim.playSequentially(animCancelledSlideIn, animCancelledSlideOut);
		mainAnim.playTogether(contentAnim, successAnim, backdropAnim);
		mainAnim.addListener(new SimpleAnimatorListener()
		{
			@Override
			public void onAnimationEnd(final Animator animation)
			{
				// Re-enable click
				ProgressButton.this.setClickable(true);

				// Hide cancelled content
				ProgressButton.this.mCancelledContentView.setVisibility(GONE);

				// Hide success backdrop
				ProgressButton.this.mSuccessBackdropView.setVisibility(GONE);

				if (listener != null)
				{
					listener.onTransitionComplete();
				}
			}
		});

		// Show backdrop
		final ViewGroup.LayoutParams backLayoutParams = this.mSuccessBackdropView.getLayoutParams();
		// The backdrop is sized to the button on each run, so a button resized since the last run
		// is still fully covered.
		backLayoutParams.height = this.getHeight();
		backLayoutParams.width = this.getWidth();
		this.mSuccessBackdropView.setLayoutParams(backLayoutParams);
		this.mSuccessBackdropView.setAlpha(0);
		this.mSuccessBackdropView.setVisibility(VISIBLE);

		// Prepare for cancelled slide in
		this.mCancelledContentView.setY(this.getHeight() + this.mCancelledContentView.getHeight());
		this.mCancelledContentView.setVisibility(VISIBLE);

		// Prevent accidental clicks
		this.setClickable(false);
		// Clicks stay off until mainAnim's end listener turns them back on.
		mainAnim.start();
	}


	/**
	 * Plays the same sequence and timing as showCancelled, using the success content and the
	 * success label taken from the attributes.
	 */
	public void showSuccess(final AnimationListener listener)
	{
		// Prepare animators
		final AnimatorSet mainAnim = new AnimatorSet();
		final AnimatorSet backdropAnim = new AnimatorSet();
		final AnimatorSet contentAnim = new AnimatorSet();
		final AnimatorSet successAnim = new AnimatorSet();
		final AnticipateInterpolator overshootInterpolator = new AnticipateInterpolator();

		// If first animation, calculate some view positions
		if (this.contentStartY == -1)
		{
			// If this method runs first, the centred position comes from the success content, and
			// showCancelled reuses it.
			this.mSuccessContentView.measure(
					MeasureSpec.makeMeasureSpec(this.getWidth(), MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

			final float btnHeight = this.getHeight();
			final float contentViewTypicalY = (btnHeight - this.mSuccessContentView.getMeasuredHeight()) / 2.0f;

			this.contentStartY = this.mContentView.getY();
			this.centeredContentY = contentViewTypicalY;
		}

		// Do actual animations
		final float contentStartY = this.contentStartY;
		final int contentHeight = this.mContentView.getHeight();
		final float contentEndY = -contentHeight;
		final float centeredContentY = this.centeredContentY;

		final ObjectAnimator animContentSlideOut = ObjectAnimator
				.ofFloat(this.mContentView, "y", -contentHeight)
				.setDuration(300);
		final ObjectAnimator animContentSlideIn = ObjectAnimator
				.ofFloat(this.mContentView, "y", this.getHeight() + contentHeight, contentStartY)
				.setDuration(300);
		final ObjectAnimator animSuccessSlideIn = ObjectAnimator
				.ofFloat(this.mSuccessContentView, "y", this.getHeight() + this.mSuccessContentView.getHeight(), centeredContentY)
				.setDuration(300);
		final ObjectAnimator animSuccessSlideOut = ObjectAnimator
				.ofFloat(this.mSuccessContentView, "y", contentStartY, contentEndY)
				.setDuration(300);
		final ObjectAnimator animBackdropFadeIn = ObjectAnimator
				.ofFloat(this.mSuccessBackdropView, "alpha", 0, 1)
				.setDuration(200);
		final ObjectAnimator animBackdropFadeOut = ObjectAnimator
				.ofFloat(this.mSuccessBackdropView, "alpha", 1, 0)
				.setDuration(200);


		// Start animations
		animContentSlideIn.setStartDelay(900);
		animContentSlideOut.setInterpolator(overshootInterpolator);
		// Clears loading at the 300ms mark, as showCancelled does.
		animContentSlideOut.addListener(new SimpleAnimatorListener()
		{
			@Override
			public void onAnimationEnd(final Animator animation)
			{
				// Reset loading state
				ProgressButton.this.setLoading(false);
				if (listener != null)
				{
					listener.onLoadingReset();
				}
			}
		});

		animBackdropFadeOut.setStartDelay(800);
		backdropAnim.playSequentially(animBackdropFadeIn, animBackdropFadeOut);
		backdropAnim.setStartDelay(100);

		animSuccessSlideIn.setStartDelay(100);
		animSuccessSlideOut.setInterpolator(overshootInterpolator);
		animSuccessSlideOut.setStartDelay(600);
		contentAnim.playSequentially(animContentSlideOut, animContentSlideIn);
		contentAnim.playSequentially(animSuccessSlideIn, animSuccessSlideOut);
		mainAnim.playTogether(contentAnim, successAnim, backdropAnim);
		mainAnim.addListener(new SimpleAnimatorListener()
		{
			@Override
			public void onAnimationEnd(final Animator animation)
			{
				// Re-enable click
				ProgressButton.this.setClickable(true);

				// Hide success content
				ProgressButton.this.mSuccessContentView.setVisibility(GONE);

				// Hide success backdrop
				ProgressButton.this.mSuccessBackdropView.setVisibility(GONE);

				if (listener != null)
				{
					listener.onTransitionComplete();
				}
			}
		});

		// Show backdrop
		final ViewGroup.LayoutParams backLayoutParams = this.mSuccessBackdropView.getLayoutParams();
		backLayoutParams.height = this.getHeight();
		backLayoutParams.width = this.getWidth();
		this.mSuccessBackdropView.setLayoutParams(backLayoutParams);
		this.mSuccessBackdropView.setAlpha(0);
		this.mSuccessBackdropView.setVisibility(VISIBLE);

		// Prepare for success slide in
		this.mSuccessContentView.setY(this.getHeight() + this.mSuccessContentView.getHeight());
		this.mSuccessContentView.setVisibility(VISIBLE);

		// Prevent accidental clicks
		this.setClickable(false);
		mainAnim.start();
	}


	/**
	 * Reports this class to accessibility services in place of FrameLayout's name.
	 */
	@Override
	public CharSequence getAccessibilityClassName()
	{
		return ProgressButton.class.getName();
	}


	/**
	 * Stores the label without showing it; it appears the next time setLoading runs.
	 */
	public void setDefaultLabel(final String text)
	{
		this.defaultLabel = text;
	}


	/**
	 * Example: while loading, the loading label stays on screen, and the new text appears when
	 * setLoading(false) runs.
	 */
	public void setDefaultText(final String text)
	{
		this.defaultLabel = text;

		// Set label if we aren't loading
		if (!this.loading)
		{
			this.mLabelView.setText(text);
		}
	}


	@Override
	public void setEnabled(final boolean enabled)
	{
		// Returning early when the state is unchanged also skips the tint update, which is why the
		// constructor applies the enabled tint itself.
		final boolean currentState = this.isEnabled();
		if (enabled == currentState)
		{
			return;
		}

		super.setEnabled(enabled);

		// Set progress view tint
		if (enabled)
		{
			this.mProgressView.setTintColor(this.progressTintList.getDefaultColor());
		}
		else
		{
			// A negated state attribute matches list entries for the not-enabled state;
			// Color.BLACK is the fallback when no entry matches.
			final int[] disabledStateSet = {-android.R.attr.state_enabled};
			this.mProgressView.setTintColor(this.progressTintList.getColorForState(disabledStateSet, Color.BLACK));
		}
	}


	/**
	 * Shows/hides progress
	 *
	 * @param loading
	 * 		True if loading
	 */
	public void setLoading(final boolean loading)
	{
		// The label is always rewritten from the stored labels, so text set through setText is
		// replaced on the next call.
		this.loading = loading;

		// Update label
		this.mLabelView.setText(loading ? this.loadingLabel : this.defaultLabel);

		// Update icon / progress
		ViewUtils.setVisibleOrGone(this.mIconView, !loading && this.hasIcon);
		// The progress view takes the icon's place while loading; the icon returns only if an icon
		// attribute was given.
		ViewUtils.setVisibleOrGone(this.mProgressView, loading);
	}


	@Override
	public void setOnClickListener(final OnClickListener listener)
	{
		super.setOnClickListener(listener);
	}


	public void setText(final int textId)
	{
		// Changes only the visible label and leaves defaultLabel as it was, so setLoading brings
		// back the stored default.
		this.mLabelView.setText(textId);
	}


	public void setText(final String text)
	{
		this.mLabelView.setText(text);
	}
}
