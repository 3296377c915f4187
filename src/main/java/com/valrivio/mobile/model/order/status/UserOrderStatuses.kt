/*
 * Wraps the list of order statuses and makes it Parcelable by writing the list size followed by
 * each OrderStatus's own parcel data, then reading the size back to rebuild that many entries
 * through OrderStatus.CREATOR.
 */
package com.valrivio.mobile.model.order.status

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Class to represent JSON response from Service
 *
 */
data class UserOrderStatuses(
        @SerializedName("orders")
        val orders: List<OrderStatus>
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeInt(orders.size)

            orders.forEach {
                it.writeToParcel(this, 0)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<UserOrderStatuses> {
        override fun createFromParcel(parcel: Parcel): UserOrderStatuses {
            // This size must match the count written first; an empty list writes 0 and reads back
            // as an empty list.
            val size = parcel.readInt()
            val orders = ArrayList<OrderStatus>(size)
            repeat(size) {
                orders.add(OrderStatus.CREATOR.createFromParcel(parcel))
            }

            return UserOrderStatuses(orders)
        }

        override fun newArray(size: Int): Array<UserOrderStatuses?> {
            return arrayOfNulls(size)
        }
    }
}
