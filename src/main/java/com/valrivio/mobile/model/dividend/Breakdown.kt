/*
 * Holds one typed, labelled balance amount and whether it is cash-check eligible.
 */
package com.valrivio.mobile.model.dividend

data class Breakdown(
    val balanceAmount: Double,
    val balanceType: String,
    val balanceTypeLabel: String,
    val cashCheckEligible: Boolean
)
