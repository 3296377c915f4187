/*
 * Empty event class with no state; all instances are interchangeable.
 */
package com.lanvenix.rei.event;

public class LoginEvent {
}
