/*
 * Event class whose constructor takes a boolean; it declares no fields.
 */
package com.lanvenix.rei.event;

public class ToggleEvent {
    public ToggleEvent(boolean label) {
    }
}
