/*
 * Draws one circle per page in a horizontal row centered in the view. The current page's dot is
 * filled with a link color and the other dots with the background color, and every dot gets a thin
 * border. Sizes are converted from dp in onAttachedToWindow, so setDotOffset must be called before
 * the view is attached to take effect.
 */
package com.lanvenix.rei.ui.util.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lanvenix.rei.R;
import com.lanvenix.rei.util.AndroidUtil;

/**
 * Class that displays small circles to indicate current page number.
 */
public class PageIndicatorView extends View {
	private int numberOfPages = 0;
	private int currentPage = 0;
	private int dotRadius;
	private int dotSpacing;
	/**
	 * This is in dp and raises the dots above the vertical center once converted.
	 */
	private int dotOffset = 0;
	private int dotVerticalOffset;
	private final Paint paint = new Paint();

	public PageIndicatorView(Context context) {
		super(context);
	}

	public PageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PageIndicatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// The radius is 6dp, the centers are 30dp apart, and the offset comes from dotOffset.
		dotRadius = AndroidUtil.dipToPx(getContext(), 6);
		dotSpacing = AndroidUtil.dipToPx(getContext(), 30);
		dotVerticalOffset = AndroidUtil.dipToPx(getContext(), dotOffset);

		paint.setAntiAlias(true);
		paint.setStrokeWidth(AndroidUtil.dipToPxFloat(getContext(), 0.5f));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int viewWidth = getWidth();
		int viewHeight = getHeight();

		// For example, with a width of 300, a spacing of 90 and 3 pages, this is 150 - 90 = 60.
		// The dots fall near 60, 150 and 240, shifted left by half the radius.
		float startDotLeftEdge = viewWidth / 2 - dotSpacing * (numberOfPages - 1) / 2;

		for (int i = 0; i < numberOfPages; i++) {
			final float centerX = startDotLeftEdge + dotSpacing * i - dotRadius / 2;
			final float centerY = viewHeight / 2 - dotVerticalOffset;

			// The single Paint is reused, with style and color reset for the fill and then for the
			// border.
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(i == currentPage
					? ContextCompat.getColor(getContext(), R.color.cdr_color_text_link_rest)
					: ContextCompat.getColor(getContext(), R.color.cdr_color_background_primary));
			canvas.drawCircle(centerX, centerY, dotRadius, paint);

			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(ContextCompat.getColor(getContext(), R.color.cdr_color_border_input_default_disabled));
			canvas.drawCircle(centerX, centerY, dotRadius, paint);
		}
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
		// The view redraws so that the highlight moves.
		invalidate();
	}

	public void setNumberPages(int numberPages) {
		// This does not invalidate, so the new count shows on the next redraw.
		this.numberOfPages = numberPages;
	}

	public void setDotOffset(int dotOffset) {
		this.dotOffset = dotOffset;
	}
}
