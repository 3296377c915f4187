/*
 * List view that reorders its adapter's items under the finger while the dragging flag is set.
 * During a drag it intercepts every touch; each move repositions a floating image in the window
 * manager, moves the adapter item under the finger and scrolls near the edges. The drag offset is
 * computed lazily on the first move, with Integer.MAX_VALUE as the "not yet computed" marker, and
 * lastTouchY is set at that same moment. Any other touch action ends the drag and removes the
 * floating image.
 */
package com.lanvenix.uberutils.dragndrop;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

@TargetApi(8)
public final class DragNDropListView extends ListView {
	private boolean dragging;
	private int dragPosition;
	private int dragOffset;
	private int lastTouchY;
	private ImageView dragView;

	public DragNDropListView(Context context) {
		super(context);
	}

	public DragNDropListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DragNDropListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The list may later wrap this adapter itself, which is why getDragNDropAdapter also
		// unwraps.
		if (!(adapter instanceof DragNDropAdapter)) {
			throw new IllegalArgumentException("DragNDropListView can only use DragNDropAdapter adapters");
		}
		super.setAdapter(adapter);
	}

	private void updateDragOffset(int rawY, int y) {
		// Converts the dragged adapter position to a visible child index; for example,
		// dragPosition 7, first visible 5 and 1 header give child 3.
		int topLocationInList = getChildAt(dragPosition - getFirstVisiblePosition() + getHeaderViewsCount()).getTop();
		// The offset from the top of the items to the place the user pressed, plus the offset from the actual start of
		// the item
		dragOffset = rawY - y - (y - topLocationInList);
	}

	private void stopDrag() {
		if (dragView != null) {
			// The adapter hears about the end of the drag before the floating view is detached and
			// released.
			getDragNDropAdapter().onDragEnded();
			dragView.setVisibility(View.GONE);
			((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(dragView);
			dragView.setImageDrawable(null);
			dragView = null;
		}
	}

	private void autoScrollUp(int y) {
		// For example, y 100 in a list 800 high gives 12.5, which is inside the top quarter.
		float topPercent = (float) y / (float) getHeight() * 100f;

		// Do not auto-scroll if below the 25th percentile
		if (topPercent > 25f) {
			return;
		}

		// Do not auto-scroll unless moved up far enough
		if (lastTouchY - y < 5) {
			return;
		}

		boolean atTop = getFirstVisiblePosition() == 0;
		// If we're at the top, scroll only to the edge
		if (atTop) {
			// At the first item, scrolling continues in 6-pixel steps only while the top child
			// sits more than 5 pixels above the edge.
			if (getChildAt(0).getTop() < -5) {
				smoothScrollBy(-6, 30);
			}
		} else {
			// Scroll faster the closer to the top
			int scroll = 3 + (topPercent < 18f ? 3 : 0) + (topPercent < 12f ? 3 : 0);
			smoothScrollBy(-scroll, 30);
		}
	}

	private void autoScrollDown(int y) {
		float topPercent = (float)y / (float)getHeight() * 100f;

		// Do not auto-scroll if before 75th percentile
		if (topPercent < 75f) {
			return;
		}

		// Do not auto-scroll unless moved down far enough
		if (y - lastTouchY < 5) {
			return;
		}

		// Compared with the adapter count, so the last visible position counts as the bottom only
		// when it is the final row.
		boolean atBottom = getLastVisiblePosition() == getAdapter().getCount() - 1;
		// If we're at the bottom, scroll only to the edge
		if (atBottom) {
			if (getChildAt(getChildCount() - 1).getBottom() - getHeight() > 5) {
				smoothScrollBy(6, 30);
			}
		} else {
			// Mirrors autoScrollUp: 80% gives 3 pixels, 85% gives 6 and 90% gives 9.
			int scroll = 3 + (topPercent > 82f ? 3 : 0) + (topPercent > 88f ? 3 : 0);
			smoothScrollBy(scroll, 30);
		}
	}

	private void moveDraggedItem(int x, int y) {
		int location = pointToPosition(x, y);

		// pointToPosition returns -1 when the point is not over any row, so nothing moves.
		if (dragPosition == -1 || location == -1) {
			return;
		}

		// Header rows are subtracted so the value becomes an adapter index.
		location -= getHeaderViewsCount();

		if (dragPosition != location && location >= 0 && location < getDragNDropAdapter().getCount()) {
			getDragNDropAdapter().moveItem(dragPosition, location);
			// Tracking the new slot makes the next move start from where the item now sits.
			dragPosition = location;
		}
	}

	private void moveDragView(int y) {
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) dragView.getLayoutParams();
		// The window's y is the drag offset plus the touch y within the list.
		params.y = y;
		((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(dragView, params);
	}

	private DragNDropAdapter getDragNDropAdapter() {
		ListAdapter adapter = getAdapter();
		if (adapter instanceof DragNDropAdapter) {
			return (DragNDropAdapter) adapter;
		}
		// Reached when the list has wrapped the adapter, for example to add header views.
		return (DragNDropAdapter) ((WrapperListAdapter) getAdapter()).getWrappedAdapter();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While dragging, child views get no touches; every event comes to onTouchEvent.
		if (dragging) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();

		int dragX = (int) event.getX();
		int dragY = (int) event.getY();

		if (!dragging) {
			return super.onTouchEvent(event);
		}

		switch (action) {
			// Any action other than a move, such as up or cancel, ends the drag.
			default:
				dragging = false;
				stopDrag();
				break;

			case MotionEvent.ACTION_MOVE:
				if (dragView != null) {
					// On the first move the offset is still the marker value, so it is computed
					// here and lastTouchY is set as the baseline for the auto-scroll thresholds.
					if (dragOffset == Integer.MAX_VALUE) {
						updateDragOffset((int) event.getRawY(), dragY);
						lastTouchY = dragY;
					}
					moveDragView(dragOffset + dragY);
					moveDraggedItem(dragX, dragY);
					autoScrollUp(dragY);
					autoScrollDown(dragY);
				}
				break;
		}
		return true;
	}
}
