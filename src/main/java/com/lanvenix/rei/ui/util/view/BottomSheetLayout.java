/*
 * A FrameLayout that slides a sheet child between two positions. When collapsed, only the pinned
 * child's height shows at the bottom; when expanded, the whole sheet shows, clamped to the top. A
 * backdrop child is faded to half opacity while expanded. The four child ids come from XML
 * attributes and are resolved in onFinishInflate. Each layout pass computes both positions, then a
 * posted runnable snaps the sheet to the current state. Clicks on the toggle or the backdrop call
 * expand or collapse, which animate over 300 ms and report to an optional listener. While locked,
 * the state does not change. expanded and locked survive saved-state restore.
 */
package com.lanvenix.rei.ui.util.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvenix.rei.R;


public class BottomSheetLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Pixel values recomputed on every layout pass.
     */
    float sheetHeight, pinnedHeight, expandedY, collapsedY;
    View sheet, pinnedView, toggleView, backdrop;
    boolean expanded, locked;
    BottomSheetListener listener;

    private int sheetId, pinnedId, toggleId, backdropId;
    private ObjectAnimator sheetAnimator;

    /**
     * Moves the sheet and backdrop to the current state at once, with no animation. Each layout
     * posts it, so positions follow size changes and restored state.
     */
    private Runnable layoutUpdater = new Runnable() {
        @Override
        public void run() {
            sheet.setY(expanded? expandedY : collapsedY);
            backdrop.setAlpha(expanded? 0.5f : 0f);
            backdrop.setVisibility(expanded? View.VISIBLE : View.GONE);
        }
    };

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Attributes are read by index: 0 backdrop, 1 initial expanded flag, 2 pinned, 3
            // sheet, 4 toggle. For an id, -1 means the attribute is missing. With no attributes
            // the ids stay 0.
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.attrsGroupA, 0, 0);
            expanded = attributes.getBoolean(1, false);
            pinnedId = attributes.getResourceId(2, -1);
            if (pinnedId == -1)
                throw new IllegalStateException("pinnedChild attribute is required");
            toggleId = attributes.getResourceId(4, -1);
            if (toggleId == -1)
                throw new IllegalStateException("toggleChild attribute is required");
            backdropId = attributes.getResourceId(0, -1);
            if (backdropId == -1)
                throw new IllegalStateException("backdropChild attribute is required");
            sheetId = attributes.getResourceId(3, -1);
            if (sheetId == -1)
                throw new IllegalStateException("sheetChild attribute is required");
            attributes.recycle();
        }
    }

    public void collapse(boolean animate) {
        if (locked)
            return;

        // Listeners are removed before cancel, because cancelling an Animator ends it and would
        // otherwise fire a stale onExpanded or onCollapsed.
        if (sheetAnimator != null) {
            sheetAnimator.removeAllListeners();
            sheetAnimator.cancel();
        }
        if (animate) {
            if (listener != null)
                listener.onCollapsing();
            // ofFloat with a single target starts from the sheet's current Y, so an interrupted
            // expand reverses from where it stopped.
            ObjectAnimator animator = ObjectAnimator.ofFloat(sheet, View.Y, collapsedY).setDuration(300);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (listener != null)
                        listener.onCollapsed();
                }
            });

            animator.start();
            sheetAnimator = animator;
            // The backdrop is hidden only after its fade-out ends.
            backdrop.animate().alpha(0f).setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            backdrop.setVisibility(View.GONE);
                        }
                    })
                    .start();
        } else {
            sheet.setY(collapsedY);
            backdrop.setAlpha(0f);

            if (listener != null)
                listener.onCollapsed();

            backdrop.setVisibility(View.GONE);
        }

        // The flag changes at once, before any animation ends, so isExpanded and onClick see the
        // target state.
        expanded = false;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public View getPinnedView() {
        return pinnedView;
    }

    public void expand(boolean animate) {
        if (locked)
            return;

        if (sheetAnimator != null) {
            sheetAnimator.removeAllListeners();
            sheetAnimator.cancel();
        }
        // The backdrop is made visible before its fade-in, so it can be seen and clicked while
        // expanding.
        backdrop.setVisibility(View.VISIBLE);
        if (animate) {
            if (listener != null)
                listener.onExpanding();
            ObjectAnimator animator = ObjectAnimator.ofFloat(sheet, View.Y, expandedY).setDuration(300);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (listener != null)
                        listener.onExpanded();
                }
            });

            animator.start();
            sheetAnimator = animator;
            // Clearing the listener stops an earlier fade-out's GONE callback from applying to
            // this fade-in.
            backdrop.animate().alpha(0.5f).setDuration(300).setListener(null).start();
        } else {
            sheet.setY(expandedY);
            backdrop.setAlpha(0.5f);

            if (listener != null)
                listener.onExpanded();
        }

        expanded = true;
    }

    @Override
    public void onClick(View v) {
        if (locked)
            return;

        if (expanded) {
            collapse(true);
        } else {
            expand(true);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These lookups need the four ids to name inflated children; a missing toggle or backdrop
        // fails on the next lines.
        sheet = findViewById(sheetId);
        toggleView = findViewById(toggleId);
        pinnedView = findViewById(pinnedId);
        backdrop = findViewById(backdropId);
        toggleView.setFocusable(true);
        toggleView.setOnClickListener(this);
        // The backdrop shows only while expanded, so a click on it collapses the sheet.
        backdrop.setOnClickListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        pinnedHeight = pinnedView.getHeight();
        sheetHeight = sheet.getHeight();

        // With a height of 1000 and a 600 px sheet, expandedY is 400; a 1200 px sheet clamps to 0.
        // A 120 px pinned view gives collapsedY 880.
        expandedY = Math.max(0, getHeight() - sheetHeight);
        collapsedY = getHeight() - pinnedHeight;

        post(layoutUpdater);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only the two flags come back here; the positions are applied by the next layout's
        // layoutUpdater.
        SavedState savedState = (SavedState)state;
        super.onRestoreInstanceState(savedState.getSuperState());

        locked = savedState.locked;
        expanded = savedState.expanded;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        SavedState savedState = new SavedState(parcelable);

        savedState.locked = locked;
        savedState.expanded = expanded;

        return savedState;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setOnBottomSheetChangeListener(BottomSheetListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the two flags as single bytes after the superclass state, and reads them back in the
     * same order.
     */
    protected static class SavedState extends BaseSavedState {
        boolean expanded;
        boolean locked;

        public SavedState(Parcel source) {
            super(source);

            expanded = source.readByte() > 0;
            locked = source.readByte() > 0;
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);

            dest.writeByte((byte)(expanded? 1 : 0));
            dest.writeByte((byte)(locked? 1 : 0));
        }

        /**
         * The Parcelable creator that rebuilds a SavedState from a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    /**
     * onExpanding and onCollapsing fire only for animated changes. onExpanded and onCollapsed fire
     * when the animation ends, or at once when there is no animation.
     */
    public interface BottomSheetListener {
        void onExpanded();
        void onCollapsed();
        void onExpanding();
        void onCollapsing();
    }
}
