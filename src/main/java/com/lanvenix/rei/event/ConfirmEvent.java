package com.lanvenix.rei.event;

/**
 * A user clicked the approve or ok button.
 * 
 */
public class ConfirmEvent {
}
