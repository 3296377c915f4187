/*
 * Pairs an order's detail record with its optional status and flattens both into a Parcel. A 1 or
 * 0 marker before the status tells the reader whether a status follows.
 */
package com.valrivio.mobile.model.order

import android.os.Parcel
import android.os.Parcelable

import com.valrivio.mobile.model.order.status.OrderStatus

/**
 * @param details order and fulfillment metadata
 * @param status the [OrderStatus] for this order, or null if there is none
 */
data class OrderHistoryData(val details: OrderHistoryDetail, val status: OrderStatus?) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(details, flags)
        status?.let {
            parcel.writeInt(1)
            // The status is written inline rather than with writeParcelable, so no class name is
            // stored and the reader calls OrderStatus.CREATOR directly.
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OrderHistoryData> {
            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                // The details must be read before the marker int to mirror the write order. The !!
                // throws if null details were written.
                OrderHistoryData(readParcelable(OrderHistoryData::class.java.classLoader)!!,
                        if (parcel.readInt() != 0) OrderStatus.CREATOR.createFromParcel(parcel) else null)
            }

            override fun newArray(size: Int): Array<OrderHistoryData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
