package com.lanvenix.rei.event;

/**
 * Posted when an alert dialog is dismissed, with the request code it was opened with.
 */
public class AlertDismissedEvent {

    private final int requestCode;

    public AlertDismissedEvent(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
