/*
 * Holds a member's profile fields; dividendBalance starts at -1.0 rather than zero.
 */
package com.lanvenix.rei.model.membership

class MemberShipUIObject {
    var firstName: String = ""
    var lastName: String = ""
    var dividendBalance = -1.0
    var membershipNumber: String = ""
    var joinDate: String = ""
}
