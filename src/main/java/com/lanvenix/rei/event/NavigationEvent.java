/*
 * Empty event class; every instance is identical apart from identity.
 */
package com.lanvenix.rei.event;

public class NavigationEvent {
}
