/*
 * Holds member details for the home model; every field may be null.
 */
package com.valrivio.domain.rei.home.model

import com.valrivio.mobile.model.user.MembershipType

data class HomeMemberData(
        val name: String?,
        val type: MembershipType?,
        val joinDate: String?,
        val dividendBalance: Double?
)
