/*
 * Drives the home screen: it wires the child views to click handlers, binds the view model's
 * LiveData streams to those views, and turns clicks into analytics events plus fragment pushes or
 * calls on the host activity. Views are fetched through a per-view cache that is emptied in
 * onDestroyView, so lookups made while a view exists reuse the same instances. Lifecycle and
 * hide/show callbacks keep the promo pager's auto paging, the activity's overlay view and the view
 * model's visibility flag in step, and TalkBack turns auto paging and infinite scroll off. App-bar
 * scrolling fades a scrim, and a launch-settings event refreshes the banner and the membership
 * data while the screen is shown.
 */
package com.lanvenix.rei.ui.home

import android.Manifest
import android.animation.LayoutTransition
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.viewModels
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.appbar.AppBarLayout
import com.valrivio.domain.rei.home.model.HomeCallToAction
import com.valrivio.domain.rei.home.model.HomeMarketingData
import com.valrivio.domain.rei.home.model.HomeMemberData
import com.valrivio.domain.rei.home.model.HomeNavigationData
import com.valrivio.domain.rei.home.model.HomeNavigationItem
import com.valrivio.mobile.model.marketing.Promo
import com.valrivio.mobile.model.user.MembershipType
import com.lanvenix.rei.R
import com.lanvenix.rei.ReiApplication
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.analytics.AnalyticsTracker
import com.lanvenix.rei.api.TorvoRiaManager
import com.lanvenix.rei.event.LaunchSettingsChangedEvent
import com.lanvenix.rei.model.ShopLandingUrl
import com.lanvenix.rei.model.torvoria.RichRecommendationResponse
import com.lanvenix.rei.ui.WebviewFragment
import com.lanvenix.rei.ui.account.AccountOverviewFragment
import com.lanvenix.rei.ui.base.BaseLiveDataFragment
import com.lanvenix.rei.ui.base.BaseViewModel
import com.lanvenix.rei.ui.brands.BrandsFragment
import com.lanvenix.rei.ui.classevent.ClassEventHubFragment
import com.lanvenix.rei.ui.drawer.NavigationSource
import com.lanvenix.rei.ui.home.view.HomeCallToActionView
import com.lanvenix.rei.ui.home.view.HomeMarketingPromoIndicatorView
import com.lanvenix.rei.ui.home.view.HomeMarketingPromoViewPager
import com.lanvenix.rei.ui.home.view.HomeNavigationView
import com.lanvenix.rei.ui.home.view.HomeRecommendationsView
import com.lanvenix.rei.ui.home.view.HomeSearchView
import com.lanvenix.rei.ui.home.view.HomeWelcomeView
import com.lanvenix.rei.ui.login.LoginActivity
import com.lanvenix.rei.ui.login.SimpleLoginFragment
import com.lanvenix.rei.ui.product.ProductDetailsFragment
import com.lanvenix.rei.ui.search.CategoriesFragment
import com.lanvenix.rei.ui.search.SearchProductFragment
import com.lanvenix.rei.ui.util.view.BannerMessageView
import com.lanvenix.rei.util.AndroidUtil
import com.lanvenix.rei.util.PermissionUtil
import com.lanvenix.rei.util.RecommendationUtils.RecommendedItem as RichRecommendedProduct
import com.lanvenix.rei.util.nonNullObserve as observeNonNull
import com.lanvenix.rei.util.visible as setVisible
import com.urbanairship.UAirship
import kotlin.math.abs
import unnamed.NetworkUtil
import unnamed.UnaryFunction
import org.greenrobot.eventbus.Subscribe

/**
 * Acts as its own app-bar offset listener and accessibility-state listener; both are attached
 * while the view is set up in onViewCreated and detached in onDestroyView, so each view instance
 * registers them once.
 */
class HomeFragment : BaseLiveDataFragment(), AppBarLayout.OnOffsetChangedListener, AccessibilityManager.AccessibilityStateChangeListener {

    override fun getLayoutResId() = R.layout.fragment_home

    /**
     * Scoped to this fragment, so hiding and showing the fragment keeps the same view model and
     * its LiveData values.
     */
    private val viewModel: HomeViewModel by viewModels()

