/*
 * Describes one rentable item with its display name, optional special-message ids, display order,
 * optional kit components, optional deposit and required prices. Gson maps JSON keys such as
 * displayName and price onto these fields. writeToParcel and the Parcel constructor share one
 * field order, and each nullable field is encoded so that null survives the round trip.
 */
package com.valrivio.mobile.model.store.rentals

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class StoreRentalItem(
  @SerializedName("displayName") val name: String,
  @SerializedName("specialMessagesIds") val specialMessageIds: List<Int>?,
  @SerializedName("displayOrder") val order: Int,
  @SerializedName("kitComponents") val components: List<String>?,
  @SerializedName("deposit") val deposit: StoreRentalDeposit?,
  @SerializedName("price") val prices: StoreRentalPrices
) : Parcelable {
  constructor(parcel: Parcel) : this(
    parcel.readString()!!,
    if (parcel.readInt() != 0) kotlin.run {
      val len = parcel.readInt()
      val arr = ArrayList<Int>(len)
      var count = len
      while (count != 0) {
        arr.add(parcel.readInt())
        count--
      }
      arr
    } else null,
    parcel.readInt(),
    parcel.createStringArrayList(),
    if (parcel.readInt() != 0) StoreRentalDeposit.CREATOR.createFromParcel(parcel) else null,
    StoreRentalPrices.CREATOR.createFromParcel(parcel)
  )

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(name)
    val specialMessageIds = specialMessageIds
    if (specialMessageIds != null) {
      parcel.writeInt(1)
      parcel.writeInt(specialMessageIds.size)
      for (id in specialMessageIds) {
        parcel.writeInt(id)
      }
    } else parcel.writeInt(0)
    parcel.writeInt(order)
    parcel.writeStringList(components)
    val deposit = deposit
    if (deposit != null) {
      parcel.writeInt(1)
      deposit.writeToParcel(parcel, 0)
    } else parcel.writeInt(0)
    // Prices are written last and have no flag because they are never null.
    prices.writeToParcel(parcel, 0)
  }

  override fun describeContents(): Int = 0

  companion object CREATOR : Parcelable.Creator<StoreRentalItem> {
    override fun createFromParcel(parcel: Parcel): StoreRentalItem {
      return StoreRentalItem(parcel)
    }

    override fun newArray(size: Int): Array<StoreRentalItem?> {
      return arrayOfNulls(size)
    }
  }
}
