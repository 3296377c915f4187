package unnamed

import rx.Observable

import com.valrivio.domain.rei.home.model.HomeCallToAction
import com.valrivio.domain.rei.home.model.HomeMemberData
import com.valrivio.domain.rei.home.model.HomeNavigationData
import com.valrivio.domain.rei.home.model.HomeNavigationItem
import com.valrivio.domain.rei.home.model.HomePromos
import com.lanvenix.rei.ReiApplication
import com.lanvenix.rei.api.CurrentUser
import com.lanvenix.rei.api.MemberCache
import com.lanvenix.rei.api.TorvoRiaManager
import com.lanvenix.rei.model.REIAccountInfo
import com.lanvenix.rei.model.torvoria.RichRecommendationResponse
import com.lanvenix.rei.util.LaunchPrefs
import com.lanvenix.rei.util.trimToNull
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Every observe function here delivers its results on the Android main thread.
 */
class HomeContentRepository(private val repository: ShopApi = DefaultReiRepository()) : HomeContent {

    override fun observeRecommendations(): Observable<List<RichRecommendationResponse>> =
            TorvoRiaManager.getHomeRecommendedProducts().subscribeOn(Schedulers.b()).observeOn(AndroidSchedulers.mainThread())

    /**
     * MarketingMapper filters the promos first, and PromoImageGate then holds them until the first
     * promo image settles.
     */
    override fun observeMarketingPromos(): Observable<HomePromos> =
            repository.getMarketing().map(MarketingMapper).attachPromoImages().subscribeOn(Schedulers.b()).observeOn(AndroidSchedulers.mainThread())

    /**
     * With no userId2, no request is made and the stream completes without emitting. AccountMapper
     * also hands each fetched account to AccountResourceManager.
     */
    override fun observeAccountInfo(): Observable<HomeMemberData> =
            CurrentUser.getInstance().userId2?.let { repository.getUserAccount(it).map(AccountMapper).subscribeOn(Schedulers.b()).observeOn(AndroidSchedulers.mainThread()) }
                    ?: Observable.empty()

    override val menu: HomeNavigationData
        get() {
            // The flag is checked on every read, so a change to the holiday setting applies the
            // next time menu is read.
            val items = if (ReiApplication.getLaunchSettings().isHolidayMenuEnabled) holidayMenuItems else defaultMenuItems
            return HomeNavigationData(items)
        }

    override val accountInfo: HomeMemberData
        get() {
            val firstName = trimToNull(REIAccountInfo.getFirstName())
            // The member fields stay null when getMemberInfo returns null, while firstName is
            // still filled in.
            val memberInfo = MemberCache.getMemberInfo()
            return HomeMemberData(
                    firstName = firstName,
                    memberType = memberInfo?.memberType,
                    memberDate = memberInfo?.displayJoinDate,
                    savedDividends = memberInfo?.dividendBalance
            )
        }

    override val callToAction: HomeCallToAction?
        get() {
            val firstAppLaunch = LaunchPrefs.isFirstSession
            val isLoggedIn = REIAccountInfo.isLoggedIn()
            // Checks whether the last home CTA login interaction is older than 270 days. For
            // example, 300 days ago gives true and 100 days ago gives false.
            val lastInteractionLongAgo = System.currentTimeMillis() - LaunchPrefs.getHomeCtaLoginLastInteraction() > TimeUnit.DAYS.toMillis(270)

            // A login prompt is shown only to a logged-out user on a later session whose last
            // interaction is past the 270-day window. Otherwise the result is null.
            return if (!firstAppLaunch && !isLoggedIn && lastInteractionLongAgo) HomeCallToAction.LOGIN else null
        }

