package com.valrivio.mobile.model.order;

import unnamed.JsonKey;

/**
 * OrderFulfillmentMessage parcels the ordinal, so keep the constant order stable.
 */
public enum MessageType {

    @JsonKey("SUMMARY")
    SUMMARY,
    @JsonKey("DETAIL")
    DETAIL,
    @JsonKey("EAD")
    EAD,
    @JsonKey("HAZARDOUS")
    HAZARDOUS,
    @JsonKey("OVERSIZED")
    OVERSIZED,
    @JsonKey("TRACKING")
    TRACKING,
    @JsonKey("HELP")
    HELP
}
