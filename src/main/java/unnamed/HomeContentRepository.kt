/*
 * Implements HomeContent for the home screen. The three observe methods subscribe on the io
 * scheduler and deliver on the Android main thread. The properties are rebuilt on every read from
 * launch settings, account info, the member cache and launch preferences. Marketing data passes
 * through MarketingMapper, which filters the promos, and then through PromoImageGate, which holds
 * them until the first promo image settles. Account data passes through AccountMapper, and the
 * stream completes empty when there is no user id.
 */
package unnamed

import rx.Observable

import com.valrivio.domain.rei.home.model.HomeCallToAction
import com.valrivio.domain.rei.home.model.HomeMemberData
import com.valrivio.domain.rei.home.model.HomeNavigationData
import com.valrivio.domain.rei.home.model.HomeNavigationItem
import com.valrivio.domain.rei.home.model.HomePromos
import com.lanvenix.rei.R
import com.lanvenix.rei.ReiApplication
import com.lanvenix.rei.api.CurrentUser
import com.lanvenix.rei.api.MemberCache
import com.lanvenix.rei.api.TorvoRiaManager
import com.lanvenix.rei.model.REIAccountInfo
import com.lanvenix.rei.model.torvoria.RichRecommendationResponse
import com.lanvenix.rei.util.LaunchPrefs
import com.lanvenix.rei.util.trimToNull
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * The ShopApi defaults to a new DefaultReiRepository; passing another one changes the source of
 * both the marketing and the account calls.
 */
class HomeContentRepository(private val repository: ShopApi = DefaultReiRepository()) : HomeContent {