    // views looked up by id, kept until the view is destroyed
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * create() gives the fragment an empty arguments Bundle, so code reading arguments finds a
     * Bundle rather than null.
     */
    companion object Factory {
        @JvmStatic
        fun create() = HomeFragment().apply {
            arguments = Bundle()
        }
    }

    /**
     * On a cache miss, looks the id up under the root view and stores the result, even when it is
     * null; a stored null is looked up again on the next call. When there is no root view, it
     * returns without touching the cache.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewById(id: Int): T {
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var view = cache[id]
        if (view == null) {
            val root = getView() ?: return null as T
            view = root.findViewById(id)
            cache[id] = view
        }
        return view as T
    }

    /**
     * Must run when the view is destroyed; otherwise a recreated view would get views from the old
     * hierarchy back from the cache.
     */
    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun getViewModel(): BaseViewModel = viewModel

    //region Lifecycle start
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The same home page event is sent again from onHiddenChanged when the fragment is shown
        // and from onResume when it is visible.
        AnalyticsTracker.trackCustomEvent("rei:home",
                "rei_commerce",
                "homepage",
                true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pairs with the removal in onDestroyView; the fragment itself receives onOffsetChanged.
        findViewById<AppBarLayout>(ViewIds.appBar).addOnOffsetChangedListener(this)

        initCallToActionView()
        initSearchView()
        initPromoView()
        initNavigationView()
        initRecommendationViews()
        initShortcutButtons()

        // Also repeated every time the fragment is unhidden.
        refreshPushChannel()

        // enable bindings
        viewModel.memberData.observeNonNull(viewLifecycleOwner, { onMemberData(it) })
        // Uses plain observe rather than the non-null variant, so a null call to action reaches
        // bindCallToAction and clears the view.
        viewModel.callToAction.observe(viewLifecycleOwner, { bindCallToAction(it) })
        viewModel.marketingData.observeNonNull(viewLifecycleOwner, { onMarketingData(it) })
        viewModel.membershipData.observeNonNull(viewLifecycleOwner, { onNavigationData(it) })
        viewModel.primaryRecommendations.observeNonNull(viewLifecycleOwner, { onRecommendedProducts(it) })
        viewModel.secondaryRecommendations.observeNonNull(viewLifecycleOwner, { onTopDealProducts(it) })
    }
    //endregion

    //region Lifecycle stop
    override fun onDestroyView() {
        super.onDestroyView()

        // Runs before clearViewCache, so the lookup still returns the same app bar that received
        // the listener.
        findViewById<AppBarLayout>(ViewIds.appBar).removeOnOffsetChangedListener(this)

        // Removes the listener that initPromoView added, so a destroyed view no longer gets
        // accessibility callbacks.
        val manager = activity?.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
        manager?.removeAccessibilityStateChangeListener(this)

        clearViewCache()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // The view model gets the hidden flag itself, not a visible flag; onStart passes it the
        // same way.
        viewModel.onViewVisibilityChanged(hidden)
        // The activity's overlay is shown while this fragment is hidden and hidden while it is
        // shown.
        activity?.findViewById<View>(ViewIds.overlayView)?.setVisible(hidden)

        // Auto paging needs both conditions: shown and TalkBack off. For example, shown with
        // TalkBack on gives false.
        findViewById<HomeMarketingPromoViewPager>(ViewIds.marketingPromoView).autoPage = !hidden && !isTalkBackEnabled()

        if (!hidden) {
            // Reattaches the product click listeners on both recommendation views every time the
            // fragment is shown again.
            initRecommendationViews()
            refreshPushChannel()
            findViewById<BannerMessageView>(ViewIds.bannerView).updateBannerVisibility()
            AnalyticsTracker.trackCustomEvent("rei:home",
                    "rei_commerce",
                    "homepage",
                    true)
        }
    }

    override fun onPause() {
        super.onPause()
        // Paging always stops when paused; onResume turns it back on only if the fragment is shown
        // and TalkBack is off.
        findViewById<HomeMarketingPromoViewPager>(ViewIds.marketingPromoView).autoPage = false
    }

