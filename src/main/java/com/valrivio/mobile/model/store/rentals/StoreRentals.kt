/*
 * Models a store's rental information as Gson reads it from JSON, where "reserveOnlineUrl" maps to
 * reservationUrl. It is also a Parcelable: storeNumber, message, URL, category count and
 * categories are written and read in that fixed order.
 */
package com.valrivio.mobile.model.store.rentals

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class StoreRentals(
    @field:SerializedName("storeNumber")
    val storeNumber: Int,
    @field:SerializedName("message")
    val message: String?,
    @field:SerializedName("reserveOnlineUrl")
    val reservationUrl: String?,
    @field:SerializedName("categories")
    val categories: List<StoreRentalCategory>
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StoreRentals> {
            override fun createFromParcel(parcel: Parcel): StoreRentals {
                // readString returns null when null was written, so the nullable message and URL
                // survive the round trip.
                return StoreRentals(
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    MutableList(parcel.readInt()) {
                        // Each category reads itself from the current parcel position. Its CREATOR
                        // must consume exactly what its writeToParcel wrote, or every later field
                        // is misread.
                        StoreRentalCategory.CREATOR.createFromParcel(parcel)
                    }
                )
            }

            override fun newArray(size: Int): Array<StoreRentals?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(storeNumber)
        parcel.writeString(message)
        parcel.writeString(reservationUrl)
        // categories is non-null, so no presence flag is written. An empty list is written as a
        // single 0.
        parcel.writeInt(categories.size)
        categories.forEach {
            it.writeToParcel(parcel, 0)
        }
    }
}
