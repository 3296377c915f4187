/*
 * Event class whose constructor takes an int; it declares no fields or getters.
 */
package com.lanvenix.rei.event;

public class IntEvent {
    public IntEvent(int optionType){
    }
}
