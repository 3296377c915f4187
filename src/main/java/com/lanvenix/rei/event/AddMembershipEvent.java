/*
 * Empty event class with no fields, constructors beyond the default, or methods.
 */
package com.lanvenix.rei.event;

public class AddMembershipEvent {
}
