/*
 * Empty event class with no state, so every instance is interchangeable.
 */
package com.lanvenix.rei.event;

public class CallReiEvent {
}
