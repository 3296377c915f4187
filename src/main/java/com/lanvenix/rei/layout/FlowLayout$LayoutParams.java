/*
 * Layout parameters for FlowLayout children, adding the left and top pixel offsets that
 * FlowLayout.onMeasure computes and onLayout reads.
 */
package com.lanvenix.rei.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class FlowLayout$LayoutParams extends ViewGroup.LayoutParams {
    int left;
    int top;

    public FlowLayout$LayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    public FlowLayout$LayoutParams(int width, int height) {
        super(width, height);
    }
}
