package com.lanvenix.rei.event;

/**
 * An empty event.
 */
public class SimpleEvent {
}
