package com.lanvenix.rei.ui.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * This class watches for attempts to request a layout and forces it.
 */
public class MapBubbleImageView extends ImageView {
	
	public MapBubbleImageView(Context context) {
		super(context);
	}

	public MapBubbleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MapBubbleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only marks this view as needing layout and does not pass the request up to the parents, so
	 * changes here never trigger a layout pass of the surrounding views.
	 */
	@Override
	public void requestLayout() {
		forceLayout();
	}
	
}
