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
	 * Order matters here: the layout is inflated, the subclass hook fills the control stub, and
	 * only then are fields bound, so any control view exists before binding looks it up.
	 */
	private void initView(Context context, AttributeSet attrs) {
		FrameLayout.inflate(getContext(), R.layout.include_pattern_row, this);
		// This hook runs from the base constructor, so an override still sees its own subclass
		// fields uninitialised.
		inflateControlStub((ViewStub) this.findViewById(R.id.control_stub));
		ButterKnife.bind(this);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PATTERN_ROW_VIEW, 0, 0);
		String title = typedArray.getString(11);
		String subtitle = typedArray.getString(15);
		String hint = typedArray.getString(4);
		String error = typedArray.getString(1);
		Drawable icon = typedArray.getDrawable(7);
		// Icon, hint and error default to 2 (gone), while title and subtitle default to 0
		// (visible).
		int iconVisibility = typedArray.getInt(9, 2);
		// -1 marks an unset resource or colour, and each is applied only when present.
		int indicator = typedArray.getResourceId(10, -1);
		int background = typedArray.getResourceId(0, -1);
		int titleVisibility = typedArray.getInt(14, 0);
		int titleMaxLines = typedArray.getInt(13, 1);
		int subtitleVisibility = typedArray.getInt(17, 0);
		int hintVisibility = typedArray.getInt(6, 2);
		int errorVisibility = typedArray.getInt(3, 2);
		int titleTextAppearance = typedArray.getResourceId(12, -1);
		int subtitleTextAppearance = typedArray.getResourceId(16, -1);
		int hintTextAppearance = typedArray.getResourceId(5, -1);
		int errorTextAppearance = typedArray.getResourceId(2, -1);
		// -1 is also opaque white, so a white tint is treated as no tint.
		int srcColor = typedArray.getColor(8, -1);

		// All attributes are read before recycling, because the array must not be used afterwards.
		typedArray.recycle();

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

		if (indicator != -1) {
			setIndicator(indicator);
		}

		if (background != -1) {
			// The background attribute must name a colour resource, since it is resolved with
			// getColor.
			rlContainer.setBackgroundColor(ContextCompat.getColor(getContext(), background));
		}

		// The required and tertiary labels always start hidden, and callers show them through the
		// getters.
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

	protected void inflateControlStub(ViewStub controlStub) {
	}

	/**
	 * This acts on child 0, the row content added by inflate in initView.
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

	public void setIndicator(int drawableResId) {
		ViewUtils.setBackgroundTint(this.getChildAt(0), drawableResId);
	}
}
