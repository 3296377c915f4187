/*
 * Vertical scroll container that gives up touch interception unless its gesture detector reports a
 * match for the event, so child views keep receiving touches. The ScrollView's own interception
 * logic still runs on every event, but its answer is used only when the detector agrees.
 */
package com.lanvenix.rei.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * a scrollview that won't (or less likely) to steal touch events from it's children
 * 
 *
 */
public class FriendlyScrollView extends ScrollView {

	private final GestureDetector gestureDetector;

	public FriendlyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode())
			gestureDetector = new GestureDetector(context, new ScrollGestureListener(this));
		else
			gestureDetector = null;
		setFadingEdgeLength(0);
    }

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = super.onInterceptTouchEvent(ev);
		boolean scroll = gestureDetector.onTouchEvent(ev);
		if(scroll)
			return result;
		return false;
	}

}
