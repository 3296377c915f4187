/*
 * Throwable carrying only a text message, exposed unchanged through its message property.
 */
package com.valrivio.domain

class GenericError(val errorMessage: String) : Throwable() {
    override val message: String
        get() = errorMessage
}
