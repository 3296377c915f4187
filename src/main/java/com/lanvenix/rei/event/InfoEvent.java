package com.lanvenix.rei.event;

/**
 * A request to show information about something.
 */
public class InfoEvent {
}
