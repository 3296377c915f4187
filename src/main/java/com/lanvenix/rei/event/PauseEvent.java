package com.lanvenix.rei.event;

/**
 * The fragment is being paused.
 * 
 */
public class PauseEvent {
}
