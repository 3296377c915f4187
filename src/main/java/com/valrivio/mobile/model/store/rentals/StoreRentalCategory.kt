/*
 * Models a rental category that Gson fills from JSON and that can be flattened into a Parcel. The
 * Parcel layout is the key, the name, a presence flag for special messages followed by their count
 * and entries, the display order, and then the pricing-group count and groups. The Parcel
 * constructor must read these in the same order that writeToParcel writes them.
 */
package com.valrivio.mobile.model.store.rentals

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class StoreRentalCategory(
  @SerializedName("key") val key: String,
  @SerializedName("name") val name: String,
  @SerializedName("specialMessages") val specialMessages: List<StoreRentalCategoryMessage>?,
  @SerializedName("displayOrder") val order: Int,
  @SerializedName("pricingGroups") val pricingGroups: List<StoreRentalPriceGroup>
) : Parcelable {
  constructor(parcel: Parcel) : this(
    parcel.readString()!!,
    parcel.readString()!!,
    if (parcel.readInt() != 0) {
      val len = parcel.readInt()
      val arr = ArrayList<StoreRentalCategoryMessage>(len)
      var count = len
      while (count != 0) {
        arr.add(StoreRentalCategoryMessage.CREATOR.createFromParcel(parcel))
        count--
      }
      arr
    } else null,
    parcel.readInt(),
    kotlin.run {
      val len = parcel.readInt()
      val arr = ArrayList<StoreRentalPriceGroup>(len)
      var count = len
      while (count != 0) {
        arr.add(StoreRentalPriceGroup.CREATOR.createFromParcel(parcel))
        count--
      }
      arr
    }
  )

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(key)
    parcel.writeString(name)
    val specialMessages = specialMessages
    if (specialMessages != null) {
      parcel.writeInt(1)
      parcel.writeInt(specialMessages.size)
      for (msg in specialMessages) {
        msg.writeToParcel(parcel, 0)
      }
    } else parcel.writeInt(0)
    parcel.writeInt(order)
    parcel.writeInt(pricingGroups.size)
    for (group in pricingGroups) {
      group.writeToParcel(parcel, 0)
    }
  }

  override fun describeContents(): Int = 0

  companion object CREATOR : Parcelable.Creator<StoreRentalCategory> {
    override fun createFromParcel(parcel: Parcel): StoreRentalCategory {
      return StoreRentalCategory(parcel)
    }

    override fun newArray(size: Int): Array<StoreRentalCategory?> {
      return arrayOfNulls(size)
    }
  }
}
