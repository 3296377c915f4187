/*
 * A pattern row whose control is a CheckBox inflated into the base row's stub. The Checkable
 * methods forward to that checkbox, and a click anywhere on the row is passed on to it. The
 * initial checked state comes from index 0 of the PatternCheckableRowView styleable, defaulting to
 * unchecked.
 */
package com.lanvenix.rei.ui.util.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.Checkable;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class PatternCheckboxRowView extends PatternRowView implements View.OnClickListener, Checkable {
	@Bind(R.id.control)
	CheckBox mCheckboxView;

	public PatternCheckboxRowView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		// Binding must come before setChecked, because mCheckboxView is null until it is bound.
		ButterKnife.bind(this);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PatternCheckableRowView, 0, 0);
		boolean patternCheckboxChecked = typedArray.getBoolean(0, false);
		typedArray.recycle();
		setChecked(patternCheckboxChecked);
		setOnClickListener(this);
	}

	@Override
	protected void inflateControlStub(final ViewStub viewStub) {
		viewStub.setLayoutResource(R.layout.include_pattern_row_checkbox);
		viewStub.inflate();
	}

	@Override
	public boolean isChecked() {
		return mCheckboxView.isChecked();
	}

	@Override
	public void setChecked(boolean checked) {
		mCheckboxView.setChecked(checked);
	}

	@Override
	public void toggle() {
		mCheckboxView.setChecked(!mCheckboxView.isChecked());
	}

	@Override
	public void onClick(View view) {
		// The row's click is forwarded so that the checkbox toggles and runs its own click
		// handling.
		mCheckboxView.performClick();
	}

	public CheckBox getCheckboxView() {
		return mCheckboxView;
	}
}
