/*
 * Renders a product page's purchase section (quantity stepper, total price, add-to-cart and
 * wish-list buttons, pricing notices and a lifetime membership add-on) and passes user actions to
 * the host through nullable callback properties. The host drives it through updateProduct, which
 * stores the product and variation that later quantity clicks and updatePriceForStatus reuse. The
 * quantity label holds the current count: the stepper buttons parse it, change it and re-run
 * updateProduct with the stored selection. The feedback methods drive the ProgressButton's
 * loading, cancelled and success states, and each animation re-enables the button when it resets.
 */
package com.lanvenix.rei.ui.product.components.cart

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.valrivio.mobile.model.user.MembershipType
import com.lanvenix.rei.R
import com.lanvenix.rei.ReiApplication
import com.lanvenix.rei.R.id as ViewIds
import com.lanvenix.rei.analytics.AnalyticsTracker
import com.lanvenix.rei.api.MemberCache
import com.lanvenix.rei.event.MapInfoClickedEvent
import com.lanvenix.rei.model.PriceRange
import com.lanvenix.rei.model.PriceSelectedStatus
import com.lanvenix.rei.model.REIAccountInfo
import com.lanvenix.rei.model.product.ProductCampaign
import com.lanvenix.rei.model.product.ProductDetails
import com.lanvenix.rei.model.product.ProductMessage
import com.lanvenix.rei.model.product.ProductVariation
import com.lanvenix.rei.ui.util.ProgressButton
import com.lanvenix.rei.util.StringUtils
import com.lanvenix.rei.util.ViewUtils
import com.lanvenix.rei.util.visible as setVisible
import java.util.Date

class AddToCartContainerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Receives the membership checkbox state read at click time, so a toggle made after the last
     * updateProduct call is still passed on.
     */
    var addToCartClicked: ((isMembershipSelected: Boolean) -> Unit)? = null
    var addToWishListClicked: (() -> Unit)? = null
    /**
     * Invoked with the first prop65 message text of the current product, or an empty string when
     * that message is null.
     */
    var messageCallback: ((message: String) -> Unit)? = null
    var quantityChangedCallback: ((quantity: Int) -> Unit)? = null
    var requireSelectVariationCallback: (() -> Unit)? = null
    var reiMembershipCheckedChangeCallback: ((Boolean) -> Unit)? = null
    var reiMembershipMessageCallback: (() -> Unit)? = null
    var preOrderCallback: (() -> Unit)? = null

    /**
     * Both bounds are inclusive: with the label at 1, decrement does nothing, and with it at 100,
     * increment does nothing.
     */
    private val minQuantity = 1
    private val maxQuantity = 100

    private var selectedVariation: ProductVariation? = null
    private var selectedProduct: ProductDetails? = null
    /**
     * Last known unit price, used for the total when no variation is given; it stays 0.0 until a
     * variation or status sets it, and a zero total hides the label.
     */
    private var selectedPrice = 0.0

    init {

        // Attaches the layout to this FrameLayout, so every findViewById below depends on ids
        // defined in that layout.
        inflate(context, R.layout.pdp_add_to_cart_section, this)

        findViewById<ImageButton>(ViewIds.btnDecreaseQuantity).setOnClickListener {
            decrementQuantity()
        }
        findViewById<ImageButton>(ViewIds.btnIncreaseQuantity).setOnClickListener {
            incrementQuantity()
        }
        findViewById<ProgressButton>(ViewIds.btnAddToCart).setOnClickListener {
            addToCartClicked?.let {
                it(findViewById<CheckBox>(ViewIds.ckbAddLifeTimeREIMembership).isChecked)
            }
        }
        findViewById<Button>(ViewIds.btnAddToWishList).setOnClickListener {
            addToWishListClicked?.invoke()
        }
    }

    private fun decrementQuantity() {
        // The label must hold a plain integer or toInt throws; updateTotalPrice keeps it that way
        // by writing quantity.toString().
        val qty = findViewById<TextView>(ViewIds.lblQuantity).text.toString().toInt()
        if (qty > minQuantity) {
            findViewById<TextView>(ViewIds.lblQuantity).text = (qty - 1).toString()
            // For example, a label of "3" becomes "2": the callback receives 2, and the total is
            // redrawn for 2 units. If no product is stored yet, updateProduct changes nothing
            // except the label already written here.
            val quantity =
                findViewById<TextView>(ViewIds.lblQuantity).text.toString().toInt()
            quantityChangedCallback?.invoke(quantity)
            updateProduct(
                selectedProduct,
                selectedVariation,
                quantity,
                findViewById<CheckBox>(ViewIds.ckbAddLifeTimeREIMembership).isChecked
            )
        }
    }

    private fun incrementQuantity() {
        val qty = findViewById<TextView>(ViewIds.lblQuantity).text.toString().toInt()
        if (qty < maxQuantity) {
            findViewById<TextView>(ViewIds.lblQuantity).text = (qty + 1).toString()
            val quantity =
                findViewById<TextView>(ViewIds.lblQuantity).text.toString().toInt()
            quantityChangedCallback?.invoke(quantity)
            updateProduct(
                selectedProduct,
                selectedVariation,
                quantity,
                findViewById<CheckBox>(ViewIds.ckbAddLifeTimeREIMembership).isChecked
            )
        }
    }

    /**
     * A members-only campaign on the variation takes priority. The product-wide campaign is used
     * only when there is no variation or it has none. Both checks use the same instant.
     */
    private fun resolveCampaign(details: ProductDetails, variation: ProductVariation?): ProductCampaign? {
        val now = Date()

        return variation?.getFirstActiveMembersOnlyCampaign(now)
            ?: details.getCurrentMopCampaignCommonToAllVariations(now)
    }

    /**
     * With a variation, the choice is delegated to it. Otherwise the price is hidden only when
     * mapVariants is non-empty, matches the variation count and the display range spans under
     * 0.001. For example, three of three mapped at 49.99 to 49.99 hides; 39.99 to 49.99, or two of
     * three mapped, shows.
     */
    private fun shouldHidePriceRange(details: ProductDetails?, variation: ProductVariation?): Boolean {
        if (variation != null) {
            return variation.shouldHidePrice()
        }
        if (details != null) {
            val priceRange = details.displayPriceRange
            val variantsMap = details.mapVariants
            if (variantsMap.isNotEmpty()) {
                return if (variantsMap.size == details.variations.size) {
                    (priceRange.toPrice - priceRange.fromPrice) < 0.001
                } else {
                    false
                }
            }
        }
        return false
    }

    private fun updateGarageState(details: ProductDetails?) {
        details?.isGarage
    }

    /**
     * Hides the total and shows a link-coloured notice with an info icon in its place; tapping it
     * posts a MapInfoClickedEvent.
     */
    private fun showPriceMapInfo() {
        findViewById<TextView>(ViewIds.lblTotalPrice).setVisible(false)
        findViewById<TextView>(ViewIds.productPriceMapInfo).setVisible(true)
        findViewById<TextView>(ViewIds.productPriceMapInfo).setTextColor(
            ContextCompat.getColor(
                context,
                com.lanvenix.rei.util.AndroidUtil.getThemeStrategy(context).textLinkColor
            )
        )
        findViewById<TextView>(ViewIds.productPriceMapInfo).setCompoundDrawablesRelativeWithIntrinsicBounds(
            null, null, ContextCompat.getDrawable(context, com.lanvenix.rei.R.drawable.ic_info_inline), null
        )
        findViewById<TextView>(ViewIds.productPriceMapInfo).compoundDrawablePadding = ViewUtils.dpToPx(5F, context)
        // The tint reads currentTextColor, so it relies on setTextColor above having run first for
        // the icon to match the text.
        findViewById<TextView>(ViewIds.productPriceMapInfo).compoundDrawableTintList =
            ColorStateList.valueOf(findViewById<TextView>(ViewIds.productPriceMapInfo).currentTextColor)
        findViewById<TextView>(ViewIds.productPriceMapInfo).text = context.getString(com.lanvenix.rei.R.string.price_displays_in_cart)
        findViewById<TextView>(ViewIds.productPriceMapInfo).setOnClickListener(PriceMapInfoClickListener)
    }

    /**
     * Precedence is hidden price, then backorder, then pre-order, so a backorder variation with a
     * hidden price gets the plain label. A null variation leaves the button text unchanged. Both
     * the shown text and the default label are set to the same string.
     */
    private fun updateAddToCartLabel(variation: ProductVariation?) {
        if (variation != null) {
            val label = when {
                variation.shouldHidePrice() -> context.getString(com.lanvenix.rei.R.string.product_add_to_cart)
                variation.isBackorder -> context.getString(com.lanvenix.rei.R.string.product_add_to_cart_backorder)
                variation.isPreOrder -> context.getString(com.lanvenix.rei.R.string.product_add_to_cart_preorder)
                else -> context.getString(com.lanvenix.rei.R.string.product_add_to_cart)
            }
            findViewById<ProgressButton>(ViewIds.btnAddToCart).setText(label)
            findViewById<ProgressButton>(ViewIds.btnAddToCart).setDefaultLabel(label)
        }
    }

    /**
     * The label shows only when the product has variations and a first prop65 message. Null
     * details hides it.
     */
    private fun updateCaResidentsMessage(details: ProductDetails?) {
        details?.let {
            val hasVariations = it.variations.isNotEmpty()
            val messages = details.prop65Messages
            val caMessage = messages.firstOrNull()
            val hasCaMessage = caMessage != null
            findViewById<TextView>(ViewIds.lblCAResidents).setVisible(hasVariations &&
                    hasCaMessage)
            findViewById<TextView>(ViewIds.lblCAResidents).setOnClickListener(
                CaResidentsMessageClickListener(caMessage, this)
            )
        } ?: run {
            findViewById<TextView>(ViewIds.lblCAResidents).setVisible(false)
        }
    }

    /**
     * In the visible-price branch, with a variation, the total is quantity times its price: 3 ×
     * 19.99 gives 59.97, formatted by CURRENCY_FORMAT. The garage grey colour takes precedence
     * over the sale colour.
     */
    private fun updateTotalPrice(variation: ProductVariation?, quantity: Int) {
        if (shouldHidePriceRange(selectedProduct, variation)) {
            showPriceMapInfo()
        } else {
            findViewById<TextView>(ViewIds.productPriceMapInfo).setVisible(false)
            variation?.let {
                selectedPrice = it.price
                val total = quantity * it.price
                val formattedTotal: String = StringUtils.CURRENCY_FORMAT.format(total)
                findViewById<TextView>(ViewIds.lblTotalPrice).text = formattedTotal
                findViewById<TextView>(ViewIds.lblTotalPrice).setVisible(total > 0)
                // A Boolean: whether the variation's compare price marks it down.
                val priceRange = PriceRange(it.price, it.price, it.comparePrice).isMarkedDown
                if (selectedProduct != null && selectedProduct!!.isGarage) {
                    findViewById<TextView>(ViewIds.lblTotalPrice).setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.garage_grey_text_color
                        )
                    )
                } else {
                    findViewById<TextView>(ViewIds.lblTotalPrice).setTextColor(
                        ContextCompat.getColor(
                            context,
                            if (priceRange) R.color.sale_price else R.color.cdr_color_text_primary
                        )
                    )
                }
            }
            // Runs only when variation is null and falls back to the stored unit price.
            variation ?: run {
                val total = quantity * selectedPrice
                val formattedTotal: String = StringUtils.CURRENCY_FORMAT.format(total)
                findViewById<TextView>(ViewIds.lblTotalPrice).text = formattedTotal
                findViewById<TextView>(ViewIds.lblTotalPrice).setVisible(total > 0)
            }
        }

        // Written in both branches, including the hidden-price one, so the stepper always has a
        // number to parse.
        findViewById<TextView>(ViewIds.lblQuantity).text = quantity.toString()
        // Depends on any variation of the product being marked down, not just the selected one.
        val isMarkedDown = selectedProduct?.variations?.firstOrNull {
            PriceRange(
                it.price,
                it.price,
                it.comparePrice
            ).isMarkedDown
        } != null
        findViewById<TextView>(ViewIds.lblIntermediateMarkdown).setVisible(isMarkedDown)
    }

    private fun updateMembershipOptions(
        details: ProductDetails,
        variation: ProductVariation?,
        isMembershipSelected: Boolean
    ) {
        // Only MEMBER_ONLY and MEMBER_FIRST campaigns count as active here.
        val campaign = resolveCampaign(details, variation)
        val hasActiveCampaign = campaign != null &&
                (campaign.type == ProductCampaign.Type.MEMBER_ONLY
                        || campaign.type == ProductCampaign.Type.MEMBER_FIRST)

        val preOrder = variation?.isPreOrder == true || details.isPreOrder
        val isPrimaryMember = MemberCache.hasMembershipType(MembershipType.PRIMARY)
        val isLoggedIn = REIAccountInfo.isLoggedIn()

        // Listeners are replaced on every update rather than added, so repeated updates do not
        // stack handlers.
        findViewById<TextView>(ViewIds.lblNeedREIMembership).setOnClickListener {
            AnalyticsTracker.trackFormatted("pdp_info_To buy this product you need an REI membership")
            reiMembershipMessageCallback?.invoke()

        }
        findViewById<TextView>(ViewIds.lblAddLifetimeMembership).setOnClickListener {
            findViewById<CheckBox>(ViewIds.ckbAddLifeTimeREIMembership).isChecked = !findViewById<CheckBox>(ViewIds.ckbAddLifeTimeREIMembership).isChecked
        }
        // This listener is set before the checked state is restored below. When that restore
        // changes the value, the analytics call and the callback fire as if the user had toggled
        // it.
        findViewById<CheckBox>(ViewIds.ckbAddLifeTimeREIMembership).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) AnalyticsTracker.trackFormatted("pdp_add membership to cart")
            reiMembershipCheckedChangeCallback?.invoke(isChecked)

        }
        findViewById<TextView>(ViewIds.lblPreOrdersShip).setOnClickListener {
            AnalyticsTracker.trackFormatted("pdp_info_Pre-orders ship within 30 days")
            preOrderCallback?.invoke()
        }

        findViewById<CheckBox>(ViewIds.ckbAddLifeTimeREIMembership).isChecked = isMembershipSelected
        // Equivalent to an active campaign with the user either logged out or logged in without a
        // primary membership. For example, a logged-in primary member never sees the add-on.
        findViewById<LinearLayout>(ViewIds.addLifetimeMembershipContainer).visibility =
            if (hasActiveCampaign && (!isLoggedIn || (isLoggedIn && !isPrimaryMember))) VISIBLE else GONE
        findViewById<TextView>(ViewIds.lblNeedREIMembership).setVisible(
            hasActiveCampaign && (!isLoggedIn || (isLoggedIn && !isPrimaryMember)))
        findViewById<TextView>(ViewIds.lblPreOrdersShip).setVisible(preOrder)

        // The top message area is shown when either the campaign notice or the pre-order notice
        // may appear.
        findViewById<LinearLayout>(ViewIds.messageContainerOnTop).setVisible(hasActiveCampaign || preOrder)

    }

    /**
     * Shows the given message inside the button
     */
    fun showAddedFeedback(message: String) {
        // Only the reset step matters here: it re-enables the button and clears loading once the
        // cancelled message finishes.
        findViewById<ProgressButton>(ViewIds.btnAddToCart).showCancelled(message,
            object: ProgressButton.AnimationListener{
                override fun onTransitionComplete() {

                }

                override fun onLoadingReset() {
                    setAddToCartButtonState(true)
                }

            }
            )
    }

    /**
     * Plays the completion animation on the button.
     * The callback fires once the animation completes.
     */
    fun playCompletionAnimation(animationCompleteCallback: () -> Unit) {
        // The caller's callback runs when the success transition completes; the button is
        // re-enabled separately when loading resets.
        findViewById<ProgressButton>(ViewIds.btnAddToCart).showSuccess(
            object: ProgressButton.AnimationListener{
                override fun onTransitionComplete() {
                    animationCompleteCallback()
                }

                override fun onLoadingReset() {
                    setAddToCartButtonState(true)
                }

            }
        )
    }

    /**
     * Enabled and loading are always opposite, so disabling the button also shows its loading
     * state.
     */
    fun setAddToCartButtonState(enable: Boolean) {
        findViewById<ProgressButton>(ViewIds.btnAddToCart).isEnabled = enable
        findViewById<ProgressButton>(ViewIds.btnAddToCart).setLoading(!enable)
    }

    /**
     * Mirrors updateTotalPrice's visible-price branch but takes price and markdown from the
     * status. A null status leaves the total untouched, and the quantity label is not rewritten.
     * Storing selectedPrice lets later variation-less updates reuse this price.
     */
    fun updatePriceForStatus(
        status: PriceSelectedStatus?,
        quantity: Int
    ) {
        if (shouldHidePriceRange(selectedProduct, selectedVariation)) {
            showPriceMapInfo()
        } else {
            findViewById<TextView>(ViewIds.productPriceMapInfo).setVisible(false)
            status?.let {
                if (selectedProduct != null && selectedProduct!!.isGarage) {
                    findViewById<TextView>(ViewIds.lblTotalPrice).setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.garage_grey_text_color
                        )
                    )
                } else {
                    findViewById<TextView>(ViewIds.lblTotalPrice).setTextColor(
                        ContextCompat.getColor(
                            context,
                            if (it.isMarkDown) R.color.sale_price else R.color.cdr_color_text_primary
                        )
                    )
                }
                findViewById<TextView>(ViewIds.lblTotalPrice).text =
                    StringUtils.CURRENCY_FORMAT.format(it.price * quantity)
                findViewById<TextView>(ViewIds.lblTotalPrice).setVisible(it.price * quantity > 0)
                selectedPrice = it.price
            }
        }
    }

    /**
     * Null details returns Unit with no changes. A sold-out or unavailable product only hides the
     * view, keeping the previously stored product and variation.
     */
    fun updateProduct(
        details: ProductDetails?,
        variation: ProductVariation?,
        quantity: Int,
        isMembershipSelected: Boolean
    ) = details?.let {

        val hidePurchaseSection = details.isSoldOutOrUnavailable
        if (hidePurchaseSection) {
            this@AddToCartContainerView.setVisible(false)
        } else {
            this@AddToCartContainerView.setVisible(true)
        }
        if (!hidePurchaseSection) {
            // Stored before the sub-updates because updateTotalPrice and updateMembershipOptions
            // read selectedProduct.
            this.selectedProduct = details
            this.selectedVariation = variation

            updateGarageState(details)
            updateTotalPrice(variation, quantity)
            updateAddToCartLabel(variation)
            updateCaResidentsMessage(details)
            updateMembershipOptions(details, variation, isMembershipSelected)
        }
    } ?: Unit

    /**
     * A single shared listener: it holds no state and only posts an event to the application's
     * state bus.
     */
    private object PriceMapInfoClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            ReiApplication.getAppState().post(MapInfoClickedEvent())
        }
    }

    /**
     * Keeps the container rather than its callback, so messageCallback is read at click time and a
     * callback assigned later is still used.
     */
    private class CaResidentsMessageClickListener(
        private val message: ProductMessage?,
        private val container: AddToCartContainerView
    ) : View.OnClickListener {

        override fun onClick(v: View) {
            AnalyticsTracker.trackFormatted("pdp_info_Important information for CA residents")
            container.messageCallback?.invoke(message?.message ?: "")
        }
    }
}
