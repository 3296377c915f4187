package com.lanvenix.rei.event;

/**
 * The fragment has been resumed.
 * 
 */
public class ResumeEvent {
}
