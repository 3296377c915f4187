package com.lanvenix.rei.event;

/**
 * Posted on the app's event bus; it carries no data, its type alone says what happened.
 */
public class PaymentErrorEvent {
}
