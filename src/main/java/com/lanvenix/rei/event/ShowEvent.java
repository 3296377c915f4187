package com.lanvenix.rei.event;

/**
 * A show text event.
 * 
 */
public class ShowEvent {
}
