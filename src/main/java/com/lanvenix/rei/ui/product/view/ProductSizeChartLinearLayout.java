/*
 * A LinearLayout that draws grid lines over its content after its children are drawn. It walks the
 * child tree, and for every TextView it draws a line along the top and one along the right edge.
 * Each line is shifted right by the index of the top-level child the TextView sits under. The line
 * color comes from the theme's sizeChartDividerColor attribute, which must resolve to a color
 * resource.
 */
package com.lanvenix.rei.ui.product.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanvenix.rei.R;

public class ProductSizeChartLinearLayout extends LinearLayout
{

	private Paint   dividerPaint;
	private float   dividerWidth;

	public ProductSizeChartLinearLayout( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		setWillNotDraw( false );
		TypedValue dividerColor = new TypedValue();
		context.getTheme().resolveAttribute( R.attr.sizeChartDividerColor, dividerColor, true );

		dividerWidth = 1f;
		dividerPaint = new Paint();
		dividerPaint.setStrokeWidth( dividerWidth );
		dividerPaint.setColor( ContextCompat.getColor( context, dividerColor.resourceId ) );
	}

	@Override protected void dispatchDraw( Canvas canvas )
	{
		super.dispatchDraw( canvas );
		canvas.save();
		canvas.translate( -( dividerWidth / 2 ), 0 );

		final int childCount = getChildCount();
		for( int i = 0; i < childCount; i++ ) {
			View child = getChildAt( i );
			drawDividers( canvas, child, i );
		}

		canvas.restore();
	}

	public void setDividerTopPadding( int startPadding )
	{
	}

	// Recurses into groups and draws dividers around each TextView, offset by column index
	private void drawDividers( Canvas canvas, View child, int i )
	{
		if( child instanceof ViewGroup ) {
			for( int j = 0; j < ((ViewGroup) child).getChildCount(); j++ ) {
				drawDividers( canvas, ((ViewGroup) child).getChildAt( j ), i );
			}
		} else if( child instanceof TextView ) {
			// Column i is placed at i times the TextView's right edge. This lines up only when
			// every column has that same width and each TextView starts at x 0. For example, i 2
			// and right 100 give a line from 200 to 300.
			final float offset = i * child.getRight();
			final float startPos = offset;
			final float rightPos = child.getRight() + offset;
			// Unlike ProductSizeChartFixed, the horizontal line runs along the top edge, and the
			// right line spans from the top down to the bottom.
			final float topPos = child.getTop();
			canvas.drawRect( startPos, topPos, rightPos, topPos + dividerWidth, dividerPaint );
			canvas.drawRect( rightPos - dividerWidth, topPos, rightPos, child.getBottom(), dividerPaint );
		}
	}
}
