/*
 * Empty event class with no fields or methods of its own.
 */
package com.lanvenix.rei.event;

public class MapInfoClickedEvent {
}
