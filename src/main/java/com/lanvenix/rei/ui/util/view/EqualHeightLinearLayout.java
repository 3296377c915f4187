package com.lanvenix.rei.ui.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A horizontal row of cells (product, class/event and rental cards) that gives every visible child
 * the height of the tallest one, so a row of cards lines up whatever their text lengths.
 * Callers use it as a plain LinearLayout (addView, removeAllViews, getChildAt).
 */
public class EqualHeightLinearLayout extends LinearLayout {

    public EqualHeightLinearLayout(Context context) {
        super(context);
    }

    public EqualHeightLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EqualHeightLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getOrientation() != HORIZONTAL) {
            return;
        }
        int tallest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                tallest = Math.max(tallest, child.getMeasuredHeight());
            }
        }
        if (tallest == 0) {
            return;
        }
        boolean remeasured = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE || child.getMeasuredHeight() == tallest) {
                continue;
            }
            child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(tallest, MeasureSpec.EXACTLY));
            remeasured = true;
        }
        if (remeasured) {
            int height = tallest + getPaddingTop() + getPaddingBottom();
            setMeasuredDimension(getMeasuredWidth(), resolveSize(Math.max(height, getMeasuredHeight()), heightMeasureSpec));
        }
    }
}
