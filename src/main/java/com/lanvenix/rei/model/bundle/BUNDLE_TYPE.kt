/*
 * Lists bundle kinds with integer codes: UNKNOWN is 0 and PEDAL is 1.
 */
package com.lanvenix.rei.model.bundle

enum class BUNDLE_TYPE(val value : Int) {
    UNKNOWN(0), PEDAL(1)
}
