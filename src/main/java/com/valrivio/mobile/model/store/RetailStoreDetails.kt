/*
 * Bundles a retail store with its rentals so the two travel together through a Parcel. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them.
 */
package com.valrivio.mobile.model.store

import android.os.Parcel
import android.os.Parcelable

import com.valrivio.mobile.model.store.rentals.StoreRentals

class RetailStoreDetails(
  val store: RetailStore,
  val rentals: StoreRentals
) : Parcelable {
  /**
   * The store is read with a class loader because writeParcelable records its class. The rentals
   * carry no class tag, so they are rebuilt directly through StoreRentals.CREATOR.
   */
  constructor(parcel: Parcel) : this(
    parcel.readParcelable(RetailStoreDetails::class.java.classLoader)!!,
    StoreRentals.CREATOR.createFromParcel(parcel)
  )

  override fun describeContents(): Int = 0

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeParcelable(store, flags)
    rentals.writeToParcel(parcel, 0)
  }

  companion object CREATOR : Parcelable.Creator<RetailStoreDetails> {
    override fun createFromParcel(parcel: Parcel): RetailStoreDetails {
      return RetailStoreDetails(parcel)
    }

    override fun newArray(size: Int): Array<RetailStoreDetails?> {
      return arrayOfNulls(size)
    }
  }
}
