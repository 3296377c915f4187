package com.valrivio.mobile.model.order;

import unnamed.ci;

public enum OrderPurchaseLocation {
    @ci("ONLINE") ONLINE,
    @ci("RETAIL") RETAIL
}
