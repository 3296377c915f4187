/*
 * A FrameLayout row that inflates a shared layout, lets a subclass fill a control stub, binds the
 * child views and then applies XML attributes for texts, visibility, text appearances, icon tint,
 * indicator and background. Construction runs in a fixed order: inflate, inflateControlStub, bind,
 * then read attributes. The getters hand the bound child views to callers who change the row at
 * runtime. setIndicator and clearIndicator both act on the first child, the root of the inflated
 * layout.
 */
package com.lanvenix.rei.ui.util.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanvenix.rei.R;
import com.lanvenix.rei.util.ViewUtils;

/**
 * A row container view with an icon, primary, secondary and tertiary text,
 * hint text, error text, a required label and an optional control.
 */
public class PatternRowView extends FrameLayout {

	/**
	 * Package-private so the generated binder in the same package can assign these fields; they
	 * are null until ButterKnife.bind runs.
	 */
	@Bind(R.id.icon) ImageView mIconView;
	@Bind(R.id.primary) TextView mPrimaryTextView;
	@Bind(R.id.secondary) TextView mSecondaryTextView;
	@Bind(R.id.tertiary) TextView mTertiaryTextView;
	@Bind(R.id.hint) TextView mHintTextView;
	@Bind(R.id.error) TextView mErrorTextView;
	@Bind(R.id.required) TextView mRequiredTextView;

	@Bind(R.id.rlContainer) RelativeLayout rlContainer;

	public PatternRowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	/**
	 * The stub is inflated before bind because ButterKnife picks the binder by the runtime class,
	 * so for a subclass the control view must already exist at this point.
	 */
	private void initView(Context context, AttributeSet attrs) {
		FrameLayout.inflate(getContext(), R.layout.include_pattern_row, this);
		// The base hook does nothing, so in a plain row the stub stays uninflated.
		inflateControlStub((ViewStub) this.findViewById(R.id.control_stub));
		ButterKnife.bind(this);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PATTERN_ROW_VIEW, 0, 0);
		String title = typedArray.getString(R.styleable.PATTERN_ROW_VIEW_prvPrimary);
		String subtitle = typedArray.getString(R.styleable.PATTERN_ROW_VIEW_prvSecondary);
		String hint = typedArray.getString(R.styleable.PATTERN_ROW_VIEW_prvHint);
		String error = typedArray.getString(R.styleable.PATTERN_ROW_VIEW_prvError);
		Drawable icon = typedArray.getDrawable(R.styleable.PATTERN_ROW_VIEW_prvIcon);
		int iconVisibility = typedArray.getInt(R.styleable.PATTERN_ROW_VIEW_prvIconVisibility, 2);
		int indicator = typedArray.getResourceId(R.styleable.PATTERN_ROW_VIEW_prvIndicator, -1);
		int background = typedArray.getResourceId(R.styleable.PATTERN_ROW_VIEW_prvBackground, -1);
		int titleVisibility = typedArray.getInt(R.styleable.PATTERN_ROW_VIEW_prvPrimaryVisibility, 0);
		int titleMaxLines = typedArray.getInt(R.styleable.PATTERN_ROW_VIEW_prvPrimaryTextMaxLines, 1);
		int subtitleVisibility = typedArray.getInt(R.styleable.PATTERN_ROW_VIEW_prvSecondaryVisibility, 0);
		int hintVisibility = typedArray.getInt(R.styleable.PATTERN_ROW_VIEW_prvHintVisibility, 2);
		int errorVisibility = typedArray.getInt(R.styleable.PATTERN_ROW_VIEW_prvErrorVisibility, 2);
		int titleTextAppearance = typedArray.getResourceId(R.styleable.PATTERN_ROW_VIEW_prvPrimaryTextAppearance, -1);
		int subtitleTextAppearance = typedArray.getResourceId(R.styleable.PATTERN_ROW_VIEW_prvSecondaryTextAppearance, -1);
		int hintTextAppearance = typedArray.getResourceId(R.styleable.PATTERN_ROW_VIEW_prvHintTextAppearance, -1);
		int errorTextAppearance = typedArray.getResourceId(R.styleable.PATTERN_ROW_VIEW_prvErrorTextAppearance, -1);
		// -1 marks an absent tint, and opaque white has the same int value, so a white tint is
		// treated as unset.
		int srcColor = typedArray.getColor(R.styleable.PATTERN_ROW_VIEW_prvIconTint, -1);

