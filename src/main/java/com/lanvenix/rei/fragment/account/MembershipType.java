/*
 * Membership kinds, with a parser that returns null instead of throwing for an unknown or null
 * name.
 */
package com.lanvenix.rei.fragment.account;

public enum MembershipType {

    PRIMARY,
    HOUSEHOLD,
    INVALID;

    public static MembershipType parseString(String string) {
        MembershipType type = null;
        try {
            // valueOf is case-sensitive, so "primary" gives null.
            type = MembershipType.valueOf(string);
        } catch (Exception e) {
            // do nothing
        }
        return type;
    }
}
