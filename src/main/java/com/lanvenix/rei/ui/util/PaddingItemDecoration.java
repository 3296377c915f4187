/*
 * Adds a fixed gap around RecyclerView items along one axis: a leading gap before the first item
 * and a trailing gap after each item, and the skip flags can drop either gap at the ends.
 */
package com.lanvenix.rei.ui.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PaddingItemDecoration extends RecyclerView.ItemDecoration
{
	private int       spacing;
	private Orientation orientation;
	private boolean   skipLeading;
	private boolean   skipTrailing;


	public enum Orientation {HORIZONTAL, VERTICAL}


	public PaddingItemDecoration(final Context context, final Orientation orientation, final int spaceId)
	{
		this.orientation = orientation;
		// spaceId is a dimension resource, converted here to whole pixels.
		this.spacing = context.getResources().getDimensionPixelSize(spaceId);
	}

	@Override
	public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state)
	{
		super.getItemOffsets(outRect, view, parent, state);

		// Get position of item we're decorating
		final int position = parent.getChildAdapterPosition(view);

		// Find if it's first or last item
		final boolean isFirstItem = (position == 0);
		final boolean isLastItem = (position == parent.getChildCount() - 1);

		// Depending on our orientation, apply the corresponding insets
		if (this.orientation == Orientation.VERTICAL)
		{
			if (!this.skipLeading && isFirstItem)
			{
				outRect.top = this.spacing;
			}

			// Example with spacing 8 and no skips, in a vertical list of three: the first item
			// gets top 8 and bottom 8, and the others get bottom 8, giving 8px before, between and
			// after the items.
			if (!this.skipTrailing || !isLastItem)
			{
				outRect.bottom = this.spacing;
			}
		}
		else
		{
			if (!this.skipLeading && isFirstItem)
			{
				outRect.left = this.spacing;
			}

			if (!this.skipTrailing || !isLastItem)
			{
				outRect.right = this.spacing;
			}
		}
	}

}
