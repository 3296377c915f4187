package com.lanvenix.rei.event

/**
 * Carries no data and does not override equals, so instances compare by identity.
 */
class EmptyEvent {
    // no internal data
}
