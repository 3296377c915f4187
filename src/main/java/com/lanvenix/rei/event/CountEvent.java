/*
 * Declares an event class whose sole member is a no-argument getCount method.
 */
package com.lanvenix.rei.event;

public class CountEvent {
   public int getCount() { throw null; }
}
