/*
 * Contract for fetching color families as an rx Observable of string-to-string maps.
 */
package unnamed

import rx.Observable as ApiCall

interface ColorFamilyProvider {
    fun getColorFamilies(): ApiCall<Map<String, String>>
}
