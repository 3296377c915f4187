/*
 * Holds a product variation restriction's name and message. It is built either from a JSON object
 * or from a Parcel, and is written back to a Parcel in the same field order that the Parcel
 * constructor reads them.
 */
package com.lanvenix.rei.model.product

import android.os.Parcel
import android.os.Parcelable
import java.text.ParseException
import org.json.JSONObject
import unnamed.JsonFields

class ProductVariationRestriction : Parcelable {

    var name: String? = null

    var message: String? = null

    constructor(json: JSONObject) {
        // If reading name throws, message is never read and both stay null; if only message fails,
        // name keeps its value.
        try {
            name = JsonFields.getString(json, Json.NAME)
            message = JsonFields.getString(json, Json.MESSAGE)
        } catch (e: ParseException) {
            // Unparseable fields are left unset
        }

    }

    constructor(input: Parcel) {
        name = input.readString()
        message = input.readString()
    }

    /**
     * A null dest writes nothing.
     */
    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(name)
        dest?.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ProductVariationRestriction> = object : Parcelable.Creator<ProductVariationRestriction> {
            override fun createFromParcel(source: Parcel): ProductVariationRestriction {
                return ProductVariationRestriction(source)
            }

            override fun newArray(size: Int): Array<ProductVariationRestriction?> {
                return arrayOfNulls(size)
            }
        }
    }
}