    override fun onResume() {
        super.onResume()

        activity?.findViewById<View>(ViewIds.overlayView)?.setVisible(isHidden)
        findViewById<HomeMarketingPromoViewPager>(ViewIds.marketingPromoView).autoPage = !isHidden && !isTalkBackEnabled()
        findViewById<BannerMessageView>(ViewIds.bannerView).updateBannerVisibility()
        // Analytics is sent only when the fragment is visible, so resuming while hidden records no
        // page view.
        if (isVisible) {
            AnalyticsTracker.trackCustomEvent("rei:home", "rei_commerce",
                    "homepage", true)
            AnalyticsTracker.trackHomepageActivity()
        }
    }

    override fun onStart() {
        super.onStart()

        viewModel.onViewVisibilityChanged(isHidden)

        // Undone in onStop, so a started fragment holds exactly one registration;
        // launchSettingsChanged is the event handler here.
        ReiApplication.getAppState().register(this)
    }

    override fun onStop() {
        super.onStop()

        // Once stopped, the overlay is forced visible regardless of the hidden state.
        activity?.findViewById<View>(ViewIds.overlayView)?.setVisible(true)

        ReiApplication.getAppState().unregister(this)
    }
    //endregion

    private fun isTalkBackEnabled(): Boolean = context?.let {
        // Without an attached context this returns false, so the promo pager is treated as if
        // TalkBack were off.
        AndroidUtil.getAccessibilityMode(it) == AndroidUtil.Mode.TALK_BACK
    } ?: false

    //region Init

    private fun initCallToActionView() {
        findViewById<HomeCallToActionView>(ViewIds.callToActionView).apply {
            // Both listeners route to this fragment; only the action click can push a new screen.
            dismissClickListener = UnaryFunction { onCallToActionDismissClick(it) }
            actionClickListener = UnaryFunction { onCallToActionClick(it) }
        }
    }

    private fun initShortcutButtons() {
        // The membership button goes to one of two web pages depending on the membership type in
        // openMembership.
        findViewById<FrameLayout>(ViewIds.membershipButton).setOnClickListener { openMembership() }
        findViewById<FrameLayout>(ViewIds.classEventsButton).setOnClickListener { openClassEvents() }
    }

    private fun refreshPushChannel() {
        with(UAirship.shared()) {
            q().u()
        }
    }

    private fun initNavigationView() {
        findViewById<HomeNavigationView>(ViewIds.navigationView).clickListener = UnaryFunction { onNavigationItemClick(it) }
    }

    private fun initPromoView() {
        // The listener stays attached until onDestroyView; if the service lookup fails, nothing is
        // registered.
        with(activity?.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager) {
            this?.addAccessibilityStateChangeListener(this@HomeFragment)
        }

        with(findViewById<HomeMarketingPromoViewPager>(ViewIds.marketingPromoView)) {
            clickListener = UnaryFunction { onMarketingPromoClick(it) }
            // With TalkBack on, both automatic paging and wrap-around scrolling are off, leaving
            // paging under the user's control.
            autoPage = !isTalkBackEnabled()
            infiniteScroll = !isTalkBackEnabled()
            offscreenPageLimit = 2
        }

        // The indicator is tied to the same cached pager instance that the line above configures.
        findViewById<HomeMarketingPromoIndicatorView>(ViewIds.marketingPromoIndicatorView).pager = findViewById(ViewIds.marketingPromoView)
    }

    private fun initRecommendationViews() {
        findViewById<HomeRecommendationsView>(ViewIds.recommendationsView).apply {
            // Both recommendation views share one click handler, so clicks on primary and top-deal
            // items are reported and opened in the same way.
            productClickListener = { response, recommendedItem -> onRecommendedProductClick(response, recommendedItem) }
        }

        findViewById<HomeRecommendationsView>(ViewIds.topDealsView).apply {
            productClickListener = { response, recommendedItem -> onRecommendedProductClick(response, recommendedItem) }
        }
    }

