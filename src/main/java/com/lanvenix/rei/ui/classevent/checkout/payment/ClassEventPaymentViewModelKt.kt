/*
 * Defines a lazily built, shared list of supported card types, each pairing a short code with its
 * display name.
 */
@file:JvmName("ClassEventPaymentViewModelKt")

package com.lanvenix.rei.ui.classevent.checkout.payment

import com.lanvenix.rei.model.classevent.CartType
import java.util.ArrayList

val cardTypes: ArrayList<CartType> by lazy {
    arrayListOf(
            CartType("visa", "Visa"),
            CartType("mc", "Mastercard"),
            CartType("amex", "American Express"),
            CartType("discover", "Discover"),
            CartType("jcb", "JCB")
    )
}
