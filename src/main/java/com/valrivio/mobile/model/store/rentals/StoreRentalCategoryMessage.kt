/*
 * Holds a numbered special message that Gson fills from the id and message keys. As a Parcelable
 * it writes the id as an int and then the message string, and the constructor reads them back in
 * that order.
 */
package com.valrivio.mobile.model.store.rentals

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class StoreRentalCategoryMessage(
  @SerializedName("id") val id: Int,
  @SerializedName("message") val message: String
) : Parcelable {
  constructor(parcel: Parcel) : this(
    parcel.readInt(),
    parcel.readString()!!
  )

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(id)
    parcel.writeString(message)
  }

  override fun describeContents(): Int = 0

  companion object CREATOR : Parcelable.Creator<StoreRentalCategoryMessage> {
    override fun createFromParcel(parcel: Parcel): StoreRentalCategoryMessage {
      return StoreRentalCategoryMessage(parcel)
    }

    override fun newArray(size: Int): Array<StoreRentalCategoryMessage?> {
      return arrayOfNulls(size)
    }
  }
}
