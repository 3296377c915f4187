/*
 * Holds the country list with the selected country code, state code and state list.
 */
package com.lanvenix.rei.model.classevent

import unnamed.Country2
import com.valrivio.mobile.model.country.StateProvince

class ClassEventCountryUIObject(val countriesResponses: List<Country2>) {
    var listStateSelected: List<StateProvince>? = null

    var countryCodeSelected: String? = null
    var stateCodeSelected: String? = null
}
