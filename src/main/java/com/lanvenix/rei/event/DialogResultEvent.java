package com.lanvenix.rei.event;

import android.content.DialogInterface;

/**
 * Posted when a confirmation dialog closes: which button was pressed (a DialogInterface.BUTTON_*
 * value, or another code such as a dismissal) and the request code the dialog was opened with.
 */
public class DialogResultEvent {

    private final int button;
    private final int requestCode;

    public DialogResultEvent(int button, int requestCode) {
        this.button = button;
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public boolean isPositive() {
        return button == DialogInterface.BUTTON_POSITIVE;
    }

    public boolean isNegative() {
        return button == DialogInterface.BUTTON_NEGATIVE;
    }

    /** The user confirmed: the positive button. */
    public boolean isConfirmed() {
        return isPositive();
    }
}
