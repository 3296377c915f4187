/*
 * Lists the kinds of product campaign and maps raw type strings onto them; MEMBER_ONLY and
 * MEMBER_FIRST form the isMop group.
 */
package com.lanvenix.rei.data.product;

public enum ProductCampaign$Type {

	MEMBER_ONLY,
	MEMBER_FIRST,
	ONLY_AT_REI,
	HAND_PICKED,
	UNKNOWN;

	public static ProductCampaign$Type parseString(String typeString) {
		ProductCampaign$Type campaignType;
		try {
			campaignType = ProductCampaign$Type.valueOf(typeString);
		} catch (Exception ex) {
			campaignType = UNKNOWN;
		}

		return campaignType;
	}

	public boolean isMop() {
		return this == MEMBER_ONLY || this == MEMBER_FIRST;
	}
}
