/*
 * Holds a shipment carrier's name, tracking number and tracking URL, mapped from JSON through the
 * Gson field names. It is passed between Android components as a Parcelable, and all three values
 * may be null.
 */
package com.valrivio.mobile.model.order

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class OrderFulfillmentShippingCarrier(
    @field:SerializedName("carrierName") val name: String?,
    @field:SerializedName("carrierTrackingNumber") val trackingNumber: String?,
    @field:SerializedName("carrierTrackingUrl") val trackingUrl: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the three readString calls in createFromParcel. writeString
     * accepts null, so absent values come back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(trackingNumber)
        parcel.writeString(trackingUrl)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OrderFulfillmentShippingCarrier> {
            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                OrderFulfillmentShippingCarrier(readString(), readString(), readString())
            }

            override fun newArray(size: Int): Array<OrderFulfillmentShippingCarrier?> {
                return arrayOfNulls(size)
            }
        }
    }
}
