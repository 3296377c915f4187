package com.lanvenix.rei.event;

/**
 * A close the drawer event.
 */
public class CloseEvent {
}