    /**
     * A getter, so a new list is built on every read. Entries shared with defaultMenuItems use
     * identical arguments, so change both together.
     */
    private val holidayMenuItems: List<HomeNavigationItem>
        get() = listOf(
                HomeNavigationItem.Category2("All Products", 2131231041, null, false, "home_shop products"),
                HomeNavigationItem.Search("Deals", 2131231045, "facet=scd-deals", false, "home_shop deals"),
                HomeNavigationItem.Search("Gifts for her", 2131230986, "collection=gifts-for-her", false, "home_shop Gifts_for_her"),
                HomeNavigationItem.Search("Gifts for him", 2131230987, "collection=gifts-for-him", false, "home_shop Gifts_for_him"),
                HomeNavigationItem.Search("Stocking Stuffers", 2131231430, "collection=holiday-stocking-stuffers", false, "home_shop Stocking_stuffers"),
                HomeNavigationItem.Category2("Men's Clothing", 2131231293, "mens-clothing", false, "home_shop men's clothing"),
                HomeNavigationItem.Category2("Women's Clothing", 2131231481, "womens-clothing", false, "home_shop women's clothing"),
                HomeNavigationItem.Brands("Shop by Brand", 2131231043, "home_shop brands"),
                HomeNavigationItem.Search("Jackets", 2131231283, "category=jackets", false, "home_shop Jackets"),
                HomeNavigationItem.Category2("Footwear", 2131231047, "footwear", false, "home_shop footwear"),
                HomeNavigationItem.Search("Snow Shoes", 2131231419, "category=snowshoeing", false, "home_shop Snow_Shoes"),
                HomeNavigationItem.Search("Back Country", 2131230823, "category=backcountry-skiing", false, "home_shop Back_Country"),
                HomeNavigationItem.Search("Cross Country", 2131230954, "category=cross-country-skiing", false, "home_shop Cross_Country"),
                HomeNavigationItem.Search("Packs", 2131231051, "category=packs", false, "home_shop packs"),
                HomeNavigationItem.Category2("Outlet", 2131231050, null, true, "home_shop outlet")
        )

    /**
     * Also rebuilt on each read. Keep the shared entries in step with holidayMenuItems.
     */
    private val defaultMenuItems: List<HomeNavigationItem> get() = listOf(
            HomeNavigationItem.Category2("All Products", 2131231041, null, false, "home_shop products"),
            HomeNavigationItem.Category2("Men's Clothing", 2131231293, "mens-clothing", false, "home_shop men's clothing"),
            HomeNavigationItem.Category2("Women's Clothing", 2131231481, "womens-clothing", false, "home_shop women's clothing"),
            HomeNavigationItem.Brands("Shop by Brand", 2131231043, "home_shop brands"),
            HomeNavigationItem.Search("Cycling", 2131230956, "cycling", false, "home_shop cycling"),
            HomeNavigationItem.Search("Running", 2131231398, "running", false, "home_shop running"),
            HomeNavigationItem.Search("Camping", 2131230895, "camping", false, "home_shop camping"),
            HomeNavigationItem.Search("Cooking", 2131230948, "cooking", false, "home_shop cooking"),
            HomeNavigationItem.Search("Jackets", 2131231283, "category=jackets", false, "home_shop Jackets"),
            HomeNavigationItem.Category2("Footwear", 2131231047, "footwear", false, "home_shop footwear"),
            HomeNavigationItem.Search("Socks", 2131231052, "category=socks", false, "home_shop socks"),
            HomeNavigationItem.Search("Bottles", 2131231042, "category=water-bottles-flasks-and-jugs", false, "home_shop bottles"),
            HomeNavigationItem.Search("Packs", 2131231051, "category=packs", false, "home_shop packs"),
            HomeNavigationItem.Search("Deals", 2131231045, "facet=scd-deals", false, "home_shop deals"),
            HomeNavigationItem.Category2("Outlet", 2131231050, null, true, "home_shop outlet")
    )

    // Holds the promos back until the first promo image has been requested and settled
    private fun Observable<HomePromos>.attachPromoImages(): Observable<HomePromos> =
            flatMap(PromoImageGate)
}
