/*
 * Data class carrying a message count, which defaults to 0 when omitted.
 */
package com.lanvenix.rei.event

data class MessageCenterCountEvent(val msgNumber: Int = 0) {
}
