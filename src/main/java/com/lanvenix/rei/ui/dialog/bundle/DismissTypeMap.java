package com.lanvenix.rei.ui.dialog.bundle;

/**
 * Maps each {@link DISMISS_TYPE} ordinal to a switch case index.
 */
public final class DismissTypeMap {
    /**
     * Ordinals not assigned below stay 0, so any other constant matches no case when a switch uses
     * this array.
     */
    public static final int[] DISMISS_TYPE_CASES = new int[DISMISS_TYPE.values().length];

    static {
        DISMISS_TYPE_CASES[DISMISS_TYPE.SWIPE.ordinal()] = 1;
        DISMISS_TYPE_CASES[DISMISS_TYPE.BACK_BUTTON.ordinal()] = 2;
        DISMISS_TYPE_CASES[DISMISS_TYPE.TAP_ON_GRAY_VIEW.ordinal()] = 3;
    }
}
