package unnamed

/*
 * The names the view models give the data sources they use.
 */

/** The home screen's content source (HomeContentRepository). */
typealias HomeInteractor = HomeContent

/** The store rentals screen's source of store details (RetailStoreDetailsRepository). */
typealias RentalInteractor = RetailStoreDetailsProvider

/** The brands screen's source of brands (BrandDataSource). */
typealias BrandsInteractor = BrandProvider

/** The account calls of the password-reset screen (UserAccountRepository). */
typealias UserInteractor = AuthenticationApi
