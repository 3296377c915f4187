/*
 * A horizontal progress bar. It fills the whole view with the theme's highlight color, then draws
 * the accent color from the left over a width proportional to percent. Colors are read once from
 * the theme at construction. setPercent stores the value and requests a redraw.
 */
package com.lanvenix.rei.ui.util.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lanvenix.rei.R;

public class  WebviewProgressIndicator extends View {

    /**
     * Paint used for drawing.
     */
    private Paint paint;

    /**
     * The status highlight color.
     */
    private int highlightColor;

    /**
     * The status accent color.
     */
    private int accentColor;

    /**
     * The marker's percent position.
     */
    private int percent = 0;

    /**
     * Constructor
     *
     * @param context
     */
    public WebviewProgressIndicator(Context context) {
        super(context);
        this.initialize();
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     */
    public WebviewProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initialize();
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public WebviewProgressIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initialize();
    }

    /**
     * Initialize instances.
     */
    private void initialize() {
        // get theme colors
        final TypedArray themeColors =
                this.getContext().obtainStyledAttributes(
                        new int[] {
                                R.attr.highlight_color,
                                R.attr.colorAccent});

        // Indexes 0 and 1 follow the order of the attribute array above; black and blue are used
        // if the theme lacks them.
        this.highlightColor = themeColors.getColor(0, Color.BLACK);
        this.accentColor = themeColors.getColor(1, Color.BLUE);

        themeColors.recycle();

        // create paint
        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int width = this.getWidth();

        // draw background
        paint.setColor(this.highlightColor);

        // A view exactly 1 pixel high is drawn as a line along y=0 instead of a rectangle.
        if (this.getHeight() == 1) {
            canvas.drawLine(0, 0, width, 0, paint);
        } else {
            canvas.drawRect(
                    0f,
                    0f,
                    (float) width,
                    (float) this.getHeight(),
                    paint);
        }

        paint.setColor(this.accentColor);

        if (this.getHeight() == 1) {
            // The filled width is width*percent/100f; for a 400 px view at 25 percent this is 100
            // px, and the float divisor keeps fractions instead of truncating.
            canvas.drawLine(
                    0f,
                    0,
                    width * this.percent / 100f,
                    0,
                    paint);
        } else {
            canvas.drawRect(
                    0f,
                    0f,
                    width * this.percent / 100f,
                    (float) this.getHeight(),
                    paint);
        }
    }

    /**
     * Set marker's position percent.
     *
     * @param percent the percent position.
     */
    public void setPercent(int percent) {
        // invalidate schedules onDraw, which reads the new percent.
        this.percent = percent;
        this.invalidate();
    }
}
