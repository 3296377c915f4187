package com.lanvenix.rei.event;

/**
 * A user clicked the cancel button.
 * 
 */
public class CancelEvent {
}
