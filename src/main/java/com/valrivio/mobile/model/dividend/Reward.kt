/*
 * Holds one reward's balance, issued and reward years, expiration date and eligibility, plus its
 * list of Breakdown entries.
 */
package com.valrivio.mobile.model.dividend

data class Reward(
    val balance: Double,
    val breakdowns: List<Breakdown>,
    val eligible: Boolean,
    val expirationDate: String,
    val issuedYear: Int,
    val rewardYear: Int
)
