/*
 * Empty event class; instances carry nothing beyond their own type.
 */
package com.lanvenix.rei.event;

public class InternationalCallEvent {
}
