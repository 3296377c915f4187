/*
 * Empty event class with no state; only its type carries meaning.
 */
package com.lanvenix.rei.event;

public class PrivacyLinkClickedEvent {
}
