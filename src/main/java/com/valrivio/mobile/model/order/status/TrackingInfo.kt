package com.valrivio.mobile.model.order.status

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName as JsonKey

data class TrackingInfo(
        @JsonKey("carrier")
        val carrier: String,
        @JsonKey("number")
        val number: String,
        @JsonKey("url")
        val url: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes carrier, number and url in the order the reads below expect.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(carrier)
            writeString(number)
            writeString(url)
        }
    }

    companion object CREATOR : Parcelable.Creator<TrackingInfo> {
        /**
         * Any null string read back throws NullPointerException through !!, so no TrackingInfo is
         * built.
         */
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
