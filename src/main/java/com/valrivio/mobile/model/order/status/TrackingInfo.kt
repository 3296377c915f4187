/*
 * Holds a carrier name, tracking number and URL read from JSON, written to a Parcel as three
 * strings in fixed order and rebuilt by CREATOR in that same order; TrackingGroup writes a
 * presence flag before it.
 */
package com.valrivio.mobile.model.order.status

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class TrackingInfo(
        @SerializedName("carrier")
        val carrier: String,
        @SerializedName("number")
        val number: String,
        @SerializedName("url")
        val url: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(carrier)
            writeString(number)
            writeString(url)
        }
    }

    companion object CREATOR : Parcelable.Creator<TrackingInfo> {
        override fun createFromParcel(parcel: Parcel): TrackingInfo {
            return TrackingInfo(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<TrackingInfo?> {
            return arrayOfNulls(size)
        }
    }
}
