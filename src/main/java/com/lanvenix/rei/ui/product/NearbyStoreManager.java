package com.lanvenix.rei.ui.product;

/**
 * Remembers the store found near the user, by store number, for the product screens: find in
 * stores centres its map on it when no location is known. Nothing is kept across app restarts.
 */
public class NearbyStoreManager {

    private static final NearbyStoreManager INSTANCE = new NearbyStoreManager();

    private Integer nearbyStoreNumber;

    private NearbyStoreManager() {
    }

    public static NearbyStoreManager getInstance() {
        return INSTANCE;
    }

    public boolean hasNearbyStore() {
        return nearbyStoreNumber != null;
    }

    /**
     * Only meaningful when {@link #hasNearbyStore()} is true.
     */
    public int getNearbyStoreNumber() {
        return nearbyStoreNumber == null ? 0 : nearbyStoreNumber;
    }

    /**
     * Null forgets the nearby store.
     */
    public void setNearbyStoreNumber(Integer storeNumber) {
        nearbyStoreNumber = storeNumber;
    }
}
