package com.lanvenix.rei.event;

/**
 * A hide text event.
 * 
 */
public class HideEvent {
}
