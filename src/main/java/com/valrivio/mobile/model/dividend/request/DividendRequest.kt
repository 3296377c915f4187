/*
 * Holds a member id with first and last name as one immutable value.
 */
package com.valrivio.mobile.model.dividend.request

data class DividendRequest(
    val memberId: String,
    val firstName: String,
    val lastName: String
)
