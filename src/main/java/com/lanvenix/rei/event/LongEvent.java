/*
 * Event class whose constructor takes a long; it declares no fields or getters.
 */
package com.lanvenix.rei.event;

public class LongEvent {
    public LongEvent(long idTo){
    }
}
