/*
 * Groups a member's name, ids, join date and list of Reward entries with a rewards total and its
 * label; data-class equality compares every field.
 */
package com.valrivio.mobile.model.dividend

data class DividendBreakoutResponse(
    val firstName: String,
    val lastName: String,
    val memberId: Int,
    val memberIds: List<Int>,
    val memberJoinDate: String,
    val rewards: List<Reward>,
    val rewardsTotal: Double,
    val rewardsTotalLabel: String
)
