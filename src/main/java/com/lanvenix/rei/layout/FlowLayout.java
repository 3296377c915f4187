/*
 * Places children left to right and wraps them onto a new row when the next one would pass the
 * right padding. onMeasure works out each child's position and stores it in that child's
 * FlowLayout$LayoutParams, and onLayout only applies those stored offsets, so a measure pass must
 * come before layout. Horizontal and vertical gaps come from styled attributes, and the
 * layout-params overrides make every child carry the params type that both passes cast to.
 */
package com.lanvenix.rei.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenix.rei.Styleables;

public class FlowLayout extends ViewGroup {
    private int horizontalSpacing;
    private int verticalSpacing;

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return createLayoutParams(p);
    }

    @TargetApi(21)
    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public FlowLayout(Context context) {
        // Built without attributes, both spacings stay 0.
        super(context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, Styleables.FlowLayout);
            // Indexes 0 and 1 of the styleable array give the horizontal and vertical gap in
            // pixels, each defaulting to 0.
            horizontalSpacing = a.getDimensionPixelOffset(0, 0);
            verticalSpacing = a.getDimensionPixelOffset(1, 0);
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The right edge children may reach: spec size minus right padding.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight();
        // With an UNSPECIFIED width there is no limit, so all children stay on one row.
        boolean fixedWidth = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int maxTopWidth = 0;

        int currentChildHeight = 0;
        // Holds the x where the next child would start, including the gap after the last child,
        // which is why row widths subtract horizontalSpacing.
        int currentChildWidth = paddingLeft;
        boolean rowEmpty = true;

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            if (child.getVisibility() == View.GONE)
                continue;

            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            final FlowLayout$LayoutParams lp = (FlowLayout$LayoutParams) child.getLayoutParams();

            // Do we need to start a new row?
            if (fixedWidth && !rowEmpty && (currentChildWidth + child.getMeasuredWidth()) > width) {
                paddingTop += currentChildHeight + verticalSpacing;
                currentChildHeight = 0;
                maxTopWidth = Math.max(maxTopWidth, currentChildWidth - horizontalSpacing);
                currentChildWidth = paddingLeft;
            }

            lp.left = currentChildWidth;
            lp.top = paddingTop;

            currentChildWidth += horizontalSpacing + child.getMeasuredWidth();
            currentChildHeight = Math.max(currentChildHeight, child.getMeasuredHeight());
            rowEmpty = false;
        }

        // Width is the widest row plus right padding; resolveSize then applies the EXACTLY or
        // AT_MOST limit of each spec.
        int measuredWidth = Math.max(maxTopWidth, currentChildWidth - horizontalSpacing) + getPaddingRight();
        int measuredHeight = paddingTop + currentChildHeight + getPaddingBottom();

        setMeasuredDimension(
                resolveSize(measuredWidth, widthMeasureSpec),
                resolveSize(measuredHeight, heightMeasureSpec)
                );
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            FlowLayout$LayoutParams lp = (FlowLayout$LayoutParams) child.getLayoutParams();
            // The stored offsets already include padding, so they are used directly relative to
            // this view.
            child.layout(lp.left, lp.top, lp.left + child.getMeasuredWidth(), lp.top + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Returning false for other params makes ViewGroup convert them through
        // generateLayoutParams, which keeps the casts in onMeasure and onLayout valid.
        return p instanceof FlowLayout$LayoutParams;
    }

    protected FlowLayout$LayoutParams createDefaultLayoutParams() {
        return new FlowLayout$LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public FlowLayout$LayoutParams createLayoutParams(AttributeSet attrs) {
        return new FlowLayout$LayoutParams(getContext(), attrs);
    }

    protected FlowLayout$LayoutParams createLayoutParams(ViewGroup.LayoutParams source) {
        // Only width and height are kept from the source params.
        return new FlowLayout$LayoutParams(source.width, source.height);
    }
}
