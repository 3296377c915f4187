/*
 * Carries two deposit amounts, member and regular, as plain ints mapped from JSON keys of the same
 * names.
 */
package com.valrivio.mobile.model.store.rentals

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class StoreRentalDeposit(
  @SerializedName("member") val member: Int,
  @SerializedName("regular") val regular: Int
) : Parcelable {
  constructor(parcel: Parcel) : this(
    parcel.readInt(),
    parcel.readInt()
  )

  /**
   * Member must be written first because the Parcel constructor reads the first int as member;
   * swapping either side silently exchanges the two amounts.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(member)
    parcel.writeInt(regular)
  }

  override fun describeContents(): Int = 0

  companion object CREATOR : Parcelable.Creator<StoreRentalDeposit> {
    override fun createFromParcel(parcel: Parcel): StoreRentalDeposit {
      return StoreRentalDeposit(parcel)
    }

    override fun newArray(size: Int): Array<StoreRentalDeposit?> {
      return arrayOfNulls(size)
    }
  }
}
