/*
 * Holds one batch of order items that share a container number, ship, receipt and expected dates,
 * and optional carrier tracking; Gson maps it from JSON keys, and it is passed between Android
 * components as a Parcelable. writeToParcel and CREATOR.createFromParcel must keep the same field
 * order: item count, each item, container number, the four dates as Serializable, then a presence
 * flag before the tracking info. Items and tracking info each handle their own Parcel data.
 */
package com.valrivio.mobile.model.order.status

import android.os.Parcel
import android.os.Parcelable
import java.util.Date
import com.google.gson.annotations.SerializedName

data class TrackingGroup(
        @SerializedName("items")
        val items: List<TrackingGroupItem>,
        @SerializedName("containerNumber")
        val containerNumber: String?,
        @SerializedName("shipDate")
        val shipDate: Date?,
        @SerializedName("receiptDate")
        val receiptDate: Date?,
        @SerializedName("expectedShipDate")
        val expectedShipDate: Date?,
        @SerializedName("expectedDeliveryDate")
        val expectedDeliveryDate: Date?,
        @SerializedName("tracking")
        val trackingInfo: TrackingInfo?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // The count tells createFromParcel how many item records follow; for example, two
            // items write 2, then two sku/quantity pairs.
            writeInt(items.size)
            items.forEach {
                it.writeToParcel(this, 0)
            }
            writeString(containerNumber)
            writeSerializable(shipDate)
            writeSerializable(receiptDate)
            writeSerializable(expectedShipDate)
            writeSerializable(expectedDeliveryDate)

            // A 1 or 0 flag records whether tracking info follows, because its own fields are all
            // non-null and cannot mark that it is absent.
            if (trackingInfo != null) {
                writeInt(1)
                trackingInfo.writeToParcel(this, 0)
            } else {
                writeInt(0)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<TrackingGroup> {
        override fun createFromParcel(parcel: Parcel): TrackingGroup {
            val count = parcel.readInt()
            val items = ArrayList<TrackingGroupItem>(count)
            repeat(count) {
                items.add(TrackingGroupItem.CREATOR.createFromParcel(parcel))
            }

            return TrackingGroup(
                    items,
                    parcel.readString(),
                    parcel.readSerializable() as Date?,
                    parcel.readSerializable() as Date?,
                    parcel.readSerializable() as Date?,
                    parcel.readSerializable() as Date?,
                    if (parcel.readInt() != 0) TrackingInfo.CREATOR.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<TrackingGroup?> {
            return arrayOfNulls(size)
        }
    }
}
