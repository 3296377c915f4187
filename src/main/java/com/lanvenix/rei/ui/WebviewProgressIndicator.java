/*
 * Thin bar that fills its full width with the theme's primary color, then paints the accent color
 * over the left part in proportion to a percent set by callers. Colors are read once from the
 * theme at construction; setPercent stores the value and asks for a redraw.
 */
package com.lanvenix.rei.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lanvenix.rei.R;

/**
 * Progress indicator for webviews.
 */
public class WebviewProgressIndicator extends View {
    private int primaryColor;
    private int accentColor;
    private int percent = 0;
    private Paint paint;

    public WebviewProgressIndicator(Context context) {
        super(context);
        initAttributes();
    }

    public WebviewProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes();
    }

    public WebviewProgressIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes();
    }

    /**
     * Falls back to black and blue when the theme lacks these attributes; the TypedArray is
     * recycled once both colors are read.
     */
    private void initAttributes() {
        TypedArray ta;

        ta = getContext().obtainStyledAttributes(
                new int[]{
                        R.attr.colorPrimary,
                        R.attr.colorAccent,
                });

        primaryColor = ta.getColor(0, Color.BLACK);
        accentColor = ta.getColor(1, Color.BLUE);
        ta.recycle();

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    public void setPercent(int percent) {
        this.percent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int width = getWidth();
        paint.setColor(primaryColor);
        // A view one pixel high is drawn as a line, and anything taller as a filled rectangle.
        if (getHeight() == 1) {
            canvas.drawLine(0, 0, width, 0, paint);
        } else {
            canvas.drawRect(0, 0, width, getHeight(), paint);
        }
        paint.setColor(accentColor);
        if (getHeight() == 1) {
            // The fill ends at percent of the view width: 40 percent of 500 pixels ends at 200.
            canvas.drawLine(0, 0, percent * width / 100f, 0, paint);
        } else {
            canvas.drawRect(0, 0, percent * width / 100f, getHeight(), paint);
        }
    }
}
