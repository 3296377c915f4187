/*
 * Empty event class; instances hold no data beyond their type.
 */
package com.lanvenix.rei.event;

public class DividendAttachEvent {
}
