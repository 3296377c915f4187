package com.lanvenix.rei.ui.product

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.valrivio.mobile.model.store.RetailStore
import com.lanvenix.rei.R
import com.lanvenix.rei.ReiApplication
import com.lanvenix.rei.analytics.AnalyticsTracker
import com.lanvenix.rei.api.CartPresenter
import com.lanvenix.rei.event.ProductDetailsEvent
import com.lanvenix.rei.event.QueryEvent
import com.lanvenix.rei.model.bundle.BundleUIObject
import com.lanvenix.rei.model.product.CustomGiftCard
import com.lanvenix.rei.model.product.ProductDetails
import com.lanvenix.rei.model.product.ProductVariation
import com.lanvenix.rei.themes.ThemeableFragment
import com.lanvenix.rei.ui.dialog.bundle.BundleDialog
import com.lanvenix.rei.ui.product.components.bundles.BundleContainerView
import com.lanvenix.rei.ui.product.components.cart.AddToCartContainerView
import com.lanvenix.rei.ui.product.components.colorsize.PDPVariantSelectionView
import com.lanvenix.rei.ui.product.components.deliveryoptions.DeliveryOptionsView
import com.lanvenix.rei.ui.product.components.header.ProductDetailsHeaderView
import com.lanvenix.rei.ui.product.components.moreoptions.PDPMoreOptionsView
import com.lanvenix.rei.ui.product.components.pdpcarousel.MediaItem
import com.lanvenix.rei.ui.product.components.pdpcarousel.PDPProductCarouselContainerView
import com.lanvenix.rei.ui.product.components.photoandvideo.PhotoAndVideoViewerFragment
import com.lanvenix.rei.ui.product.view.ProductVariantSelectionView
import com.lanvenix.rei.ui.wishlist.WishlistSelectFragment
import com.lanvenix.rei.util.AndroidUtil
import com.lanvenix.rei.util.ErrorParsing
import com.lanvenix.rei.util.ToastUtils
import org.greenrobot.eventbus.Subscribe
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.Subscriptions
import unnamed.ProductRepository
import unnamed.ProductRepositoryImpl
import unnamed.SchedulerProvider
import unnamed.UnaryFunction

/**
 * The product page. Callers open it with [newInstance] (a product id, style or sku, as search
 * results, deep links, the cart, orders and wish lists hold it) or [newInstanceWithColor] (the
 * barcode result and the search colour swatches: the second value is a colour label or a UPC,
 * whose variation is chosen when the product has loaded).
 *
 * It loads the product from the product endpoint and shows the media carousel, the header (brand,
 * name, price or price range, rating), the colour and size pickers, add to cart, add to wish list,
 * the delivery options, bundles, reviews, and rows that open the product's other screens (photos
 * and videos, features and specs, shipping details, accessories, find in stores); the
 * recommendations fragment sits at the bottom.
 */
