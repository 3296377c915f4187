/*
 * A single hold on an order, identified only by its type string, mapped from JSON with Gson and
 * passed as a Parcelable.
 */
package com.valrivio.mobile.model.order.status

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Hold(@field:SerializedName("type") val type: String) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Hold> {
            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                // type is non-null, so if the parcel holds a null string, !! throws a
                // NullPointerException instead of building a Hold.
                Hold(readString()!!)
            }

            override fun newArray(size: Int): Array<Hold?> {
                return arrayOfNulls(size)
            }
        }
    }
}
