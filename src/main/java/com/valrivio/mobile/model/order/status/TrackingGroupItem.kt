/*
 * Carries one item's SKU and quantity within a tracking group, written to a Parcel as a string
 * then an int and read back in that same order.
 */
package com.valrivio.mobile.model.order.status

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Class to represent information about the item within the tracking group
 *
 */
data class TrackingGroupItem(
        @SerializedName("sku")
        val sku: String,
        @SerializedName("quantity")
        val quantity: Int
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(sku)
            writeInt(quantity)
        }
    }

    companion object CREATOR : Parcelable.Creator<TrackingGroupItem> {
        override fun createFromParcel(parcel: Parcel): TrackingGroupItem {
            return TrackingGroupItem(
                    parcel.readString()!!,
                    parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<TrackingGroupItem?> {
            return arrayOfNulls(size)
        }
    }
}
