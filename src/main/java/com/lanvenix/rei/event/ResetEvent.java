package com.lanvenix.rei.event;

/**
 * A reset event.
 *
 */
public class ResetEvent {
}