class ProductDetailsFragment : ThemeableFragment(), CartPresenter.CartView,
    ProductVariantSelectionView.ProductVariantSelectionListener,
    PDPMoreOptionsView.MoreOptionsListener, ProductDetailsHeaderView.Callback,
    ProductRecommendationsFragment.RecommendationsListener {

    companion object {
        const val ARG_PRODUCT_ID = "ARG_PRODUCT_ID"
        const val ARG_SELECTED_COLOR = "ARG_SELECTED_COLOR"
        const val TAG_RECOMMENDATIONS = "TAG_PRODUCT_RECS"
        const val TAG_BUNDLE_DIALOG = "TAG_BUNDLE_DIALOG"

        @JvmStatic
        fun newInstance(productId: String?): ProductDetailsFragment = newInstanceWithColor(productId, null)

        @JvmStatic
        fun newInstanceWithColor(productId: String?, colorOrUpc: String?): ProductDetailsFragment {
            val fragment = ProductDetailsFragment()
            fragment.arguments = Bundle().apply {
                putString(ARG_PRODUCT_ID, productId)
                putString(ARG_SELECTED_COLOR, colorOrUpc)
            }
            return fragment
        }
    }

    /** Swapped out by tests and by nothing else. */
    var repository: ProductRepository = ProductRepositoryImpl()

    var productDetails: ProductDetails? = null
        private set
    var selectedVariation: ProductVariation? = null
        private set
    private var selectedColor: String? = null
    private var selectedSize: String? = null
    private var quantity = 1
    private var membershipSelected = false
    private var selectedStore: RetailStore? = null
    private var bundle: BundleUIObject? = null

    private var loadSubscription: Subscription = Subscriptions.unsubscribed()
    private val cartPresenter = CartPresenter(this)

    private var header: ProductDetailsHeaderView? = null

    override fun getLayoutResId(): Int =
        R.layout.fragment_product_details

    val productId: String?
        get() = arguments?.getString(ARG_PRODUCT_ID)

    override fun getDefaultTheme(): THEME =
        if (productDetails?.isGarage == true) THEME.OUTLET else THEME.CO_OP

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        header = ProductDetailsHeaderView(view.context, this).also {
            view.findViewById<FrameLayout>(R.id.pdpHeaderContainer).addView(it)
        }
        view.findViewById<PDPVariantSelectionView>(R.id.pdpVariants).setProductVariantSelectListener(this)
        view.findViewById<AddToCartContainerView>(R.id.pdpAddToCart).apply {
            addToCartClicked = { isMembershipSelected -> onAddToCartClicked(isMembershipSelected) }
            addToWishListClicked = { onAddToWishListClicked() }
            quantityChangedCallback = { quantity = it }
            reiMembershipCheckedChangeCallback = { membershipSelected = it }
            messageCallback = { ToastUtils.showShortToast(it) }
        }
        view.findViewById<DeliveryOptionsView>(R.id.pdpDeliveryOptions).changeStoreCallback = { openFindInStores() }
        view.findViewById<BundleContainerView>(R.id.pdpBundles).apply {
            bundleSelectedCallback = { item -> pushFragment(newInstance(item.sku)) }
            bundleDownloadedCallback = { bundle = it }
        }
        view.findViewById<View>(R.id.pdpPhotosAndVideos).setOnClickListener { openPhotosAndVideos(0) }
        // A tap on the carousel opens the full-screen viewer on that page, with the carousel's
        // photos and videos.
        view.findViewById<PDPProductCarouselContainerView>(R.id.pdpCarousel).mediaSelectedCallback =
            UnaryFunction { (position, items) -> openPhotosAndVideos(position, items) }
        view.findViewById<View>(R.id.pdpAccessories).setOnClickListener { openAccessories() }
        view.findViewById<View>(R.id.pdpFindInStores).setOnClickListener { openFindInStores() }

        val loaded = productDetails
        if (loaded != null) {
            bindProduct(loaded)
        } else {
            loadProduct()
        }
    }

    override fun onResume() {
        super.onResume()
        productDetails?.let { setToolbarTitle(it.productName) }
    }

    override fun onStart() {
        super.onStart()
        ReiApplication.getAppState().register(this)
    }

    override fun onStop() {
        ReiApplication.getAppState().unregister(this)
        super.onStop()
    }

    /** A restriction row of the delivery options (or another info line) posts its message: it shows in a dialog. */
    @Subscribe
    fun onInfoRequested(event: QueryEvent) {
        if (!isVisible) return
        AlertDialog.Builder(requireContext()).setMessage(event.query).setPositiveButton(android.R.string.ok, null).show()
    }

    override fun onDestroyView() {
        loadSubscription.unsubscribe()
        header = null
        super.onDestroyView()
    }

    /** Loads the product again, e.g. after the host learns it changed. */
    fun reloadProduct() {
        productDetails = null
        selectedVariation = null
        if (view != null) {
            loadProduct()
        }
    }

    private fun loadProduct() {
        val id = productId
        if (id.isNullOrEmpty()) {
            showError(getString(R.string.currentlyUnavailable))
            return
        }
        showLoading(true)
        loadSubscription.unsubscribe()
        loadSubscription = repository.getProductDetails(id)
            .subscribeOn(SchedulerProvider.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ details ->
                productDetails = details
                AnalyticsTracker.trackFormatted("product details_view_%s", details.sku)
                if (view != null) bindProduct(details)
            }, { error ->
                if (view != null) showError(ErrorParsing.getErrorMessage(error))
            })
    }

    private fun showLoading(loading: Boolean) {
        val root = view ?: return
        root.findViewById<ProgressBar>(R.id.pdpProgress).visibility = if (loading) View.VISIBLE else View.GONE
        root.findViewById<TextView>(R.id.pdpError).visibility = View.GONE
        if (loading) root.findViewById<LinearLayout>(R.id.pdpContent).visibility = View.GONE
    }

    private fun showError(message: String?) {
        val root = view ?: return
        root.findViewById<ProgressBar>(R.id.pdpProgress).visibility = View.GONE
        root.findViewById<LinearLayout>(R.id.pdpContent).visibility = View.GONE
        root.findViewById<TextView>(R.id.pdpError).apply {
            visibility = View.VISIBLE
            text = message ?: getString(R.string.currentlyUnavailable)
        }
    }

    private fun bindProduct(details: ProductDetails) {
        val root = view ?: return
        showLoading(false)
        root.findViewById<LinearLayout>(R.id.pdpContent).visibility = View.VISIBLE
        refreshTheme()
        setToolbarTitle(details.productName)

        if (selectedVariation == null) {
            selectedVariation = preselectedVariation(details)
            selectedColor = selectedVariation?.colorLabel ?: selectedColor
            selectedSize = selectedVariation?.sizeLabel
        }
        val variation = selectedVariation

        root.findViewById<PDPProductCarouselContainerView>(R.id.pdpCarousel).loadProduct(details, 0)
        header?.setProduct(details, variation)
        header?.setBadge(details, variation)
        root.findViewById<PDPVariantSelectionView>(R.id.pdpVariants).apply {
            setCurrentSemanticStyle(AndroidUtil.getCurrentSemanticStyle(context))
            setProduct(details, variation, details.isGarage, ArrayList(details.variantPrices), selectedColor)
            setSoldOutVisible(details.isSoldOutOrUnavailable)
        }
        root.findViewById<AddToCartContainerView>(R.id.pdpAddToCart)
            .updateProduct(details, variation, quantity, membershipSelected)
        root.findViewById<DeliveryOptionsView>(R.id.pdpDeliveryOptions).bindProductDetails(details)
        root.findViewById<BundleContainerView>(R.id.pdpBundles).initializeData(details, null)
        root.findViewById<PDPMoreOptionsView>(R.id.pdpMoreOptions)
            .bindProductDetails(details, AndroidUtil.getCurrentSemanticStyle(root.context), this)
        root.findViewById<View>(R.id.pdpAccessories).visibility =
            if (details.relatedProducts.isNullOrEmpty()) View.GONE else View.VISIBLE

        if (childFragmentManager.findFragmentByTag(TAG_RECOMMENDATIONS) == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.pdpRecommendations, ProductRecommendationsFragment.newInstance(details), TAG_RECOMMENDATIONS)
                .commitAllowingStateLoss()
        }
    }

    /**
     * The variation named by the second factory argument (a colour label or a UPC), else the only
     * variation of a single-variation product, else none.
     */
    private fun preselectedVariation(details: ProductDetails): ProductVariation? {
        val wanted = arguments?.getString(ARG_SELECTED_COLOR)
        val variations = details.variations ?: return null
        if (!wanted.isNullOrEmpty()) {
            variations.firstOrNull { it.upcCodes?.contains(wanted) == true }?.let { return it }
            variations.firstOrNull { wanted.equals(it.colorLabel, ignoreCase = true) }?.let { byColor ->
                selectedColor = byColor.colorLabel
                // A colour alone does not name a sku unless that colour comes in one size.
                return variations.singleOrNull { it.colorLabel == byColor.colorLabel }
            }
        }
        return variations.singleOrNull()
    }

    // --- colour and size pickers ---

    override fun onColorSelected(color: String?) {
        selectedColor = color
        val details = productDetails ?: return
        view?.findViewById<PDPProductCarouselContainerView>(R.id.pdpCarousel)
            ?.loadProductWithSelection(details, selectedSize, selectedColor, 0)
    }

    override fun onSizeSelected(size: String?) {
        selectedSize = size
    }

    override fun onVariantSelected(variation: ProductVariation?) {
        selectedVariation = variation
        val details = productDetails ?: return
        header?.setProduct(details, variation)
        header?.setBadge(details, variation)
        view?.findViewById<PDPVariantSelectionView>(R.id.pdpVariants)?.updateBackorderMessage()
        view?.findViewById<AddToCartContainerView>(R.id.pdpAddToCart)
            ?.updateProduct(details, variation, quantity, membershipSelected)
    }

    override fun onSelectionStateChanged(isComplete: Boolean) {
        if (!isComplete) onVariantSelected(null)
    }

    override fun onVariantDetails(size: String?, availability: String?, isFavorite: Boolean?) {}

    override fun onPricesLoaded(newFavoritePrices: List<Double>?) {}

    override fun onReset() {
        selectedColor = null
        selectedSize = null
        onVariantSelected(null)
    }

    // --- add to cart ---

    private fun onAddToCartClicked(isMembershipSelected: Boolean) {
        val details = productDetails ?: return
        val variation = selectedVariation
        if (variation == null) {
            view?.findViewById<PDPVariantSelectionView>(R.id.pdpVariants)?.expandSizePicker()
            ToastUtils.showShortToast(getString(R.string.please_select_a, details.sizeLabel ?: ""))
            return
        }
        membershipSelected = isMembershipSelected
        cartPresenter.addItem(details, variation, quantity, details.isGarage)
    }

    override fun showProgress2() {
        view?.findViewById<AddToCartContainerView>(R.id.pdpAddToCart)?.setAddToCartButtonState(false)
    }

    override fun showAddedMessage(messageType: String?, product: ProductDetails?, productVariation: ProductVariation?, quantity: Int) {
        view?.findViewById<AddToCartContainerView>(R.id.pdpAddToCart)
            ?.showAddedFeedback(getString(R.string.product_added_to_cart))
        // A product sold with curated parts (a bike without its pedals) reminds of them once it is
        // in the cart; the reminder's pick opens that product's page.
        bundle?.let { shown ->
            BundleDialog.newInstance(shown).apply {
                itemSelectedCallback = { item -> this@ProductDetailsFragment.pushFragment(ProductDetailsFragment.newInstance(item.sku)) }
            }.show(childFragmentManager, TAG_BUNDLE_DIALOG)
        }
    }

    override fun showError(msg: String?, error: Throwable?) {
        view?.findViewById<AddToCartContainerView>(R.id.pdpAddToCart)?.setAddToCartButtonState(true)
        ToastUtils.showShortToast(msg ?: getString(R.string.product_add_to_cart_error))
    }

    override fun showSplashPage(product: ProductDetails?) {}

    override fun showGiftCardAdded(messageType: String?, giftCard: CustomGiftCard?) {}

    // --- wish list ---

    /**
     * Opens the wish-list picker for the chosen sku. The picker posts WishListItemSelectedEvent,
     * on which the home screen adds the item to the chosen list.
     */
    private fun onAddToWishListClicked() {
        val sku = selectedVariation?.sku
        if (sku == null) {
            view?.findViewById<PDPVariantSelectionView>(R.id.pdpVariants)?.expandSizePicker()
            return
        }
        pushFragment(WishlistSelectFragment.newInstance(sku))
    }

    // --- the product's other screens ---

    private fun productArgs(): Bundle = Bundle().apply { putParcelable("KEY_PRODUCT_DETAILS", productDetails) }

    private fun openPhotosAndVideos(position: Int, media: List<MediaItem>? = null) {
        val details = productDetails ?: return
        val items = media ?: details.images.map { MediaItem.PhotoItem(it.mediaId, it.color, null) }
        pushFragment(PhotoAndVideoViewerFragment.newInstance(details.isGarage, position, items, null))
    }

    private fun openAccessories() {
        productDetails ?: return
        pushFragment(ProductAccessoriesFragment().apply { arguments = productArgs() })
    }

    /** Store availability is per sku: without a chosen one the size picker opens, as for the wish list. */
    private fun openFindInStores() {
        val details = productDetails ?: return
        if (selectedVariation == null) {
            view?.findViewById<PDPVariantSelectionView>(R.id.pdpVariants)?.expandSizePicker()
            return
        }
        pushFragment(ProductFindInStoresFragment().apply {
            arguments = Bundle().apply {
                putParcelable("KEY_PRODUCT", details)
                putParcelable("KEY_VARIANT", selectedVariation)
            }
        })
    }

    /** Reviews, from the header's rating and the more-options row. */
    fun onReviewClicked() {
        val details = productDetails ?: return
        pushFragment(ProductReviewsFragment.newInstance(details))
    }

    override fun onReviewClick() = onReviewClicked()

    override fun onReviewsClicked(details: ProductDetails) = onReviewClicked()

    override fun onBrandClicked(brand: String) {}

    /** Features and specs. */
    override fun onFirstOptionClick() {
        val details = productDetails ?: return
        pushFragment(ProductFeaturesSpecsFragment.newInstance(details))
    }

    /** Shipping details of the chosen variation. */
    override fun onSecondOptionClick() {
        val details = productDetails ?: return
        pushFragment(ProductShippingDetailsFragment.newInstance(details, selectedVariation))
    }

    override fun onRecommendationsLoaded(productId: String?, products: MutableList<com.lanvenix.rei.util.RecommendationUtils.RecommendedItem>?) {}

    /** The store picked in the store list: the pickup option shows it. */
    fun setSelectedStore(store: RetailStore?, estimatedPickupDate: Long?) {
        selectedStore = store
        view?.findViewById<DeliveryOptionsView>(R.id.pdpDeliveryOptions)
            ?.bindPickupStore(store, store != null, null, false, estimatedPickupDate)
    }

    /** Called once the product disclaimer was accepted: the page loads as usual. */
    fun onDisclaimerAccepted() {
        if (productDetails == null && view != null) loadProduct()
    }

    /** The full-screen photo viewer was closed: nothing on this page depends on the answer. */
    fun onPhotoEnlargeResult(event: ProductDetailsEvent?, enlarged: Boolean?) {}
}
