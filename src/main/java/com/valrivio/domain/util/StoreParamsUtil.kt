/*
 * Reads and edits the "r" entry of a query map, treated as a URL-encoded list of values separated
 * by semicolons, looking for values that start with "stores:" in any letter case. stripStores
 * writes "r" back decoded, without the first such value.
 */
package com.valrivio.domain.util

import java.net.URLDecoder

class StoreParamsUtil {

    companion object StoreParamsHelper {
        fun hasStores(params: HashMap<String, String>) : Boolean {
            params["r"]?.let {
                val decoded = URLDecoder.decode(it, "utf-8")
                decoded.split(";").forEach {
                    if (it.startsWith("stores:", true)) {
                        return true
                    }
                }
            }
            return false
        }

        fun stripStores(params: HashMap<String, String>) {
            params["r"]?.let {
                val rValues = parseRValues(params)
                // For example, "a;stores:1;b" becomes "a;b", and "stores:1" leaves an empty list,
                // so the key is removed.
                if (rValues.size > 0) {
                    params["r"] = rValues.joinToString(";")
                } else {
                    params.remove("r")
                }
            }
        }

        // Decodes the "r" values and drops the first "stores:" entry
        fun parseRValues(params: HashMap<String, String>): MutableList<String> {
            val r = URLDecoder.decode(params["r"] as String, "utf-8")
            val rvalues = r.split(";").toMutableList()
            for (value in rvalues) {
                if (value.startsWith("stores:", true)) {
                    // Breaking right after the removal drops only the first match and stops
                    // iterating the list it just changed.
                    rvalues.remove(value)
                    break
                }
            }
            return rvalues
        }

    }
}
