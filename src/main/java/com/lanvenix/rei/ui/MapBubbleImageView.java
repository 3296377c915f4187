package com.lanvenix.rei.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * RemoteImageView whose layout requests only mark this view for relayout
 * instead of propagating up the view hierarchy.
 */
public class MapBubbleImageView extends RemoteImageView {

    public MapBubbleImageView(Context context) {
        super(context);
    }

    public MapBubbleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapBubbleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void requestLayout() {
        // forceLayout flags only this view, so its size changes do not make ancestors lay out
        // again.
        forceLayout();
    }

}
