/*
 * Carries a member's name, phone and email as one immutable value.
 */
package com.valrivio.mobile.model.member

data class MemberRequest(
    val firstName: String,
    val lastName: String,
    val phone: String,
    val email: String
)
