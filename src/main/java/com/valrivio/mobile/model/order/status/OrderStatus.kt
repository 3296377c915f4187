package com.valrivio.mobile.model.order.status

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * Details for an order history item's status.
 *
 * @param orderNumber the order number
 * @param firstName customer's first name
 * @param lastName customer's last name
 * @param holds a list of holds
 * @param shippingGroups a list of shipping groups
 */
data class OrderStatus(
    @field:SerializedName("orderNumber") val orderNumber: String,
    @field:SerializedName("firstName") val firstName: String?,
    @field:SerializedName("lastName") val lastName: String?,
    @field:SerializedName("holds") val holds: List<Hold>,
    @field:SerializedName("shippingGroups") val shippingGroups: List<ShippingGroup>
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderNumber)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        // Each list is preceded by its size so that List(readInt()) reads exactly that many items;
        // a size of zero yields an empty list.
        parcel.writeInt(holds.size)
        holds.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeInt(shippingGroups.size)
        shippingGroups.forEach { it.writeToParcel(parcel, 0) }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OrderStatus> {
            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                // Reads must follow the write order: number, names, holds, shipping groups. The
                // order number is non-null, so it is asserted.
                OrderStatus(readString()!!, readString(), readString(),
                        List(readInt()) { Hold.CREATOR.createFromParcel(parcel) },
                        List(readInt()) { ShippingGroup.CREATOR.createFromParcel(parcel) })
            }

            override fun newArray(size: Int): Array<OrderStatus?> {
                return arrayOfNulls(size)
            }
        }
    }
}
