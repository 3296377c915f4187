/*
 * Reserves space for a divider drawable after each RecyclerView item and paints the drawable into
 * that space, skipping items whose adapter position is in an excluded set. getItemOffsets adds the
 * drawable's intrinsic height below each item for a vertical list, or its intrinsic width to its
 * right for a horizontal one. onDraw then paints into exactly that gap. Both passes read the same
 * orientation and excluded set, so space and drawing stay in step.
 */
package com.lanvenix.rei.ui.util;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

import androidx.core.view.ViewCompat;

public class ItemDividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    private int orientation;
    /**
     * Adapter positions that get neither space nor a divider. It starts empty, so every item gets
     * one until setExcludedPositions replaces it.
     */
    private Set<Integer> excludedPositions = new HashSet<>();

    public ItemDividerDecoration(Drawable divider, int orientation) {
        this.divider = divider;
        setOrientation(orientation);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int pos = parent.getChildAdapterPosition(view);
        if (!excludedPositions.contains(pos)) {
            if (orientation == LinearLayoutManager.VERTICAL) {
                // For a drawable 2 px high, the bottom inset is 2, which pushes the next item 2 px
                // down and leaves a strip for drawHorizontal to fill.
                outRect.set(0, 0, 0, divider.getIntrinsicHeight());
            } else {
                outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        // A vertical list stacks items, so its divider is a horizontal strip under each item; a
        // horizontal list needs a vertical strip to the right.
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop();
        // Each vertical divider spans the parent's height inside its top and bottom padding.
        int bottom = parent.getHeight() - parent.getPaddingBottom();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);
            if (!excludedPositions.contains(pos)) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The strip starts after the child's right margin and follows its translation, so
                // it moves with items while they animate. For example, a right edge of 200, a
                // margin of 8 and no translation give left 208, and a 2 px wide drawable gives
                // right 210.
                int left = child.getRight() + params.rightMargin + Math.round(ViewCompat.getTranslationX(child));
                int right = left + divider.getIntrinsicWidth();

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int pos = parent.getChildAdapterPosition(child);

            if (!excludedPositions.contains(pos)) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Same as drawVertical on the other axis: a bottom edge of 300, a margin of 4 and
                // a translation of 0 put the strip at 304 to 304 plus the intrinsic height.
                int top = child.getBottom() + params.bottomMargin + Math.round(ViewCompat.getTranslationY(child));
                int bottom = top + divider.getIntrinsicHeight();

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

    /**
     * The given set is kept as is and read on later passes, so it must not be null. Changes show
     * only after the list lays out and draws again.
     */
    public void setExcludedPositions(Set<Integer> excludedPositions) {
        this.excludedPositions = excludedPositions;
    }

    /**
     * Only the two LinearLayoutManager orientation constants are accepted; any other value throws,
     * including from the constructor.
     */
    public void setOrientation(int orientation) {
        if (orientation != LinearLayoutManager.HORIZONTAL
                && orientation != LinearLayoutManager.VERTICAL) {

            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

}