    private fun initSearchView() {
        findViewById<HomeSearchView>(ViewIds.searchView).apply {
            // Needs HomeActivity as host, since the cast fails otherwise; after handing the text
            // over, the inner query view is emptied with submit set to false, so clearing does not
            // start another search.
            queryListener = {
                (activity as HomeActivity).handleSearchText(it)
                (this@HomeFragment.findViewById<HomeSearchView>(ViewIds.searchView).findViewById(ViewIds.queryView) as SearchView).setQuery("", false)
            }

            // Each tap is tracked; the scanner starts only when the camera permission is already
            // held, otherwise the permission request is made first.
            barcodeClickListener = {
                with(activity as HomeActivity) {
                    AnalyticsTracker.trackFormatted("rei:barcode_scan")

                    if (PermissionUtil.lacksPermission(this, Manifest.permission.CAMERA)) {
                        requestCameraPermission()
                    } else {
                        launchBarcodeScanner()
                    }
                }
            }
        }
    }

    //endregion

    //region Actions

    private fun onCallToActionClick(callToAction: HomeCallToAction) {
        // Only LOGIN opens a screen; any other call to action does nothing on click.
        if (callToAction == HomeCallToAction.LOGIN) {
            AnalyticsTracker.trackFormatted("home_cta_login_action")
            pushFragment(SimpleLoginFragment.newInstance(LoginActivity.NavigationSource.HOME_CTA))
        }
    }

    private fun bindCallToAction(callToAction: HomeCallToAction?) {
        findViewById<HomeCallToActionView>(ViewIds.callToActionView).callToAction = callToAction
    }

    private fun onCallToActionDismissClick(callToAction: HomeCallToAction) {
        this@HomeFragment.findViewById<LinearLayout>(ViewIds.homeContentView).apply {
            layoutTransition = LayoutTransition() // entire content will animate closed
        }

        // The content view's transition is set only around this call, so only changes made during
        // it animate.
        viewModel.onCallToActionClicked(callToAction)

        this@HomeFragment.findViewById<LinearLayout>(ViewIds.homeContentView).layoutTransition = null // reset animation for future changes

        if (callToAction == HomeCallToAction.LOGIN) {
            AnalyticsTracker.trackFormatted("home_cta_login_dismiss")
        }
    }

    private fun openClassEvents() {
        AnalyticsTracker.trackFormatted("home_shop classes")
        pushFragment(ClassEventHubFragment.create())
    }

    private fun openMembership() {
        // No member data yet (null) counts as non-primary, so the join page opens; a PRIMARY
        // member gets the benefits page.
        if (viewModel.memberData.value?.type == MembershipType.PRIMARY) {
            AnalyticsTracker.trackFormatted("home_membership benefits")
            pushFragment(WebviewFragment.newMembershipBenefitsFragment())
        } else {
            AnalyticsTracker.trackFormatted("home_discover membership")
            pushFragment(WebviewFragment.newMembershipJoinFragment())
        }
    }

    private fun onMarketingData(marketingData: HomeMarketingData) {
        with(findViewById<HomeMarketingPromoViewPager>(ViewIds.marketingPromoView)) {
            promos = marketingData.promos
            setVisible(true)
        }

        // The shimmer placeholder is hidden once any marketing data arrives, even when the list is
        // empty.
        findViewById<ShimmerFrameLayout>(ViewIds.marketingPromoLoadingView).setVisible(false)
        // The indicator only shows when paging is possible: one promo hides it, three promos show
        // it.
        findViewById<HomeMarketingPromoIndicatorView>(ViewIds.marketingPromoIndicatorView).setVisible(marketingData.promos.size > 1)
    }

    private fun onMarketingPromoClick(promo: Promo) {
        val activity = activity ?: return
        AnalyticsTracker.trackFormatted("home_landing promo_" + promo.campaign)
        // The promo click is tracked even when offline; without a connection no landing page is
        // opened.
        if (NetworkUtil.isConnected(activity)) {
            // go to landing page
            ShopLandingNavigator.handleLandingUrl(activity, ShopLandingUrl.buildShopLandingUrl(promo.uri), NavigationSource.LANDING)
        }
    }

    //endregion

    //region Bindings

