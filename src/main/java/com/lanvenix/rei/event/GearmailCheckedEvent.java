package com.lanvenix.rei.event;

/**
 * Posted when the gear-mail sign-up box is checked or unchecked.
 */
public class GearmailCheckedEvent {

    private final boolean checked;

    public GearmailCheckedEvent(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }
}
