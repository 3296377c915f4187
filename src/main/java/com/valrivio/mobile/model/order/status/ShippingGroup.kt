/*
 * Models one shipping group of an order: its status, optional shipment number, fulfillment method
 * and tracking groups. It serializes to a Parcel with the enums stored by name and the tracking
 * list as a count followed by each element. createFromParcel reads them back in the same order.
 */
package com.valrivio.mobile.model.order.status

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * A shipping group of an order with its tracking groups.
 */
data class ShippingGroup(
    @field:SerializedName("status") var status: ShippingGroupStatus,
    @field:SerializedName("shipmentNumber") val shipmentNumber: String?,
    @field:SerializedName("method") val method: ShippingGroupMethod,
    @field:SerializedName("trackingGroups") val trackingGroups: List<TrackingGroup>
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The name is written so that valueOf on the reading side can rebuild the same constant.
        parcel.writeString(status.name)
        parcel.writeString(shipmentNumber)
        parcel.writeString(method.name)
        // The count tells the reader's List(readInt()) how many groups to build; for example, 2 is
        // followed by two serialized TrackingGroups.
        parcel.writeInt(trackingGroups.size)
        trackingGroups.forEach { it.writeToParcel(parcel, 0) }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ShippingGroup> {
            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                // valueOf throws IllegalArgumentException for a name that is not in the enum, and
                // !! throws if the name read back is null.
                ShippingGroup(
                        ShippingGroupStatus.valueOf(readString()!!),
                        readString(),
                        ShippingGroupMethod.valueOf(readString()!!),
                        List(readInt()) { TrackingGroup.CREATOR.createFromParcel(parcel) })
            }

            override fun newArray(size: Int): Array<ShippingGroup?> {
                return arrayOfNulls(size)
            }
        }
    }
}
