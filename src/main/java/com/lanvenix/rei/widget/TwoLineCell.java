package com.lanvenix.rei.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvenix.rei.R;
import com.lanvenix.rei.Styleables;

/** 
 * A "cell" widget that has two lines of text: a title line and the value. Same
 * as the TitleValueLineCell (with different colors), but does not have an info
 * image button on the far right.
 */
public class TwoLineCell extends RelativeLayout {

	public TwoLineCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFromAttributes(context, attrs);
	}
	
	public TwoLineCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFromAttributes(context, attrs);
	}

	/**
	 * Uses the same styleable as TitleValueLineCell, but index 1 (show image) is not read because
	 * this layout has no info image.
	 */
	private void initFromAttributes(Context context, AttributeSet attrs) {
		LayoutInflater.from(getContext()).inflate(R.layout.view_two_line_cell_content, this, true);
		
		final TypedArray a = context.obtainStyledAttributes(attrs,
				Styleables.TwoLineCell, 0, 0);

		// Attribute indices: 0 = title, 2 = value
		final String title = a.getString(0);

		final String value = a.getString(2);

		// A missing attribute yields null, which setText shows as empty text.
		a.recycle();
		
		final TextView titleText = (TextView) findViewById(android.R.id.text1);
		titleText.setText(title);

		final TextView valueText = (TextView) findViewById(android.R.id.text2);
		valueText.setText(value);
	}
}