    private fun onMemberData(memberData: HomeMemberData) {
        findViewById<HomeWelcomeView>(ViewIds.welcomeView).memberData = memberData

        findViewById<TextView>(ViewIds.exploreBenefitsText).apply {
            // The benefits text follows the same PRIMARY rule that openMembership uses to choose
            // its page.
            setText(if (memberData.type == MembershipType.PRIMARY) {
                R.string.home_explore_member_benefits
            } else {
                R.string.home_explore_discover_benefits
            })
        }

        // Replaced on every member-data update, so the handler always runs against the current
        // activity.
        findViewById<HomeWelcomeView>(ViewIds.welcomeView).memberDetailClicked = {
            activity?.let {
                if (it is HomeActivity) {
                    // Switches to tab index 4; if the current fragment is then an
                    // AccountOverviewFragment, scrolling to the membership section runs after a
                    // 1000 ms delay instead of right away.
                    it.onTabSelected(4)
                    (it.getCurrentFragment() as? AccountOverviewFragment)?.apply {
                        Handler().postDelayed({ scrollToMembership() }, 1000)
                    }
                }
            }
        }
    }

    private fun onNavigationData(navData: HomeNavigationData) {
        // Whole list is replaced on every membership-data update.
        findViewById<HomeNavigationView>(ViewIds.navigationView).categories = navData.items
    }

    private fun onNavigationItemClick(item: HomeNavigationItem) {
        AnalyticsTracker.trackFormatted(item.analyticsTag)

        // Each subtype opens its own screen; the analytics tag above is sent for every item,
        // including any type not matched here.
        when (item) {
            is HomeNavigationItem.Category -> {
                pushFragment(CategoriesFragment.newInstance(item.id, item.outlet))
            }

            is HomeNavigationItem.Search -> {
                pushFragment(SearchProductFragment.newInstance(item.query, item.name))
            }

            is HomeNavigationItem.Brands -> {
                pushFragment(BrandsFragment.newInstance())
            }
        }
    }

    private fun onRecommendedProductClick(response: RichRecommendationResponse, recommendedItem: RichRecommendedProduct) {
        // The click URL is reported and analytics is sent before the details screen opens, which
        // is keyed only by the product id.
        TorvoRiaManager.reportUrl(recommendedItem.product.clickUrl)
        AnalyticsTracker.trackRichRecommendationClick(response, recommendedItem)

        val product = recommendedItem.product
        pushFragment(ProductDetailsFragment.newInstance(product.id))
    }

    private fun onRecommendedProducts(response: RichRecommendationResponse) {
        // Primary recommendations and top deals are bound to two separate views of the same type.
        findViewById<HomeRecommendationsView>(ViewIds.recommendationsView).recommendations = response
    }

    private fun onTopDealProducts(response: RichRecommendationResponse) {
        findViewById<HomeRecommendationsView>(ViewIds.topDealsView).recommendations = response
    }

    //endregion

    override fun onOffsetChanged(appBar: AppBarLayout, verticalOffset: Int) {
        // The fade depends on how far the bar has moved relative to its full scroll range: a bar
        // at y = -150 with a range of 300 gives alpha 0.5, and a fully collapsed bar gives 1.
        val factor = abs(appBar.y / appBar.totalScrollRange)
        findViewById<View>(ViewIds.scrimOverlayView).alpha = factor
    }

    /**
     * Suppressed because the event bus calls this method through its annotation, not by name.
     */
    @Suppress("unused")
    @Subscribe
    fun launchSettingsChanged(launchSettingsChangedEvent: LaunchSettingsChangedEvent) {
        // Subscriber events are not guaranteed to arrive on the main thread, so view work is
        // posted there, and only while the fragment is shown (its view may not be on the window yet).
        activity?.runOnUiThread {
            if(view != null && !isHidden) {
                findViewById<BannerMessageView>(ViewIds.bannerView)?.updateBannerVisibility()
                // Membership data is refreshed before the member data is reloaded, and both only
                // while the fragment has a view and is shown.
                viewModel.refreshMembershipData()
                viewModel.loadMemberData()
            }
        }
    }

    /**
     * The enabled flag is ignored; the state is checked again, so only TalkBack, not any
     * accessibility service, turns off auto paging and infinite scroll.
     */
    override fun onAccessibilityStateChanged(enabled: Boolean) {
        val promoView = findViewById<HomeMarketingPromoViewPager>(ViewIds.marketingPromoView)
        promoView.autoPage = !isTalkBackEnabled()
        promoView.infiniteScroll = !isTalkBackEnabled()
    }
}
