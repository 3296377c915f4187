/*
 * Empty event class carrying no data; subscribers can match only on its type.
 */
package com.lanvenix.rei.event;

public class ScrollEvent {
}
