/*
 * Event class whose constructor takes a boolean flag; it declares no fields.
 */
package com.lanvenix.rei.event;

public class FlagChangedEvent {

    public FlagChangedEvent(boolean flag){
    }
}