    override fun observeRecommendations(): Observable<List<RichRecommendationResponse>> =
            TorvoRiaManager.getHomeRecommendedProducts().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * Order matters: the mapper drops promos outside their version and date windows before the
     * image gate runs, so the image waited on belongs to the first promo that survived filtering.
     */
    override fun observeMarketingPromos(): Observable<HomePromos> =
            repository.getMarketing().map(MarketingMapper).attachPromoImages().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * With no current user id, no request is made and the Observable completes without emitting;
     * otherwise the account is fetched by id and mapped.
     */
    override fun observeAccountInfo(): Observable<HomeMemberData> =
            CurrentUser.getInstance().userId?.let { repository.getUserAccount(it).map(AccountMapper).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) }
                    ?: Observable.empty()

    override val menu: HomeNavigationData
        get() {
            // The holiday flag is read on every access, so a settings change applies the next time
            // menu is read, without a new repository.
            val items = if (ReiApplication.getLaunchSettings().isHolidayMenuEnabled) holidayMenuItems else defaultMenuItems
            return HomeNavigationData(items)
        }

    /**
     * Synchronous counterpart of observeAccountInfo, built from locally held account info and the
     * member cache rather than from a network call.
     */
    override val accountInfo: HomeMemberData
        get() {
            val firstName = REIAccountInfo.getFirstName().trimToNull()
            val memberInfo = MemberCache.getMemberInfo()
            // When MemberCache has no member info, the type, join date and balance are all null,
            // while the name can still be set.
            return HomeMemberData(
                    name = firstName,
                    type = memberInfo?.memberType,
                    joinDate = memberInfo?.displayJoinDate,
                    dividendBalance = memberInfo?.dividendBalance
            )
        }

    /**
     * Gives LOGIN only when this is not the first session, the user is logged out and the last
     * stored interaction is more than 270 days old; anything else gives null.
     */
    override val callToAction: HomeCallToAction?
        get() {
            val firstAppLaunch = LaunchPrefs.isFirstSession()
            val isLoggedIn = REIAccountInfo.isLoggedIn()
            // The gap must exceed 270 days, which is 23,328,000,000 ms: a last interaction 300
            // days ago (25,920,000,000 ms) qualifies, but one exactly 270 days ago does not.
            val lastInteractionLongAgo = System.currentTimeMillis() - LaunchPrefs.getHomeCtaLoginLastInteraction() > TimeUnit.DAYS.toMillis(270)

            return if (!firstAppLaunch && !isLoggedIn && lastInteractionLongAgo) HomeCallToAction.LOGIN else null
        }

    /**
     * Both menu lists are getters, so each read builds a new list. Each holds 15 items, starting
     * with All Products and ending with Outlet, the only entry whose boolean argument is true.
     */
    private val holidayMenuItems: List<HomeNavigationItem>
        get() = listOf(
                HomeNavigationItem.Category("All Products", R.drawable.ic_home_nav_all_products, null, false, "home_shop products"),
                HomeNavigationItem.Search("Deals", R.drawable.ic_home_nav_deals, "facet=scd-deals", false, "home_shop deals"),
                HomeNavigationItem.Search("Gifts for her", R.drawable.ic_home_nav_gifts_for_her, "collection=gifts-for-her", false, "home_shop Gifts_for_her"),
                HomeNavigationItem.Search("Gifts for him", R.drawable.ic_home_nav_gifts_for_him, "collection=gifts-for-him", false, "home_shop Gifts_for_him"),
                HomeNavigationItem.Search("Stocking Stuffers", R.drawable.ic_home_nav_stocking_stuffers, "collection=holiday-stocking-stuffers", false, "home_shop Stocking_stuffers"),
                HomeNavigationItem.Category("Men's Clothing", R.drawable.ic_home_nav_mens_clothing, "mens-clothing", false, "home_shop men's clothing"),
                HomeNavigationItem.Category("Women's Clothing", R.drawable.ic_home_nav_womens_clothing, "womens-clothing", false, "home_shop women's clothing"),
                HomeNavigationItem.Brands("Shop by Brand", R.drawable.ic_home_nav_brands, "home_shop brands"),
                HomeNavigationItem.Search("Jackets", R.drawable.ic_home_nav_jackets, "category=jackets", false, "home_shop Jackets"),
                HomeNavigationItem.Category("Footwear", R.drawable.ic_home_nav_footwear, "footwear", false, "home_shop footwear"),
                HomeNavigationItem.Search("Snow Shoes", R.drawable.ic_home_nav_snowshoes, "category=snowshoeing", false, "home_shop Snow_Shoes"),
                HomeNavigationItem.Search("Back Country", R.drawable.ic_home_nav_backcountry, "category=backcountry-skiing", false, "home_shop Back_Country"),
                HomeNavigationItem.Search("Cross Country", R.drawable.ic_home_nav_cross_country, "category=cross-country-skiing", false, "home_shop Cross_Country"),
                HomeNavigationItem.Search("Packs", R.drawable.ic_home_nav_packs, "category=packs", false, "home_shop packs"),
                HomeNavigationItem.Category("Outlet", R.drawable.ic_home_nav_outlet, null, true, "home_shop outlet")
        )

    /**
     * Differs from the holiday list in its middle entries: the Cycling, Running, Camping and
     * Cooking searches pass bare words rather than key=value strings, and Deals moves near the
     * end.
     */
    private val defaultMenuItems: List<HomeNavigationItem> get() = listOf(
            HomeNavigationItem.Category("All Products", R.drawable.ic_home_nav_all_products, null, false, "home_shop products"),
            HomeNavigationItem.Category("Men's Clothing", R.drawable.ic_home_nav_mens_clothing, "mens-clothing", false, "home_shop men's clothing"),
            HomeNavigationItem.Category("Women's Clothing", R.drawable.ic_home_nav_womens_clothing, "womens-clothing", false, "home_shop women's clothing"),
            HomeNavigationItem.Brands("Shop by Brand", R.drawable.ic_home_nav_brands, "home_shop brands"),
            HomeNavigationItem.Search("Cycling", R.drawable.ic_home_nav_cycling, "cycling", false, "home_shop cycling"),
            HomeNavigationItem.Search("Running", R.drawable.ic_home_nav_running, "running", false, "home_shop running"),
            HomeNavigationItem.Search("Camping", R.drawable.ic_home_nav_camping, "camping", false, "home_shop camping"),
            HomeNavigationItem.Search("Cooking", R.drawable.ic_home_nav_cooking, "cooking", false, "home_shop cooking"),
            HomeNavigationItem.Search("Jackets", R.drawable.ic_home_nav_jackets, "category=jackets", false, "home_shop Jackets"),
            HomeNavigationItem.Category("Footwear", R.drawable.ic_home_nav_footwear, "footwear", false, "home_shop footwear"),
            HomeNavigationItem.Search("Socks", R.drawable.ic_home_nav_socks, "category=socks", false, "home_shop socks"),
            HomeNavigationItem.Search("Bottles", R.drawable.ic_home_nav_bottles, "category=water-bottles-flasks-and-jugs", false, "home_shop bottles"),
            HomeNavigationItem.Search("Packs", R.drawable.ic_home_nav_packs, "category=packs", false, "home_shop packs"),
            HomeNavigationItem.Search("Deals", R.drawable.ic_home_nav_deals, "facet=scd-deals", false, "home_shop deals"),
            HomeNavigationItem.Category("Outlet", R.drawable.ic_home_nav_outlet, null, true, "home_shop outlet")
    )

    // Holds the promos back until the first promo image has been requested and settled
    private fun Observable<HomePromos>.attachPromoImages(): Observable<HomePromos> =
            flatMap(PromoImageGate)
}
