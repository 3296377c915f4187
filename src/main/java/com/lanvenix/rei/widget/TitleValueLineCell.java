package com.lanvenix.rei.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.Styleables;

/** A "cell" widget that has two lines of text: a title line and the value. Same as the TwoLineCell (with different colors), but has an info image button on the far right. */
public class TitleValueLineCell extends LinearLayout {

	/**
	 * The three-argument LinearLayout constructor exists only from API 11.
	 */
	@TargetApi(11)
	public TitleValueLineCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFromAttributes(context, attrs);
	}
	
	public TitleValueLineCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFromAttributes(context, attrs);
	}

	/**
	 * Content is inflated into this view first, because the findViewById calls below depend on it.
	 */
	private void initFromAttributes(Context context, AttributeSet attrs) {
		LayoutInflater.from(getContext()).inflate(R.layout.view_title_value_cell_content, this, true);
		final TypedArray a = context.obtainStyledAttributes(attrs,
				Styleables.TwoLineCell, 0, 0);

		// Attribute indices: 0 = title, 1 = show image, 2 = value
		final String title = a.getString(0);

		// The info image stays hidden (GONE, taking no space) unless the attribute is set to true.
		final boolean showingInfoImage = a.getBoolean(1, false);

		final String value = a.getString(2);

		// Recycle only after all values are read; the array must not be used afterwards.
		a.recycle();

		final View infoImage = findViewById(R.id.infoImage);
		infoImage.setVisibility(showingInfoImage ? LinearLayout.VISIBLE : LinearLayout.GONE);

		final TextView titleText = (TextView) findViewById(android.R.id.text1);
		titleText.setText(title);

		final TextView valueText = (TextView) findViewById(android.R.id.text2);
		valueText.setText(value);
	}
}
