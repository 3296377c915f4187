/*
 * Holds the stores offered as delivery choices and an rspuOnly flag, read from JSON by Gson and
 * passed between Android components as a Parcel. The store list is parcelled first as a typed list
 * and the flag second as a byte. The nested adapter factory edits the parsed JSON tree in its
 * afterRead hook, adding keys to every object entry under "storeList".
 */
package com.valrivio.mobile.model.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valrivio.mobile.model.store.RetailStore;
import com.valrivio.mobile.model.util.CustomizedTypeAdapterFactory;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class StoreDeliveryOptions implements Parcelable {

    @SerializedName("storeList")
    private List<RetailStore> stores;
    @SerializedName("rspuOnly")
    private boolean rspuOnly;

    public List<RetailStore> getStores() {
        return stores;
    }

    public boolean isRspuOnly() {
        return rspuOnly;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setRspuOnly(final boolean rspuOnly) {
        this.rspuOnly = rspuOnly;
    }

    public void setStores(final List<RetailStore> stores) {
        this.stores = stores;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // writeTypedList writes a count and then each store through its own writeToParcel. A null
        // list is written with count -1, which createTypedArrayList reads back as null rather than
        // as an empty list.
        dest.writeTypedList(this.stores);
        dest.writeByte(this.rspuOnly ? (byte) 1 : (byte) 0);
    }

    public StoreDeliveryOptions() {
    }

    protected StoreDeliveryOptions(final Parcel in) {
        this.stores = in.createTypedArrayList(RetailStore.CREATOR);
        this.rspuOnly = in.readByte() != 0;
    }

    public static final Parcelable.Creator<StoreDeliveryOptions> CREATOR =
            new Parcelable.Creator<StoreDeliveryOptions>() {
                @Override
                public StoreDeliveryOptions createFromParcel(final Parcel source) {
                    return new StoreDeliveryOptions(source);
                }

                @Override
                public StoreDeliveryOptions[] newArray(final int size) {
                    return new StoreDeliveryOptions[size];
                }
            };

    /**
     * Binds the base factory to StoreDeliveryOptions and overrides only afterRead.
     */
    public static class StoreDeliveryOptionsTypeAdapterFactory
            extends CustomizedTypeAdapterFactory<StoreDeliveryOptions> {

        public StoreDeliveryOptionsTypeAdapterFactory() {
            super(StoreDeliveryOptions.class);
        }

        // Copies each store's "stateProv" and "postalCode" to the "state" and "zip" keys.
        @Override
        protected JsonElement afterRead(final JsonElement json) {
            // The tree is edited in place and the same json instance is returned, so only side
            // effects of the base hook carry over.
            super.afterRead(json);
            // getAsJsonObject throws if the top-level element is not a JSON object, so this relies
            // on the body being an object.
            final JsonObject jsonObject = json.getAsJsonObject();
            final JsonElement jsonElementStoreList = jsonObject.get("storeList");
            // A missing or non-array "storeList" leaves the tree untouched, and array entries that
            // are not objects are skipped.
            if (jsonElementStoreList != null && jsonElementStoreList.isJsonArray()) {
                for (final JsonElement jsonElementStore : jsonElementStoreList.getAsJsonArray()) {
                    if (jsonElementStore.isJsonObject()) {
                        final JsonObject jsonObjectStore = jsonElementStore.getAsJsonObject();
                        // For example, {"stateProv":"WA"} becomes {"stateProv":"WA","state":"WA"}.
                        // If "stateProv" is absent, get returns null and add stores JSON null,
                        // which overwrites any existing "state".
                        jsonObjectStore.add("state", jsonObjectStore.get("stateProv"));
                        jsonObjectStore.add("zip", jsonObjectStore.get("postalCode"));
                    }
                }
            }
            return json;
        }
    }
}
