package unnamed

import com.valrivio.mobile.model.order.StoreAddress
import com.valrivio.mobile.model.user.Address

/**
 * The address of order history, either a user address or a store address
 * @property store True if it is a store address, false if the it is a user address
 * @property name Contact name for order (if user) or store name (if store)
 * @property storeNumber Null if user address
 * @property streetOne Street address if user address, or street part 1 if store address
 * @property streetTwo Second street line
 * @property streetThree Third street line
 * @property city City
 * @property state State or Province
 * @property postalCode Zip code or Postal Code
 * @property country Country name (if user) or country code (if store)
 */
data class OrderHistoryAddress(
        val store: Boolean,
        val name: String?,
        val storeNumber: Int?,
        val streetOne: String?,
        val streetTwo: String?,
        val streetThree: String?,
        val city: String?,
        val state: String?,
        val postalCode: String?,
        val country: String?
) {
    /**
     * @param address User address
     */
    constructor(address: Address) : this(
            false,
            "${address.firstName} ${address.lastName}".trim(),
            null,
            address.addressLineOne,
            address.addressLineTwo,
            address.addressLineThree,
            address.city,
            address.state,
            address.postalCode,
            address.countryName
    )

    /**
     * @param address Store address
     */
    constructor(address: StoreAddress) : this(
            true,
            "Acme ${address.storeName}",
            address.storeNumber,
            address.addressLineOne,
            address.addressLineTwo,
            address.addressLineThree,
            address.city,
            address.state,
            address.postalCode,
            address.countryCode
    )
}