		// The array is read fully before recycling, because its values must not be accessed after
		// recycle.
		typedArray.recycle();

		// The tint is only applied when the attributes supply an icon; a row without one keeps the
		// layout's own image and no filter.
		if (icon != null) {
			mIconView.setImageDrawable(icon);
			if (srcColor != -1) {
				mIconView.setColorFilter(srcColor, PorterDuff.Mode.SRC_IN);
			}
		}
		mIconView.setVisibility(visibilityFor(iconVisibility));

		mPrimaryTextView.setText(title);
		mPrimaryTextView.setMaxLines(titleMaxLines);
		mPrimaryTextView.setVisibility(visibilityFor(titleVisibility));
		if (titleTextAppearance != -1) {
			mPrimaryTextView.setTextAppearance(getContext(), titleTextAppearance);
		}

		mSecondaryTextView.setText(subtitle);
		mSecondaryTextView.setVisibility(visibilityFor(subtitleVisibility));
		if (subtitleTextAppearance != -1) {
			mSecondaryTextView.setTextAppearance(getContext(), subtitleTextAppearance);
		}

		mHintTextView.setText(hint);
		mHintTextView.setVisibility(visibilityFor(hintVisibility));
		if (hintTextAppearance != -1) {
			mHintTextView.setTextAppearance(getContext(), hintTextAppearance);
		}

		mErrorTextView.setText(error);
		mErrorTextView.setVisibility(visibilityFor(errorVisibility));
		if (errorTextAppearance != -1) {
			mErrorTextView.setTextAppearance(getContext(), errorTextAppearance);
		}

		// The indicator id is passed to setIndicator, which tints the row's root child.
		if (indicator != -1) {
			setIndicator(indicator);
		}

		if (background != -1) {
			// The attribute is read as a resource id but resolved as a color resource, so it must
			// reference a color and not a drawable.
			rlContainer.setBackgroundColor(ContextCompat.getColor(getContext(), background));
		}

		// Required and tertiary text always start gone, whatever the XML says; callers reveal them
		// through the getters.
		mRequiredTextView.setVisibility(View.GONE);
		mTertiaryTextView.setVisibility(View.GONE);
	}

	/**
	 * Maps a visibility attribute value (1 = invisible, 2 = gone, else visible) to a View visibility.
	 */
	private int visibilityFor(int visibility) {
		switch (visibility) {
            case 1:
                return View.INVISIBLE;
            case 2:
                return View.GONE;
            default:
                return View.VISIBLE;
		}
	}

	/**
	 * Called from the superclass constructor, before any subclass constructor body or field
	 * initializer has run, so an override must not depend on subclass state.
	 */
	protected void inflateControlStub(ViewStub controlStub) {
	}

	/**
	 * Child 0 is the root inflated from include_pattern_row, since nothing is added to this frame
	 * before it.
	 */
	public void clearIndicator() {
		ViewUtils.clearBackground(this.getChildAt(0));
	}

	public TextView getErrorTextView() {
		return mErrorTextView;
	}

	public TextView getHintTextView() {
		return mHintTextView;
	}

	public ImageView getIconView() {
		return mIconView;
	}

	public TextView getPrimaryTextView() {
		return mPrimaryTextView;
	}

	public TextView getRequiredTextView() {
		return mRequiredTextView;
	}

	public TextView getSecondaryTextView() {
		return mSecondaryTextView;
	}

	public TextView getTertiaryTextView() {
		return mTertiaryTextView;
	}

	/**
	 * Targets the same child as clearIndicator, so a later clearIndicator removes what this sets.
	 */
	public void setIndicator(int drawableResId) {
		ViewUtils.setBackgroundTint(this.getChildAt(0), drawableResId);
	}
}
