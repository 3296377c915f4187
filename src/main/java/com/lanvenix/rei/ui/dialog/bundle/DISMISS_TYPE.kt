/*
 * Lists the ways the bundle bottom sheet can close, for dismissal reporting.
 */
package com.lanvenix.rei.ui.dialog.bundle

enum class DISMISS_TYPE {
    SWIPE, TAP_ON_GRAY_VIEW, BACK_BUTTON, SELECTED_PEDAL, SEE_ALL, NO_THANKS
}
