/*
 * Shared JSON key names, looked up when parsing product variation restrictions.
 */
package com.lanvenix.rei.model.product

interface Json {

    companion object {

        val NAME = "name"

        val MESSAGE = "message"

    }
}
