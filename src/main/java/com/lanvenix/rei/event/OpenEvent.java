/*
 * Empty event class declaring no fields, constructors beyond the default, or methods.
 */
package com.lanvenix.rei.event;

public class OpenEvent {
}
