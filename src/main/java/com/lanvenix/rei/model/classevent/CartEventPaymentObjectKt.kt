/*
 * Adds a read-only check that every required payment field is non-null and non-empty, exposed to
 * Java under the JvmName class.
 */
@file:JvmName("CartEventPaymentObjectKt")

package com.lanvenix.rei.model.classevent

val CartEventPaymentObject.isValidPaymentInfo: Boolean
    get() {
        // The first null or empty field returns false; a blank string such as " " still counts as
        // filled.
        when {
            firstName.isNullOrEmpty() -> return false
            lastName.isNullOrEmpty() -> return false
            address1.isNullOrEmpty() -> return false
            city.isNullOrEmpty() -> return false
            state.isNullOrEmpty() -> return false
            country.isNullOrEmpty() -> return false
            zip.isNullOrEmpty() -> return false
            cardType.isNullOrEmpty() -> return false
            cardNumber.isNullOrEmpty() -> return false
            expirationMonth.isNullOrEmpty() -> return false
            expirationYear.isNullOrEmpty() -> return false
            securityCode.isNullOrEmpty() -> return false
        }

        return true
    }
