/*
 * Empty event class declaring no members; only its type carries meaning.
 */
package com.lanvenix.rei.event;

public class EmailSupportEvent {
}
