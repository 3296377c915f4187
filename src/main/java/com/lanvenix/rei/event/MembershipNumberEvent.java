/*
 * Empty event class with no state and only the default constructor.
 */
package com.lanvenix.rei.event;

public class MembershipNumberEvent {
}
