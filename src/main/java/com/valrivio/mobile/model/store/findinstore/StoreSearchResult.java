/*
 * Top-level shape of a store search response, pairing a StoreSearchRequest with the list of
 * matching stores. Gson fills both fields.
 */
package com.valrivio.mobile.model.store.findinstore;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class StoreSearchResult {

    /*******************
     * FIELDS
     ******************/

    @SerializedName("storeSearchRequest")
    private StoreSearchRequest mStoreSearchRequest;
    /**
     * The JSON key storeSearchResultList differs from the field and accessor names. Renaming the
     * field is harmless, but changing this string changes which key is read.
     */
    @SerializedName("storeSearchResultList")
    private List<Store> mStores;

    /*******************
     * GETTERS
     ******************/

    public StoreSearchRequest getStoreSearchRequest() {
        return mStoreSearchRequest;
    }

    /**
     * Returns the stored list itself, or null when the key was absent.
     */
    public List<Store> getStores() {
        return mStores;
    }

    /*******************
     * SETTERS
     ******************/

    public void setStoreSearchRequest(StoreSearchRequest storeSearchRequest) {
        this.mStoreSearchRequest = storeSearchRequest;
    }

    public void setStores(List<Store> stores) {
        this.mStores = stores;
    }

}
