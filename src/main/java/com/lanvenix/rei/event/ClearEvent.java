package com.lanvenix.rei.event;

/**
 * A clear form data event.
 */
public class ClearEvent {
}
