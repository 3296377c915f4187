package com.valrivio.mobile.model.marketing

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.valrivio.mobile.model.util.CustomizedTypeAdapterFactory
import com.google.gson.annotations.SerializedName

/**
 * This class allows us to deserialize the nested [JsonElement]'s from the marketing service
 * into a more POJO-friendly model.
 *
 * Ex.
 *
 * ```javascript
 * (1):
 * {
 *     "landingPage": {
 *         "shopLanding": [
 *             ...
 *         ]
 *     }
 * }
 * ```
 *
 * becomes:
 *
 * ```javascript
 * (2):
 * {
 *     "promos": [   <---- NOTE KEY TRANSFORMATION
 *         ...
 *     ]
 * }
 * ```
 */
data class Marketing(
        /** @see Promo for details */
        @SerializedName("promos")
        val promos: List<Promo>

) {

    /**
     * Note: Please refer to [Marketing] for a more formal description of this class.
     */
    class MarketingTypeAdapterFactory : CustomizedTypeAdapterFactory<Marketing>(Marketing::class.java) {

        /**
         * Runs the superclass hook first, then builds a new object holding only "promos". Every
         * other top-level key is dropped.
         */
        override fun afterRead(deserialized: JsonElement): JsonElement {
            val element = super.afterRead(deserialized)

            val jo = JsonObject()

            // Throws unless the payload is a JSON object. A missing "landingPage" fails at the
            // following "shopLanding" lookup.
            val me = element.asJsonObject

            // transform nested object
            val landingPage = me.getAsJsonObject("landingPage")

            // the array of items found under the key "shopLanding"
            val promoItems = landingPage.getAsJsonArray("shopLanding")
            // The renamed array is what binds to the "promos" field.
            jo.add("promos", promoItems) // <--- transform nested 'key' ("shopLanding") to single ('promos') key

            return jo
        }
    }
}
