/*
 * Arranges the visible children left to right and wraps to a new line whenever the next child
 * would overflow the width inside the padding. onMeasure measures every child and adds up line
 * widths and heights to size the container. onLayout then repeats the same line split from the
 * measured sizes and records each line's height, starting x and visible-child count in parallel
 * lists. A second pass places the children line by line from those lists. The container's gravity
 * shifts each line horizontally and the whole block of lines vertically, while a child's own
 * LayoutParams gravity aligns it inside its line. Spacing between children and between lines comes
 * from styled attributes read in the constructor.
 */
package com.lanvenix.rei.ui.util.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenix.rei.R;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {

    /**
     * Margin params plus a per-child gravity read from index 0 of the FlowLayoutParams styleable.
     * checkLayoutParams accepts only this type, so params of any other type added to the layout
     * are converted through the copying constructor.
     */
    public static class LayoutParams extends MarginLayoutParams {
        /**
         * Gravity of the child within its line; -1 when not set.
         */
        public int gravity = -1;

        public LayoutParams(final Context c, final AttributeSet attrs) {
            super(c, attrs);

            final TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.FlowLayoutParams);
            try {
                // When the attribute is absent, -1 is kept. Gravity.isVertical rejects -1 in
                // onLayout, so such a child stays at the top of its line.
                gravity = a.getInt(0, -1);
            } finally {
                a.recycle();
            }
        }

        public LayoutParams(final int width, final int height) {
            super(width, height);
        }

        public LayoutParams(final ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    private int horizontalSpacing;
    private int verticalSpacing;
    /**
     * The default is top-start, or top-left before ICS. onLayout reads only the low horizontal
     * bits, so START is treated like LEFT and END like RIGHT.
     */
    private int gravity = (isIcsOrLater() ? Gravity.START : Gravity.LEFT) | Gravity.TOP;

    /**
     * lineHeights, lineStartX and lineCounts hold one entry per line at matching indexes. They are
     * rebuilt from scratch on each onLayout.
     */
    private final List<Integer> lineHeights = new ArrayList<Integer>();
    private final List<Integer> lineStartX = new ArrayList<Integer>();
    private final List<Integer> lineCounts = new ArrayList<Integer>();
    /**
     * This is a scratch list for the children of the line being built; only its size and emptiness
     * are read.
     */
    private final List<View> lineViews = new ArrayList<View>();

    public FlowLayout(final Context context) {
        this(context, null);
    }

    private static boolean isIcsOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // A MATCH_PARENT height makes onLayout re-measure the child to the exact height of its
        // line.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(final AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(final ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(final ViewGroup.LayoutParams p) {
        // Requiring this LayoutParams subclass is what keeps the unchecked casts in onMeasure and
        // onLayout from failing.
        return super.checkLayoutParams(p) && (p instanceof LayoutParams);
    }

    public int getGravity() {
        return gravity;
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        // we need to go through and grab all of  the views sorted into lines
        lineCounts.clear();
        lineHeights.clear();
        lineStartX.clear();
        lineViews.clear();

        // The width excludes the horizontal padding. The height is the full height, and the bottom
        // padding is subtracted when the vertical offset is computed.
        final int width = getWidth() - getPaddingLeft() - getPaddingRight();
        final int height = getHeight();

        int lineHeight = 0;
        int lineWidth = 0;
        // This is the running bottom edge of the stacked lines, starting below the top padding. It
        // is used only to find the free space for vertical gravity.
        int lineBottomY = getPaddingTop();

        final int horizontalGravityFactor = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) >> Gravity.AXIS_X_SHIFT;
        // CENTER_HORIZONTAL gives 0.5 and RIGHT gives 1.0. Any other value, including LEFT and
        // START, gives 0, so lines are flush left.
        final float layoutHorizontalRatio = horizontalGravityFactor == Gravity.CENTER_HORIZONTAL ? 0.5f :
                (horizontalGravityFactor == Gravity.RIGHT ? 1.0f : 0.0f);

        final int childCount = getChildCount();

        // we first need to go through each view we have and figure out how the lines are laid out
        for (int i = 0; i < childCount; ++i) {
            final View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            final LayoutParams lp = (LayoutParams)child.getLayoutParams();

            final int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            final int childHeight = child.getMeasuredHeight() + lp.bottomMargin + lp.topMargin;

            // Horizontal spacing is counted only when the line already holds a child.
            final int newWidth = lineWidth + childWidth + (lineViews.size() > 0 ? horizontalSpacing : 0);

            // if we're wider than the size of the line, move the line down
            if (newWidth > width && !lineViews.isEmpty()) {
                lineHeights.add(lineHeight);
                lineCounts.add(lineViews.size());
                lineStartX
                        .add(((int)(layoutHorizontalRatio / 1.0f * (width - lineWidth)) + getPaddingLeft()));
                lineBottomY += lineHeight + verticalSpacing;
                lineViews.clear();
                lineHeight = 0;
                lineWidth = 0;
            }
            // After a wrap, lineViews is empty, so the first child of the new line adds no
            // spacing.
            lineWidth += childWidth + (lineViews.size() > 0 ? horizontalSpacing : 0);
            lineHeight = Math.max(lineHeight, childHeight);
            lineViews.add(child);
        }

        // we've got the last line
        lineHeights.add(lineHeight);
        lineCounts.add(lineViews.size());
        lineStartX.add((int)(layoutHorizontalRatio / 1.0f * (width - lineWidth)) + getPaddingLeft());
        // No vertical spacing is added below the last line.
        lineBottomY += lineHeight;

        // now we go through and lay out all of the views
        final int verticalGravityFactor = (gravity & Gravity.VERTICAL_GRAVITY_MASK);
        final float layoutVerticalRatio = verticalGravityFactor == Gravity.CENTER_VERTICAL ? 0.5f :
                (verticalGravityFactor == Gravity.BOTTOM ? 1.0f : 0.0f);

        // For example, with a height of 500, a bottom padding of 10 and lines ending at 300,
        // BOTTOM gives 190 and CENTER gives 95. The offset goes negative when the lines are taller
        // than the space.
        final int verticalOffset = (int)((height - getPaddingBottom() - lineBottomY) * layoutVerticalRatio);

        final int linesCount = lineCounts.size();
        int viewIndex = 0;
        int childTop = getPaddingTop();
        for (int i = 0; i < linesCount; i++) {
            final int lineViewCount = lineCounts.get(i);
            lineHeight = lineHeights.get(i);
            int childLeft = lineStartX.get(i);
            for (int j = 0; j < lineViewCount; ++j) {
                // viewIndex walks all children in the same order as the first pass. Decrementing j
                // for a GONE child makes each line still consume exactly its count of visible
                // children.
                final View child = getChildAt(viewIndex++);
                if (child.getVisibility() == View.GONE) {
                    --j;
                    continue;
                }

                final LayoutParams lp = (LayoutParams)child.getLayoutParams();
                // Fixed widths stay exact. MATCH_PARENT becomes exactly lineWidth, and
                // WRAP_CONTENT becomes at most lineWidth. The height becomes exactly the line
                // height minus the vertical margins.
                if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                    // widths that are not fixed are measured against the width of the last line
                    int creationWidth = lp.width;
                    int creationWidthMode = MeasureSpec.EXACTLY;
                    if (creationWidth == ViewGroup.LayoutParams.MATCH_PARENT) {
                        creationWidth = lineWidth;
                    } else if (creationWidth < 0) {
                        creationWidthMode = MeasureSpec.AT_MOST;
                        creationWidth = lineWidth;
                    }

                    child.measure(MeasureSpec.makeMeasureSpec(creationWidth, creationWidthMode),
                            MeasureSpec.makeMeasureSpec(lineHeight - lp.topMargin - lp.bottomMargin,
                                    MeasureSpec.EXACTLY));
                }

                final int childWidth = child.getMeasuredWidth();
                final int childHeight = child.getMeasuredHeight();

                // calculate line subvertical gravity
                final int vgravity = lp.gravity;
                int _verticalOffset = 0;
                // Only exact values of CENTER_VERTICAL, CENTER or BOTTOM are matched; anything
                // else stays top-aligned. For example, a 40-high child in a 60-high line with no
                // margins is offset by 10 when centered and by 20 when bottom-aligned.
                if (Gravity.isVertical(lp.gravity)) {
                    switch (vgravity) {
                        case Gravity.CENTER_VERTICAL:
                        case Gravity.CENTER:
                            _verticalOffset = (lineHeight - childHeight - lp.topMargin - lp.bottomMargin) / 2;
                            break;
                        case Gravity.BOTTOM:
                            _verticalOffset = lineHeight - childHeight - lp.topMargin - lp.bottomMargin;
                            break;
                    }
                }

                // The top adds the line top, the top margin, the child's offset within its line
                // and the block offset from the container's gravity.
                child.layout(childLeft + lp.leftMargin, childTop + lp.topMargin + _verticalOffset
                        + verticalOffset,
                        childLeft + childWidth + lp.leftMargin, childTop + lp.topMargin + childHeight
                                + _verticalOffset + verticalOffset);

                // This advances past the child's width, both of its margins and one spacing,
                // matching how the first pass summed the line.
                childLeft += childWidth + lp.leftMargin + lp.rightMargin + horizontalSpacing;
            }

            // childTop excludes the block offset, which is added separately for each child.
            childTop += lineHeight + verticalSpacing;
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The size set by the superclass is only provisional; setMeasuredDimension at the end
        // replaces it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int widthPadding = getPaddingLeft() + getPaddingRight();
        final int width = MeasureSpec.getSize(widthMeasureSpec) - widthPadding;

        final int heightPadding = getPaddingTop() + getPaddingBottom();
        final int height = MeasureSpec.getSize(heightMeasureSpec);

        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int finalWidth = 0;
        // The height accumulates from the vertical padding, so the final height already includes
        // it.
        int finalHeight = heightPadding;

        final int childCount = getChildCount();

        int lineHeight = 0;
        int lineWidth = 0;

        // Starting at 1 means that n lines add n-1 vertical spacings at the end.
        int linesCount = 1;
        int lineChildCount = 0;

        for (int i = 0; i < childCount; i++) {
            final boolean lastChild = (i == childCount - 1);
            final View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                // A GONE last child still has to close the open line, because the closing step
                // below is never reached for it.
                if (lastChild) { // we'll never start a new one
                    finalWidth = Math.max(finalWidth, lineWidth);
                    finalHeight += lineHeight;
                }
                continue;
            }

            ++lineChildCount;
            final int previousLineWidth = lineWidth;

            // The child is measured here with the used width and height, then measured again below
            // with the specs built in this method. Only that second measurement is used.
            measureChildWithMargins(child, widthMeasureSpec, lineWidth, heightMeasureSpec, finalHeight);
            final LayoutParams lp = (LayoutParams)child.getLayoutParams();
            int creationHeight = height;
            int creationWidth = width;
            int creationWidthMode = widthMode;
            int creationHeightMode = MeasureSpec.AT_MOST;
            // MATCH_PARENT is exactly the content width minus the child's margins, and a fixed
            // width is exact. WRAP_CONTENT keeps the full content width as an AT_MOST bound.
            if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                creationWidth = width - (lp.leftMargin + lp.rightMargin);
                creationWidthMode = MeasureSpec.EXACTLY;
            } else if (lp.width >= 0) {
                creationWidth = lp.width;
                creationWidthMode = MeasureSpec.EXACTLY;
            } else {
                creationWidthMode = MeasureSpec.AT_MOST;
            }
            // A fixed height is exact. Otherwise the child gets at most the full spec height, or
            // UNSPECIFIED when this layout's height is unspecified.
            if (lp.height >= 0) {
                creationHeight = lp.height;
                creationHeightMode = MeasureSpec.EXACTLY;
            } else if (heightMode == MeasureSpec.UNSPECIFIED) {
                creationHeight = 0;
                creationHeightMode = MeasureSpec.UNSPECIFIED;
            }

            child.measure(MeasureSpec.makeMeasureSpec(creationWidth, creationWidthMode),
                    MeasureSpec.makeMeasureSpec(creationHeight, creationHeightMode));

            final int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // Spacing is added only for the second and later children of a line.
            lineWidth += childWidth + (lineChildCount > 1 ? horizontalSpacing : 0);

            // On overflow the current child starts the new line, unless the line is still empty.
            // previousLineWidth is the finished line's width without it.
            if (lineWidth > width && previousLineWidth > 0) {
                ++linesCount;
                // starting a new line
                lineChildCount = 1;
                finalWidth = Math.max(finalWidth, previousLineWidth);
                finalHeight += lineHeight;
                lineHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                lineWidth = childWidth;
            } else {
                // The child stays on the current line and can only make that line taller.
                lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }

            if (lastChild) {
                finalWidth = Math.max(finalWidth, lineWidth);
                finalHeight += lineHeight;
            }
        }

        // With no children, linesCount stays 1 and the height is just the padding.
        finalHeight += (linesCount - 1) * verticalSpacing;

        // An exact width spec wins; otherwise the widest line is used. The padding is added back
        // in both cases. An exact height spec wins; otherwise the accumulated height, which
        // already includes padding, is used. AT_MOST sizes are not clamped.
        setMeasuredDimension(((widthMode == MeasureSpec.EXACTLY) ? width : finalWidth) + widthPadding,
                (heightMode == MeasureSpec.EXACTLY) ? height : finalHeight);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setGravity(int newGravity) {
        // The comparison uses the raw value, so passing the current value again skips the
        // defaulting and the relayout.
        if (gravity != newGravity) {
            // With no horizontal bits, START (or LEFT before ICS) is added. With no vertical bits,
            // TOP is added.
            if ((Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK & newGravity) == 0) {
                newGravity |= (isIcsOrLater() ? Gravity.START : Gravity.LEFT);
            }
            if ((newGravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
                newGravity |= Gravity.TOP;
            }
            gravity = newGravity;
            requestLayout();
        }
    }

    public FlowLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This reads gravity from index 0 and the horizontal and vertical spacing from indexes 1 and 4
     * of the FlowLayout styleable. Missing spacing becomes 0.
     */
    public FlowLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout, defStyle,
                0);
        try {
            final int g = attributes.getInt(0, -1);
            // Only a positive gravity is applied, so an absent attribute (-1) or 0 keeps the
            // default.
            if (g > 0) {
                setGravity(g);
            }
            this.horizontalSpacing = attributes.getDimensionPixelSize(1, 0);
            this.verticalSpacing = attributes.getDimensionPixelSize(4, 0);
        } finally {
            attributes.recycle();
        }
    }
}
