/*
 * Carries sign-up form fields, including the password and its repeated verification entry.
 */
package com.valrivio.domain.rei.`object`

data class CreateUserRequestObject(
    val email: String,
    val promoEmails: String,
    val firstName: String,
    val lastName: String,
    val postalCode: String,
    val password: String,
    val passwordVerify: String
)
