/*
 * Models one rental price group that Gson fills from JSON and Android passes between components as
 * a Parcelable. writeToParcel writes the id, then the tier strings, then kits and gear. Each of
 * those two optional lists goes out as a presence flag, a count and the items. CREATOR reads
 * fields back in exactly that order, so any change to one side must be mirrored in the other.
 */
package com.valrivio.mobile.model.store.rentals

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class StoreRentalPriceGroup(
    @field:SerializedName("groupId")
    val id: Int,
    @field:SerializedName("pricingTiers")
    val pricingTiers: List<String>,
    @field:SerializedName("rentalKits")
    val kits: List<StoreRentalItem>?,
    @field:SerializedName("rentalGears")
    val gear: List<StoreRentalItem>?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StoreRentalPriceGroup> {
            override fun createFromParcel(parcel: Parcel): StoreRentalPriceGroup {
                // Kotlin evaluates these arguments left to right, so each list's flag is read
                // before its count. The count is read only when the flag is nonzero. The `!!`
                // relies on pricingTiers being non-null when written.
                return StoreRentalPriceGroup(
                    parcel.readInt(),
                    parcel.createStringArrayList()!!,
                    if (parcel.readInt() != 0) MutableList(parcel.readInt()) { StoreRentalItem.CREATOR.createFromParcel(parcel) } else null,
                    if (parcel.readInt() != 0) MutableList(parcel.readInt()) { StoreRentalItem.CREATOR.createFromParcel(parcel) } else null
                )
            }

            override fun newArray(size: Int): Array<StoreRentalPriceGroup?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeStringList(pricingTiers)
        // Nullable lists are written as a presence flag, then size and items
        kits?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            // Items use StoreRentalItem's own writer, matching StoreRentalItem.CREATOR on read.
            // Example: null kits and two gear items produce 0, 1, 2, item, item.
            it.forEach { kit ->
                kit.writeToParcel(parcel, 0)
            }
        } ?: parcel.writeInt(0)
        gear?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { item ->
                item.writeToParcel(parcel, 0)
            }
        } ?: parcel.writeInt(0)
    }
}
