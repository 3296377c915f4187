/*
 * Empty event class declaring no members; only its type is significant.
 */
package com.lanvenix.rei.event;

public class LogoutEvent {
}
