/*
 * Holds member and regular prices as integer lists and parcels them as two length-prefixed runs of
 * ints, member first.
 */
package com.valrivio.mobile.model.store.rentals

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class StoreRentalPrices(
    @field:SerializedName("member")
    val member: List<Int>,
    @field:SerializedName("regular")
    val regular: List<Int>
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StoreRentalPrices> {

            override fun createFromParcel(parcel: Parcel): StoreRentalPrices {
                // The leading count sizes the list, and each lambda call consumes one int. Member
                // must therefore be read completely before regular's count is reached.
                val member = MutableList(parcel.readInt()) {
                    parcel.readInt()
                }
                val regular = MutableList(parcel.readInt()) {
                    parcel.readInt()
                }
                return StoreRentalPrices(member, regular)
            }

            override fun newArray(size: Int): Array<StoreRentalPrices?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Example: member [10, 20] and regular [] are written as 2, 10, 20, 0.
        parcel.writeInt(member.size)
        member.forEach {
            parcel.writeInt(it)
        }
        parcel.writeInt(regular.size)
        regular.forEach {
            parcel.writeInt(it)
        }
    }
}
