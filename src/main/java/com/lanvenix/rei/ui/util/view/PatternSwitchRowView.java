/*
 * A pattern row whose control stub is filled with a switch. Clicks on the row and every Checkable
 * call are forwarded to that switch. The initial state comes from android:checked, which defaults
 * to false.
 */
package com.lanvenix.rei.ui.util.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.Checkable;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanvenix.rei.R;

public class PatternSwitchRowView extends PatternRowView implements View.OnClickListener, Checkable {

	@Bind(R.id.control) SwitchCompat mSwitchView;

	public PatternSwitchRowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Runs after the superclass constructor has finished inflating and binding; this private
		// initView is separate from the parent's one.
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		// The parent's bind already used this class's binder, so this assigns the same views
		// again.
		ButterKnife.bind(this);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PATTERN_SWITCH_ROW_VIEW, 0, 0);
		boolean checked = typedArray.getBoolean(R.styleable.PATTERN_SWITCH_ROW_VIEW_android_checked, false);
		typedArray.recycle();

		setChecked(checked);
		// The row is its own click listener, so a tap anywhere on it goes to onClick.
		setOnClickListener(this);
	}

	@Override
	protected void inflateControlStub(ViewStub controlStub) {
		controlStub.setLayoutResource(R.layout.include_pattern_row_switch);
		controlStub.inflate();
	}

	/** Lays the row out again after its texts or switch were set from code. */
	public void refresh() {
		requestLayout();
		invalidate();
	}

	public SwitchCompat getSwitchView() {
		return mSwitchView;
	}

	@Override
	public boolean isChecked() {
		return mSwitchView.isChecked();
	}

	@Override
	public void onClick(View view) {
		// performClick toggles the switch and fires the switch's own listeners, which a direct
		// setChecked would not do through a click path.
		mSwitchView.performClick();
	}

	@Override
	public void setChecked(boolean checked) {
		mSwitchView.setChecked(checked);
	}

	@Override
	public void toggle() {
		mSwitchView.setChecked(!mSwitchView.isChecked());
	}
}
