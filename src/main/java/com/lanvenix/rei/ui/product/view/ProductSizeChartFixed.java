/*
 * A LinearLayout that draws thin grid lines over its content. After its children are drawn, it
 * walks the whole child tree and, for every TextView it finds, draws a line under it and one along
 * its right edge. The line color comes from the theme's sizeChartDividerColor attribute, which
 * must resolve to a color resource.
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

public class ProductSizeChartFixed extends LinearLayout
{

	private Paint   dividerPaint;
	private float   dividerWidth;

	public ProductSizeChartFixed( Context context, AttributeSet attrs )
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
		// Shifts every line left by half its width, 0.5 px for the 1 px line.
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

	// Recurses into groups and draws dividers around each TextView
	private void drawDividers( Canvas canvas, View child, int i )
	{
		if( child instanceof ViewGroup ) {
			for( int j = 0; j < ((ViewGroup) child).getChildCount(); j++ ) {
				drawDividers( canvas, ((ViewGroup) child).getChildAt( j ), i );
			}
		} else if( child instanceof TextView ) {
			// These bounds are relative to the TextView's own parent, yet they are used directly
			// as coordinates on this layout's canvas.
			final float startPos = child.getLeft();
			final float rightPos = child.getRight();
			final float topPos = child.getBottom();
			// With left 0, right 120, top 40 and bottom 80, the rects are (0,80)-(120,81) and
			// (119,40)-(120,80) before the shift.
			canvas.drawRect( startPos, topPos, rightPos, topPos + dividerWidth, dividerPaint );
			canvas.drawRect( rightPos - dividerWidth, child.getTop(), rightPos, child.getBottom(), dividerPaint );
		}
	}
}
